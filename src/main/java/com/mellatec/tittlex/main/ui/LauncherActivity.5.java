package com.mellatec.tittlex.main.ui;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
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

public class LauncherActivity extends BaseActivity implements IMain {

    public static enum EventType {
        None, ClipOn, ClipOff, FlipUp, FlipDown, ForwardTilt, BackwardTilt, LeftTilt, RightTilt, Marking, ShakingX, ShakingY, ShakingZ, Vertical, PowerOff
    }

    private ImageView launcher_main_img_sound;
    private ImageView launcher_main_img_change;
    private TextViewEx launcher_main_txt_club;
    private TextViewEx launcher_main_txt_battery;
    private DrawerLayout dlDrawer;
    private View drawer;

    public static Context mContext;

    private int mode;
    private BluetoothAdapter mBluetoothAdapter;

    private UartService mUartService;
    private static int mConnectionState;

    private int mDeviceBattery;

    private boolean mScanning;
    private boolean mScanStop;

    private Map<String, String> mAddresses;
    private static String mBluetoothDeviceAddress;
    private static String mBluetoothDeviceName = "";
    private boolean mConnectedDevice;

    private boolean isDevice;
    private boolean isE6Play;

    boolean bSendClubToBle;

    private boolean mDifferentDevice;
    private boolean bFlipUp, bClipOn;
    private boolean bShakingX, bShakingY, bShakingZ;
    private boolean bForwardTilt;
    private boolean bBackwardTilt, bLeftTilt, bRightTilt;
    private boolean bMarking;
    private boolean bLowBattery;
    private boolean bTTSPlayed, bAutoConnection;
    private static byte m_oReceiveClubInfo = 0x00;

    public SettingModel settingModel;
    private E6Client e6Client;

    private String mClubName;
    private int mClubCode;

    boolean bBackPressed;
    private long receiveCount;
    private long connectCount;

    private Handler mBleHandler;
    @SuppressLint("NewApi")
    private BluetoothAdapter.LeScanCallback mLeScanCallback;
    private Handler mBluetoothHandler;
    private Handler toastHandler;
    private Runnable toastRunnable;

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        if (dlDrawer.isDrawerOpen(drawer)) {
            dlDrawer.closeDrawer(drawer);
            return;
        }

