package com.mellatec.tittlex.main.ui;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import com.mellatec.tittlex.BaseActivity;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.customview.TextViewEx;
import com.mellatec.tittlex.dto.SettingModel;
import com.mellatec.tittlex.facebook.FaceBookManager;
import com.mellatec.tittlex.main.data.IMain;
import com.mellatec.tittlex.send.data.SendManager;
import com.mellatec.tittlex.service.UartService;
import com.mellatec.tittlex.simulator.TittleSimulatorData;
import com.mellatec.tittlex.trugolf.data.E6Client;
import com.mellatec.tittlex.trugolf.ui.E6Activity;
import com.mellatec.tittlex.util.StaticData;
import java.util.Map;

// Launcher screen: club display, mode switching, view refresh and BLE device scanning.
public class LauncherActivityEx extends BaseActivity implements IMain {
    private ImageView launcher_main_img_change;
    private ImageView launcher_main_img_sound;
    private TextViewEx launcher_main_txt_club;
    private TextViewEx launcher_main_txt_battery;

    private int mode = 0;
    private boolean bTTSPlayed;
    private boolean mScanning = false;
    private boolean mScanStop;
    private int mDeviceBattery;
    private boolean bAutoConnection = false;
    private boolean bClipOn = false;
    private boolean bFlipUp = false;
    private boolean bForwardTilt = false;
    private boolean bBackwardTilt = false;
    private boolean bLeftTilt = false;
    private boolean bRightTilt = false;
    private boolean bMarking = false;
    private boolean bShakingX = false;
    private boolean bShakingY = false;
    private boolean bShakingZ = false;
    private String  mClubName;

    private long connectCount = 0;
    private long receiveCount = 0;

    /**
     * These three are static, so the connection state, device address and received club survive
     * recreation of the activity and are shared by every instance.
     */
    private static int mConnectionState = 0;
    private static String mBluetoothDeviceAddress = null;
    private static byte m_oReceiveClubInfo = 0;
    private int mClubCode;
    private Map<String, Integer> mAddresses;

    private boolean bLowBattery = false;
    public SettingModel settingModel;
    private UartService mUartService = null;
    private BluetoothAdapter mBluetoothAdapter = null;

    private E6Client e6Client;

    boolean bBleClubSync;

    private Handler mBleHandler;

    @SuppressLint("NewApi")
    private BluetoothAdapter.LeScanCallback mLeScanCallback;

    private boolean isOkOnGolfRun;
    private boolean mDifferentDevice;
    private boolean mConnectedDevice;

    @Override
    protected void onResume(){
        if(mContext == null)
            return;

        FaceBookManager.getInstance(this).onReSumeCall();

       getAppData();
        getBitmapData();
        super.onResume();

        checkBle();

        // Seeds the trigger setting with "1" only when it is unset or empty, so an existing value
        // is kept.
        if (StaticData.getPreferencesStr(mContext, "setting_trigger", "").equals("")){
            StaticData.savePreferencesStr(mContext, "setting_trigger", "1");
        }

        if (checkBluetooth()) {
            // Scanning resumes only in modes 21 to 25; in any other mode onResume leaves scanning
            // alone.
            if (mode == 21 || mode == 22 || mode == 23 || mode == 24 || mode == 25) {
                scanLeDevice(true);
            }
        }

        // The reconnect runs only when the device is disconnected and the adapter is on.
        // isOkOnGolfRun is cleared only after an attempt, so a resume with Bluetooth off tries
        // again on the next resume. updateViews runs in both branches.
        if(isOkOnGolfRun) {
            if (mConnectionState == BluetoothProfile.STATE_DISCONNECTED) {

                if(mBluetoothAdapter.isEnabled()){
                    bAutoConnection = true;
                    checkBleReconnect();
                    isOkOnGolfRun = false;
                }
            }

            updateViews();

        }else{

            updateViews();
        }

        // Reads the club code from LauncherActivity, not from this class's m_oReceiveClubInfo.
        // Codes 1 to 15 get a short label and the club-setting icon; any other value clears the
        // label and shows the add icon. The labels match setBleClubInfo, so change both together.
        switch(LauncherActivity.getM_oReceiveClubInfo()){
            case 1:
                launcher_main_txt_club.setText("D");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 2:
                launcher_main_txt_club.setText("W3");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 3:
                launcher_main_txt_club.setText("W5");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 4:
                launcher_main_txt_club.setText("W7");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 5:
                launcher_main_txt_club.setText("I4");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 6:
                launcher_main_txt_club.setText("I5");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 7:
                launcher_main_txt_club.setText("I6");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 8:
                launcher_main_txt_club.setText("I7");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 9:
                launcher_main_txt_club.setText("I8");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 10:
                launcher_main_txt_club.setText("I9");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 11:
                launcher_main_txt_club.setText("PW");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 12:
                launcher_main_txt_club.setText("GW");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 13:
                launcher_main_txt_club.setText("SW");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 14:
                launcher_main_txt_club.setText("LW");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 15:
                launcher_main_txt_club.setText("PT");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            default:
                launcher_main_txt_club.setText("");
                launcher_main_img_change.setImageResource(R.drawable.selector_ic_main_add);
                break;
        }

        // Sent on every resume, after the views are refreshed, using the swing address from the
        // shared settings.
        TittleApplication.get_sharedBleInterface().setBleSystemSettingPacket(TittleApplication.get_sharedSettingModel().getSwing_address(), 1);

    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);
        if(mContext == null)
            return;

