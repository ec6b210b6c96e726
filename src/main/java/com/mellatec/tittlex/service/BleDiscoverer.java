/*
 * Wraps the Bluetooth adapter's LE scan API to run two independent scans, a main one and a
 * sub-scan, and passes every result from either to one registered callback. The main scan uses
 * this object as its scan callback, and the sub-scan uses a separate inner callback object.
 * Because the adapter identifies a scan by its callback, each scan can be stopped without touching
 * the other.
 */
package com.mellatec.tittlex.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;

public class BleDiscoverer implements BluetoothAdapter.LeScanCallback {

    private static final String TAG = "BleDiscoverer";

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;
    private Context mContext;
    private BleDiscovererCallback mCallback;
    private SubScanCallback mSubScanCallback;

    /**
     * Both blocks swallow failures. If the Bluetooth service lookup throws, mBluetoothAdapter
     * stays null, and later start and stop calls then fail inside their own catch blocks.
     */
    public BleDiscoverer(Context context) {
        try {
            mContext = context;
            mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        } catch (Exception e) {

        }
        try {
            SharedPreferences sp = mContext.getSharedPreferences("ble_pref", Context.MODE_PRIVATE);
            boolean isStandAloneSupport = sp.getBoolean("is_stand_alone_support", false);
        } catch (Error e) {

        }
    }


    /**
     * Results for the main scan arrive here. They are dropped when no callback is set.
     */
    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] bytes) {
        if (mCallback != null)
            mCallback.onBleDiscovered(bluetoothDevice, rssi, bytes);
    }

    /**
     * Stops before it starts, so the adapter is asked to begin a fresh scan for this callback
     * rather than a second one.
     */
    public void restartScan() {
        stopScan();
        startScan();
    }

    public void setCallback(BleDiscovererCallback callback) {
        mCallback = callback;
    }

    /**
     * A null adapter raises a NullPointerException here, which is caught and printed, so the call
     * returns without scanning.
     */
    public synchronized void startScan() {
        try {
            mBluetoothAdapter.startLeScan(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only one sub-scan runs at a time; a second call is ignored until stopSubScan clears the
     * callback. Without a Bluetooth adapter nothing is started.
     */
    public synchronized void startSubScan() {
        if (mSubScanCallback != null || mBluetoothAdapter == null)
            return;

        mSubScanCallback = new SubScanCallback();
        mBluetoothAdapter.startLeScan(mSubScanCallback);
    }

    public synchronized void stopScan() {
        try {
            mBluetoothAdapter.stopLeScan(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback field is cleared even when stopping throws. This lets startSubScan begin again
     * after any stop attempt.
     */
    public synchronized void stopSubScan() {
        try {
            mBluetoothAdapter.stopLeScan(mSubScanCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 다시 startSubScan 할 수 있도록 초기화
        mSubScanCallback = null;
    }


    public interface BleDiscovererCallback {
        public void onBleDiscovered(BluetoothDevice device, int rssi, byte[] scanRecord);
    }

    /**
     * Forwards to the same mCallback as the main scan, so a receiver cannot tell which scan
     * produced a result.
     */
    class SubScanCallback implements BluetoothAdapter.LeScanCallback {
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] bytes) {
            if (mCallback != null)
                mCallback.onBleDiscovered(bluetoothDevice, rssi, bytes);
        }
    }
}