        bBackPressed = false;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_activity3);
        mContext = this;

        checkOnSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        rotationFinish();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mContext == null) return;

        isDevice = false;

        FaceBookManager.getInstance(this).onPauseCall();

        // Keeps the delayed toast from firing while the activity is paused.
        toastHandler.removeCallbacks(toastRunnable);

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mContext == null) return;

        // Request 100 needs both of its first two permissions. If either is denied, the service is
        // not started and no scan is scheduled.
        if (requestCode == 100 && grantResults.length >= 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            service_init();
            setMode(0);
        }
    }

    @Override
    protected void onResume() {
        if (mContext == null) return;

        // Removing the runnable first keeps exactly one toast pending, 5 s after each resume.
        toastHandler.removeCallbacks(toastRunnable);
        toastHandler.postDelayed(toastRunnable, 5000L);

        FaceBookManager.getInstance(this).onReSumeCall();
        getBitmapData();
        super.onResume();

        checkBle();

        // Stores the default "1" only when no value has been saved, so a user's choice is kept.
        if (StaticData.getPreferencesStr(mContext, "setting_trigger", "").equals(""))
            StaticData.savePreferencesStr(mContext, "setting_trigger", "1");

        // Scanning resumes only in modes 21 to 25 and only when Bluetooth is usable.
        if (checkBluetooth() && (mode == 21 || mode == 22 || mode == 23 || mode == 24 || mode == 25))
            scanLeDevice(true);

        // Auto-reconnect runs once per return from the guide. The flag is cleared right after, so
        // later resumes skip it.
        if (GuideDialog.isTittleOrSimulatorOrFungolf && mConnectionState == BluetoothProfile.STATE_DISCONNECTED && mBluetoothAdapter.isEnabled()) {
            bAutoConnection = true;
            checkBleReconnect();
        }
        GuideDialog.isTittleOrSimulatorOrFungolf = false;

        updateViews();


        //-- 클럽표시부분
        switch (getM_oReceiveClubInfo()) {
            // Codes 0x01 to 0x0F map to the same labels as setBleClubInfo. Any other code clears
            // the label and shows the add icon.
            case 0x01:
                this.launcher_main_txt_club.setText("D");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 0x02:
                this.launcher_main_txt_club.setText("W3");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 0x03:
                this.launcher_main_txt_club.setText("W5");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 0x04:
                this.launcher_main_txt_club.setText("W7");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 0x05:
                this.launcher_main_txt_club.setText("I4");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 0x06:
                this.launcher_main_txt_club.setText("I5");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 0x07:
                this.launcher_main_txt_club.setText("I6");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 0x08:
                this.launcher_main_txt_club.setText("I7");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 0x09:
                this.launcher_main_txt_club.setText("I8");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 0x0A:
                this.launcher_main_txt_club.setText("I9");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 0x0B:
                this.launcher_main_txt_club.setText("PW");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 0x0C:
                this.launcher_main_txt_club.setText("GW");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 0x0D:
                this.launcher_main_txt_club.setText("SW");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 0x0E:
                this.launcher_main_txt_club.setText("LW");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 0x0F:
                this.launcher_main_txt_club.setText("PT");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            default:
                this.launcher_main_txt_club.setText("");
                launcher_main_img_change.setImageResource(R.drawable.selector_ic_main_add);
                break;
        }

        TittleApplication.get_sharedBleInterface().setBleSystemSettingPacket(TittleApplication.get_sharedSettingModel().getSwing_address(), 1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // mContext is static and set in onCreate. Every guard like this skips the work while it is
        // null.
        if (mContext == null) return;

        // Saved under the keys "mode" and "launcher_main_txt_battery".
        outState.putInt("mode", mode);
        outState.putString("launcher_main_txt_battery", launcher_main_txt_battery.getText().toString());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void setBleClubInfo() {
        if (mContext == null) return;

        // The byte widens with its sign, so a value above 0x7F turns negative and lands in the
        // default branch. 0x00, the starting value, also means no club.
        mClubCode = m_oReceiveClubInfo;

        // Codes 1 to 15 must stay in step with the short labels in onResume. mClubName is what
        // gets stored under "club_info" and passed on to the simulator and club listeners.
        switch (mClubCode) {
            case 1:
                mClubName = "Driver";
                this.launcher_main_txt_club.setText("D");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 2:
                mClubName = "3-Wood";
                this.launcher_main_txt_club.setText("W3");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 3:
                mClubName = "5-Wood";
                this.launcher_main_txt_club.setText("W5");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 4:
                mClubName = "7-Wood";
                this.launcher_main_txt_club.setText("W7");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;

            case 5:
                mClubName = "4-Iron";
                this.launcher_main_txt_club.setText("I4");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 6:
                mClubName = "5-Iron";
                this.launcher_main_txt_club.setText("I5");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 7:
                mClubName = "6-Iron";
                this.launcher_main_txt_club.setText("I6");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 8:
                mClubName = "7-Iron";
                this.launcher_main_txt_club.setText("I7");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 9:
                mClubName = "8-Iron";
                this.launcher_main_txt_club.setText("I8");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 10:
                mClubName = "9-Iron";
                this.launcher_main_txt_club.setText("I9");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 11:
                mClubName = "PW";
                this.launcher_main_txt_club.setText("PW");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 12:
                mClubName = "GW";
                this.launcher_main_txt_club.setText("GW");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 13:
                mClubName = "SW";
                this.launcher_main_txt_club.setText("SW");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 14:
                mClubName = "LW";
                this.launcher_main_txt_club.setText("LW");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            case 15:
                mClubName = "PT";
                this.launcher_main_txt_club.setText("PT");
                launcher_main_img_change.setImageResource(R.drawable.selector_btn_club_setting);
                break;
            default:
                mClubName = "None";
                launcher_main_img_change.setImageResource(R.drawable.selector_ic_main_add);
                this.launcher_main_txt_club.setText("");
                break;
        }

        StaticData.getSwingSenstivity(mContext, mClubCode);

        TittleSimulatorData.getInstance(mContext).setClubTypeProperties(mClubName);
        StaticData.savePreferencesStr(mContext, "club_info", mClubName);

        // Club types go to E6 only while it is connected and authenticated.
        if (e6Client != null && E6Client.isConnected() && E6Client.isAuthenticated()) {
            // While E6 play is active, the club last chosen in E6Activity is sent instead of the
            // received one. Message 2 follows 2 s later, and isE6Play is cleared so this happens
            // only once.
            if (E6Activity.getInstance() != null && isE6Play) {
                e6Client.SendClubType(E6Activity.getmLast_Club());
                mBluetoothHandler.sendEmptyMessageDelayed(2, 2000L);
                isE6Play = false;
            } else {
                e6Client.SendClubType(m_oReceiveClubInfo);

                // Message 12 is queued at once and 14 after 2 s. The order matters.
                if (bSendClubToBle) {
                    mBleHandler.sendEmptyMessageDelayed(12, 0L);
                    mBleHandler.sendEmptyMessageDelayed(14, 2000L);
                }
            }
        }

        if (SendManager.getInstance().getmClubChanged() != null) {
            SendManager.getInstance().getmClubChanged().clubName(mClubName);
            SendManager.getInstance().getmClubChanged().clubChange();
        }
    }

    /**
     * A transition happens only when the mode changes. Calling setMode(21) while already in 21
     * does nothing, so modes 0, 33 and 34 first leave 21 and then return to it after 500 ms. Modes
     * 0, 33, 34 and 13 return early and never reach updateViews().
     */
    public void setMode(int mode) {
        if (mContext == null) return;

        if (this.mode == mode) return;

        this.mode = mode;

        // Clears every latched gesture flag so the next event from the device is handled fresh.
        if (mode == 0) {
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

            // restart scanning shortly after returning to the main mode
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanStop = false;
                    setMode(21);
                }
            }, 500L);
            return;
        }
        // Modes 33 and 34 do nothing but return to scanning after 500 ms.
        if (mode == 33) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanStop = false;
                    setMode(21);
                }
            }, 500L);
            return;
        }
        if (mode == 34) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanStop = false;
                    setMode(21);
                }
            }, 500L);
            return;
        }

        // Mode 31 skips every transition and only refreshes the views.
        if (mode != 31) {
            // Saves the current device as the remembered one and stops scanning. After 100 ms it
            // marks the app connected and moves to 41.
            if (mode == 13) {
                settingModel.setMacAddress(mBluetoothDeviceAddress);
                settingModel.setMacName(mBluetoothDeviceName);
                settingModel.savePreferences(mContext);
                this.mScanStop = true;

                new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        TittleApplication.setConnected(true);
                        setMode(41);
                    }
                }.sendEmptyMessageDelayed(0, 100L);
                return;
            }

            // Forgets the remembered device by saving empty address and name, then moves to 41 as
            // mode 13 does.
            if (mode == 14) {
                settingModel.setMacAddress("");
                settingModel.setMacName("");
                settingModel.savePreferences(mContext);

                new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        TittleApplication.setConnected(true);
                        setMode(41);
                    }
                }.sendEmptyMessageDelayed(0, 100L);
            } else if (mode == 21) {
                // Scanning starts from the saved device, so a remembered address is what the scan
                // targets.
                mBluetoothDeviceAddress = settingModel.getMacAddress();
                mBluetoothDeviceName = settingModel.getMacName();
                this.mScanStop = false;
                scanLeDevice(true);
            } else if (mode == 26) {
                mScanStop = true;
                scanLeDevice(false);
                // With no address to connect to there is nothing to do, so it goes back to
                // scanning.
                if (mBluetoothDeviceAddress == null || mBluetoothDeviceAddress.length() == 0) {
                    setMode(21);
                    return;
                }
                new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        setMode(27);
                    }
                }.sendEmptyMessageDelayed(0, 100L);
            } else if (mode == 27) {
                // The address is saved before connecting, so the device is remembered even if the
                // connection later drops.
                settingModel.setMacAddress(mBluetoothDeviceAddress);
                settingModel.setMacName(mBluetoothDeviceName);
                settingModel.savePreferences(mContext);
                connectBle(mBluetoothDeviceAddress);
            } else if (mode == 28) {
                sendSerial(mBluetoothDeviceAddress);
            }
        }

        updateViews();
    }

    public void stopConnection() {
        if (mContext == null) return;

        // With the adapter off nothing is disconnected and the counters keep their values.
        if (mBluetoothAdapter.isEnabled()) {
            bAutoConnection = false;
            disconnectBle();

            connectCount = 0L;
            receiveCount = 0L;
            bClipOn = false;
        }
    }

    public void updateViews() {
        if (mContext == null) return;

        settingModel.getTbox();
        settingModel.getGreen();
        settingModel.getUnit();
        settingModel.getAltitude();
        settingModel.getPin();
        settingModel.getVoice();

        // A voice setting of 2 shows the sound icon, and every other value shows mute.
        if (TittleApplication.get_sharedSettingModel().getVoice() == 2)
            this.launcher_main_img_sound.setImageResource(R.drawable.ic_header_sound);
        else
            this.launcher_main_img_sound.setImageResource(R.drawable.ic_header_mute);

        // mConnectedDevice keeps the connect and disconnect handlers from running again for a
        // state already handled. In connecting or disconnecting states, the views are reset only
        // when the adapter is off.
        if (mConnectionState == BluetoothProfile.STATE_CONNECTED) {
            if (!mConnectedDevice) connectedBluetooth(true);
        } else if (mConnectionState == BluetoothProfile.STATE_DISCONNECTED) {
            if (mConnectedDevice) disconnectedBluetooth(false);
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                disconnectedBluetooth(false);
                mDifferentDevice = false;
            }
        }

        // Latches at 1 to 14 percent. A reading of 0 never sets it, and it is not cleared here.
        if (bLowBattery == false && mDeviceBattery > 0 && mDeviceBattery < 15)
            bLowBattery = true;

        // The different-device dialog opens once, the first time mode 25 is seen with a remembered
        // address. mDifferentDevice is reset only when the adapter is found off.
        if (mode == 25 && mBluetoothDeviceAddress != null && mBluetoothDeviceAddress.length() > 0) {
            if (mDifferentDevice == false) differentDialog(false);
            mDifferentDevice = true;
        }

        checkBluetooth();
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data) {
        // Does nothing until mUartService is set.
        if (this.mUartService != null) this.mUartService.setRxDistance(data);
    }


    // Runs an LE scan and restarts it every 10 seconds until stopped
    private class ScanThread extends Thread {
        private boolean stopRequested = false;

        private Handler handler = null;

        private long lastScanTime = 0L;

        ScanThread(Handler handler) {
            setName("ScanDeviceThread");
            this.handler = handler;
        }

        /**
         * The interrupt wakes the thread from its 1 s sleep, so the loop ends at once instead of
         * on the next tick.
         */
        public void requestStop() {
            this.stopRequested = true;
            interrupt();
        }

        public void destroy() {
            super.destroy();
        }

        /**
         * Stops only on requestStop() or interrupt. Message 0 goes to the handler after every ~1 s
         * sleep, and message 21 before each restart. Example: started at t=0, the scan restarts on
         * the first tick at or after 10 s, then about 10 s after that.
         */
        @Override
        @SuppressLint("NewApi")
        public void run() {
            if (mContext == null) return;

            lastScanTime = System.currentTimeMillis();

            if (this.handler != null) {
                mAddresses.clear();
                // mScanning marks a scan this activity started, so a scan left running by an
                // earlier pass is stopped before a new one begins. A scan that was never started
                // is never stopped.
                if (mScanning) mBluetoothAdapter.stopLeScan(mLeScanCallback);
                mScanning = true;
                mBluetoothAdapter.startLeScan(mLeScanCallback);
                while (!this.stopRequested && !isInterrupted()) {
                    try {
                        sleep(1000L);
                        if (System.currentTimeMillis() - this.lastScanTime >= 10000L) {
                            this.handler.sendEmptyMessage(21);
                            this.lastScanTime = System.currentTimeMillis();
                            if (mScanning) mBluetoothAdapter.stopLeScan(mLeScanCallback);
                            mScanning = true;
                            mBluetoothAdapter.startLeScan(mLeScanCallback);
                        }
                        this.handler.sendEmptyMessage(0);
                    } catch (InterruptedException interruptedEx) {
                        // Catching InterruptedException clears the thread's interrupt flag.
                        // Setting it again lets isInterrupted() end the loop.
                        interrupt();
                    } catch (Exception ex) {
                    }
                }
                // Stops the scan when the loop exits, so no callback keeps arriving after the
                // thread is done.
                if (mScanning) {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }
        }
    }
}