        // Saves the mode and the battery text. super runs first, so the base state is saved even
        // when mContext is null.
        savedInstanceState.putInt("mode", mode);
        savedInstanceState.putString("launcher_main_txt_battery", launcher_main_txt_battery.getText().toString());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Applies the received club info to the display and settings
    public void setBleClubInfo(){
        if(mContext == null)
            return;

        // The byte widens to int with its sign, so a stored value above 127 becomes negative and
        // falls to default, as 0 does. Default gives the name "None", which is persisted and
        // passed to the simulator and the listener.
        mClubCode = m_oReceiveClubInfo;
        switch(mClubCode){
            case 1:
                mClubName = "Driver";
                launcher_main_txt_club.setText("D");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 2:
                mClubName = "3-Wood";
                launcher_main_txt_club.setText("W3");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 3:
                mClubName = "5-Wood";
                launcher_main_txt_club.setText("W5");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 4:
                mClubName = "7-Wood";
                launcher_main_txt_club.setText("W7");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 5:
                mClubName = "4-Iron";
                launcher_main_txt_club.setText("I4");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 6:
                mClubName = "5-Iron";
                launcher_main_txt_club.setText("I5");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 7:
                mClubName = "6-Iron";
                launcher_main_txt_club.setText("I6");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 8:
                mClubName = "7-Iron";
                launcher_main_txt_club.setText("I7");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 9:
                mClubName = "8-Iron";
                launcher_main_txt_club.setText("I8");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 10:
                mClubName = "9-Iron";
                launcher_main_txt_club.setText("I9");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 11:
                mClubName = "PW";
                launcher_main_txt_club.setText("PW");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 12:
                mClubName = "GW";
                launcher_main_txt_club.setText("GW");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 13:
                mClubName = "SW";
                launcher_main_txt_club.setText("SW");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 14:
                mClubName = "LW";
                launcher_main_txt_club.setText("LW");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 15:
                mClubName = "PT";
                launcher_main_txt_club.setText("PT");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            default:
                mClubName = "None";
                launcher_main_img_change.setImageResource(R.drawable.selector_ic_main_add);
                launcher_main_txt_club.setText("");
                break;
        }

        StaticData.getSwingSenstivity(mContext, mClubCode);

        TittleSimulatorData.getInstance(mContext).setClubTypeProperties(mClubName);
        StaticData.savePreferencesStr(mContext, "club_info", mClubName);


        // The club goes to E6 only when a client exists and is both connected and authenticated;
        // otherwise only local state changes.
        if(e6Client != null){
            if (E6Client.isConnected() && E6Client.isAuthenticated()) {

                // When an E6Activity instance exists and isE6Play is set, the club from E6Activity
                // is sent instead of the received one. Message 2 then follows on mBluetoothHandler
                // after 2000 ms, and isE6Play is cleared so only this one call takes that path.
                if(E6Activity.getInstance() != null && isE6Play){
                    e6Client.SendClubType(E6Activity.getmLast_Club());
                    mBluetoothHandler.sendEmptyMessageDelayed(2, 2000);
                    isE6Play = false;
                }else{
                    e6Client.SendClubType(m_oReceiveClubInfo);
                    // Message 12 is queued at once and message 14 two seconds later, only when
                    // bBleClubSync is set.
                    if(bBleClubSync) {
                        mBleHandler.sendEmptyMessageDelayed(12, 0);
                        mBleHandler.sendEmptyMessageDelayed(14, 2000);
                    }
                }
            }
        }

        if(SendManager.getInstance().getmClubChanged() != null) {
            SendManager.getInstance().getmClubChanged().clubName(mClubName);
            SendManager.getInstance().getmClubChanged().clubChange();
        }
    }

