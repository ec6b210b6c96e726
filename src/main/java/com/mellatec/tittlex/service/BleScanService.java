/*
 * Runs BLE scanning as a bound service in repeating cycles: it scans for mScanningTime, pauses for
 * mScanInterval, then scans again. Two java.util.Timer tasks hand control back and forth,
 * startScanningTimer and startScanIntervalTimer, and each checks mIsScanning first so that
 * stopScan breaks the cycle. Results from the BleDiscoverer come back through onBleDiscovered,
 * which fans them out to every registered BeaconScanCallback. Clients reach the instance through
 * LocalBinder and must call startScan themselves, because binding alone does not start scanning.
 */
package com.mellatec.tittlex.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * BLE Scan Service
 *
 * 기능
 *    1. 스캔 시간 / 스캔 간격 타이머로 BLE Scan 반복
 *    2. Scan 결과를 등록된 callback 으로 전달
 */

public class BleScanService extends Service implements BleDiscoverer.BleDiscovererCallback {

    private static final String              TAG          = "BleScanService";

    private static final long                DEFAULT_SCANNING_TIME = 3000L;

    private static final long                DEFAULT_SCANNING_INTERVAL   = 200L;

    /**
     * The durations are static, so a value set on one service instance carries over to a later
     * instance in the same process.
     */
    private static long                      mScanningTime  = DEFAULT_SCANNING_TIME;

    private static long                      mScanInterval = DEFAULT_SCANNING_INTERVAL;

    public interface BeaconScanCallback {
        public void onBeaconScanned(BluetoothDevice device, int rssi, byte[] scanRecord);
    }

    // Binder given to clients
    private IBinder                          mBinder      = new LocalBinder();

    // Ble discoverer for scan BLE devices
    private BleDiscoverer                    mBleDiscoverer;

    // beacon scan callbacks
    private List<BeaconScanCallback>         mCallbacks   = new ArrayList<BeaconScanCallback>();

    /**
     * Only one of these two timers is live at a time during a cycle. Each start method cancels the
     * other before scheduling itself.
     */
    private Timer mScanIntervalTimer;
    private Timer mScaningTimer;
    private boolean mIsScanning = false;

    /**
     * 초기화
     */
    private void initialize() {

        // Guarded so that a repeated call keeps the existing discoverer and its callback
        // registration.
        if (mBleDiscoverer == null) {
            mBleDiscoverer = new BleDiscoverer(this);
            mBleDiscoverer.setCallback(this);
        }
    }

    /**
     * Ends the current scan, then schedules the next one after mScanInterval. With the defaults, a
     * 3000 ms scan plus a 200 ms pause gives a 3.2 s cycle. This runs on a Timer thread, not the
     * main thread.
     */
    private void startScanIntervalTimer(){
        stopScanningTimer();
        if(! mIsScanning){
            return;
        }
        mScanIntervalTimer = new Timer();
        mScanIntervalTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                startScanningTimer();
            }
        }, mScanInterval);
    }

    /**
     * Starts a scan and schedules its end after mScanningTime. When mScanningTime is 0, no end
     * timer is set, so the scan runs until stopScan.
     */
    private void startScanningTimer(){
    	
        stopScanIntervalTimer();
        if(! mIsScanning) {
            return;
        }
        if(mBleDiscoverer != null) {
            mBleDiscoverer.startScan();
        }

        if(mScanningTime != 0) {
            mScaningTimer = new Timer();
            mScaningTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    startScanIntervalTimer();
                }
            }, mScanningTime);
        }
    }

    private void stopScanIntervalTimer(){
        if(mScanIntervalTimer != null){
            mScanIntervalTimer.cancel();
        }
        mScanIntervalTimer = null;
    }

    private void stopScanningTimer(){
        if(mBleDiscoverer != null){
            mBleDiscoverer.stopScan();
        }
        if(mScaningTimer != null){
            mScaningTimer.cancel();
        }
        mScaningTimer = null;
    }

    public class LocalBinder extends Binder {
        public BleScanService getServiceInstance() {

            return BleScanService.this;
        }
    }

    /**
     * SCAN BLE device 결과 callback
     * 	                등록된 모든 callback 에 결과 전달
     *
     * @param device
     * @param rssi
     * @param scanRecord
     */
    @Override
    public void onBleDiscovered(BluetoothDevice device, int rssi, byte[] scanRecord) {

        // Delivery holds the list lock, so addCallback and removeCallback from other threads wait
        // until every callback has been called.
        synchronized (mCallbacks) {
            for (BeaconScanCallback callback : mCallbacks) {
                callback.onBeaconScanned(device, rssi, scanRecord);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        return mBinder;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        initialize();
    }

    @Override
    public void onDestroy() {

        // Callbacks are cleared first, so results arriving during shutdown reach no one.
        mCallbacks.clear();
        stopScan(); // ends the scan timers with the service
        if (mBleDiscoverer != null) {
            mBleDiscoverer.stopScan();
            mBleDiscoverer.stopSubScan();
            mBleDiscoverer = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);

        // Asks the system to recreate the service if it is killed. Scanning does not resume by
        // itself, because startScan is never called from here.
        return START_STICKY;
    }

    public void addCallback(BeaconScanCallback callback) {

        synchronized (mCallbacks) {
            // A callback that is already registered is not added again, so it is never called
            // twice per result.
            if (!mCallbacks.contains(callback)) {
                mCallbacks.add(callback);
            }
        }
    }

    public void removeCallback(BeaconScanCallback callback) {

        synchronized (mCallbacks) {
            if (mCallbacks.contains(callback)) {
                mCallbacks.remove(callback);
            }
        }
    }

    /**
     * Takes effect at the next pause; a pause already scheduled keeps its old delay.
     */
    public void setScanInterval(long scanInterval){
        mScanInterval = scanInterval;
    }

    public void setScanningTime(long scanTime){
        // The scan restarts only when the value changes. Because startScan is called
        // unconditionally, changing the value also starts scanning if it was stopped.
        if(scanTime != mScanningTime) {
            stopScan();
            mScanningTime = scanTime;
            startScan();
        }
    }

    /**
     * Repeated calls are ignored while a cycle runs, so two timer chains are never started.
     */
    public void startScan() {
        if(mIsScanning){
            return;
        }
        mIsScanning = true;

        startScanningTimer();
    }

    public void startSubScan(){
        if(mBleDiscoverer != null) {
            mBleDiscoverer.startSubScan();
        }
    }

    /**
     * The flag is cleared first, so a timer task that fires during the stop returns without
     * scheduling another step.
     */
    public void stopScan() {
        mIsScanning = false;
        stopScanningTimer();
        stopScanIntervalTimer();
    }

    public void stopSubScan(){
        if(mBleDiscoverer != null) {
            mBleDiscoverer.stopSubScan();
        }
    }
}