    public void setMode(int _mode){
        if(mContext == null)
            return;

        // Re-entering the current mode does nothing, so the delayed setMode(21) calls below are
        // ignored if the mode is already 21 when they run. The mode is assigned before its branch
        // runs, so nested setMode calls from a branch compare against the new value.
        if(mode == _mode)
            return;

        mode = _mode;

        // Mode 0 resets every gesture flag, marks TTS as played and returns to scanning (mode 21)
        // after 500 ms. The return skips updateViews.
        if(mode == 0){
            bTTSPlayed = true;

            bClipOn = false;
            bFlipUp = false;
            bForwardTilt = false;
            bBackwardTilt = false;
            bLeftTilt = false;
            bRightTilt = false;
            bMarking = false;
            bShakingX = false;
            bShakingY = false;
            bShakingZ = false;

            // new Handler() binds to the calling thread's Looper, so setMode must run on a thread
            // that has one, such as the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    mScanStop = false;
                    setMode(21);
                }
            }, 500);
            return;
        }else if(mode == 33){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    mScanStop = false;
                    setMode(21);
                }
            }, 500);
            return;
        }else if(mode == 34){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    mScanStop = false;
                    setMode(21);
                }
            }, 500);
            return;
        }else if(mode == 31){
        }else if(mode == 13){               //접속
            // Saves the connected address, stops further scanning and moves to mode 41 after 100
            // ms; updateViews is skipped.
            settingModel.setMacAddress(mBluetoothDeviceAddress);
            settingModel.savePreferences(mContext);

            mScanStop = true;

            Handler handler = new Handler()
            {
                @Override public void handleMessage(Message msg)
                {
                    TittleApplication.setConnected(true);
                    setMode(41);
                }
            };

            handler.sendEmptyMessageDelayed(0, 100);
            return;
        }else if(mode == 14){               //종료
            // Clears the saved address. Unlike mode 13, this branch falls through to updateViews.
            settingModel.setMacAddress("");
            settingModel.savePreferences(mContext);

            Handler handler = new Handler()
            {
                @Override public void handleMessage(Message msg)
                {
                    TittleApplication.setConnected(true);
                    setMode(41);
                }
            };

            handler.sendEmptyMessageDelayed(0, 100);
        }else if(mode == 21){
            // Reloads the address from settings so that a later mode 26 sees whether a device is
            // remembered.
            mBluetoothDeviceAddress = settingModel.getMacAddress();
            mScanStop = false;
            scanLeDevice(true);
        }else if(mode == 26){
            mScanStop = true;
            scanLeDevice(false);

            // With no remembered address the flow goes back to scanning; otherwise it connects
            // through mode 27 after 100 ms.
            if(mBluetoothDeviceAddress == null || mBluetoothDeviceAddress.length() == 0) {
                setMode(21);
                return;
            }else{
                Handler handler = new Handler()
                {
                    @Override public void handleMessage(Message msg)
                    {
                        setMode(27);
                    }
                };

                handler.sendEmptyMessageDelayed(0, 100);
            }
        }else if(mode == 27) {
            settingModel.setMacAddress(mBluetoothDeviceAddress);
            settingModel.savePreferences(mContext);

            connectBle(mBluetoothDeviceAddress);

        }else if(mode == 28) {
            sendSerial(mBluetoothDeviceAddress);
        }
        updateViews();
    }

    public void stopConnection(){
        if(mContext == null)
            return;

        // The auto-connect flag is cleared before disconnecting, and the counters and clip state
        // are reset after it.
        bAutoConnection = false;

        disconnectBle();

        connectCount = 0;
        receiveCount = 0;

        bClipOn = false;
    }

    /**
     * Refreshes the sound icon, the connection handling, the low-battery latch and the
     * different-device dialog from the current fields.
     */
    public void updateViews(){
        if(mContext == null)
            return;

        settingModel.getTbox();
        settingModel.getGreen();
        settingModel.getUnit();
        settingModel.getAltitude();
        settingModel.getPin();
        settingModel.getVoice();

        // Only voice value 2 shows the sound icon; every other value shows mute.
        if (TittleApplication.get_sharedSettingModel().getVoice() == 2) {
            launcher_main_img_sound.setImageResource(R.drawable.ic_header_sound);
        } else {
            launcher_main_img_sound.setImageResource(R.drawable.ic_header_mute);
        }

        // mConnectedDevice makes the connected and disconnected handlers run only when the state
        // actually changes.
        if(mConnectionState == BluetoothProfile.STATE_CONNECTED){
            if(!mConnectedDevice)
                connectedBluetooth(true);

        }else if(mConnectionState == BluetoothProfile.STATE_DISCONNECTED){
            if(mConnectedDevice)
                disconnectedBluetooth(false);

        }else{
            // In intermediate states, the device is treated as disconnected only if the adapter is
            // off; this also re-arms the different-device dialog.
            if(mBluetoothAdapter.isEnabled() == false){
                disconnectedBluetooth(false);
                mDifferentDevice = false;
            }
        }

        // Low battery latches on a reading from 1 to 14. A reading of 0 counts as no reading, and
        // nothing here clears the flag.
        if(bLowBattery == false && mDeviceBattery > 0 && mDeviceBattery < 15){
            bLowBattery = true;
        }

        if(mode == 25){
            if(mBluetoothDeviceAddress != null && mBluetoothDeviceAddress.length() > 0) {
                // The dialog shows once per latch; mDifferentDevice is cleared again only when the
                // adapter is found off above.
                if(mDifferentDevice == false)
                    differentDialog();
                mDifferentDevice = true;
            }
        }
        checkBluetooth();
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data) {
        // The characteristic argument is not used. The data goes to the UART service, and nothing
        // happens while mUartService is null.
        if(mUartService != null){
            mUartService.setRxDistance(data);
        }
    }

    public enum EventType{
        None,
        ClipOn,
        ClipOff,
        FlipUp,
        FlipDown,
        ForwardTilt,
        BackwardTilt,
        LeftTilt,
        RightTilt,
        Marking,
        ShakingX,
        ShakingY,
        ShakingZ,
        Vertical,
        PowerOff
    }

    private boolean isE6Play;

    private class ScanDeviceThread extends Thread{
        private boolean mStopRequested;
        private Handler mScanHandler;
        private long mLastScanTime;

        ScanDeviceThread(Handler handler){
            super();
            mStopRequested = false;
            mScanHandler = null;
            mLastScanTime = 0;
            setName("ScanDeviceThread");
            mScanHandler = handler;
        }

        public void stopScan(){
            // The interrupt wakes the one-second sleep at once instead of waiting for it to
            // finish.
            mStopRequested = true;
            interrupt();

        }

        public void destroy() {
            super.destroy();
        }

        // Restarts the LE scan every 10 seconds and ticks the handler once a second
        @Override
        @SuppressLint("NewApi")
        public void run(){
            if(mContext == null)
                return;

            mLastScanTime = System.currentTimeMillis();

            if(mScanHandler != null){
                // Addresses are cleared only once per thread start, not at each 10-second restart,
                // so entries collect for the thread's whole run.
                mAddresses.clear();

                // Stopping first avoids starting a second LE scan while one is still running.
                if(mScanning){
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }

                mScanning = true;
                mBluetoothAdapter.startLeScan(mLeScanCallback);

                while(mStopRequested == false && isInterrupted() == false){
                    try{
                        Thread.sleep(1000);

                        long now = System.currentTimeMillis();
                        // The scan restarts once at least 10000 ms have passed since the last
                        // start. With 1000 ms sleeps that is about every tenth tick: a scan
                        // started at 0 restarts on the tick near 10000 ms, then near 20000 ms. On
                        // that tick, message 21 goes out before the regular message 0.
                        if(now - mLastScanTime >= 10000){
                            mScanHandler.sendEmptyMessage(21);

                            mLastScanTime = System.currentTimeMillis();

                            if(mScanning){
                                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                            }

                            mScanning = true;
                            mBluetoothAdapter.startLeScan(mLeScanCallback);
                        }
                        mScanHandler.sendEmptyMessage(0);
                    }
                    catch(InterruptedException ignore){
                        // Catching InterruptedException clears the thread's interrupt flag, so it
                        // is set again here; without this, isInterrupted() would stay false and
                        // the loop would keep scanning after stopScan().
                        interrupt();
                    }
                    catch(Exception ignore){
                    }
                }

                // Leaves the adapter not scanning however the loop ends.
                if(mScanning){
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }
        }
    }

    private Handler mBluetoothHandler;

}
