package com.mellatec.tittlex.main.ui;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.mellatec.tittlex.BaseActivity;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.clubselect.ui.ManualClubSelectActivity;
import com.mellatec.tittlex.customview.TextViewEx;
import com.mellatec.tittlex.customview.TittleDialog;
import com.mellatec.tittlex.dfu.FirmwareUpdate;
import com.mellatec.tittlex.facebook.FaceBookManager;
import com.mellatec.tittlex.help.ui.HelpActivity;
import com.mellatec.tittlex.intro.IndexActivity;
import com.mellatec.tittlex.main.data.BleInterface;
import com.mellatec.tittlex.main.data.IMain;
import com.mellatec.tittlex.main.data.IntroduceData;
import com.mellatec.tittlex.main.data.MainPresenter;
import com.mellatec.tittlex.main.data.ServiceAdapter;
import com.mellatec.tittlex.model.my.data.Profile;
import com.mellatec.tittlex.network.NetworkCheck;
import com.mellatec.tittlex.partner.ui.PartnerActivity;
import com.mellatec.tittlex.profile.ui.MyProfileActivity;
import com.mellatec.tittlex.send.data.SendManager;
import com.mellatec.tittlex.service.UartService;
import com.mellatec.tittlex.settings.ui.SettingsActivity;
import com.mellatec.tittlex.trugolf.data.E6Client;
import com.mellatec.tittlex.trugolf.ui.E6Activity;
import com.mellatec.tittlex.trugolf.ui.E6GuideDialog;
import com.mellatec.tittlex.util.ActivityTask;
import com.mellatec.tittlex.util.GetBitmapFromURL;
import com.mellatec.tittlex.util.GlobalData;
import com.mellatec.tittlex.util.LogMJS;
import com.mellatec.tittlex.util.MathUtils;
import com.mellatec.tittlex.util.StaticData;
import com.mellatec.tittlex.util.TTSManager;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

@SuppressWarnings("deprecation")
public class LauncherActivityEx extends BaseActivity implements IMain {
    /**
     * These fields are static, so their values are shared by all instances and outlive one
     * activity instance. mConnectionState, the device address and the stored club survive
     * recreation.
     */
    private static String mBluetoothDeviceAddress;
    private static String mBluetoothDeviceName;
    private static int mConnectionState;
    private static byte m_oReceiveClubInfo;           //선택된 클럽 값
    int[] valueTable;
    private BluetoothAdapter mBluetoothAdapter;
    private final String APP_DEBUG_VERSION = "Version : 1.6";
    private AlertDialog mDifferentDialog = null;
    private AlertDialog mBluetoothDialog = null;
    private AlertDialog mGPSDialog = null;
    private AlertDialog mNetworkDialog = null;
    private AlertDialog mUVbDialog = null;
    private AlertDialog mSimulatorDialog = null;    //Simulator 다운로드 선택
    private E6GuideDialog mGuideDialog = null;

    private MainPresenter mPresenter;

    // ======================================================================================================
    // Layout
    private MediaPlayer audio_play_d = null;
    private ImageView launcher_main_img_menu = null;        // Navigate Drawer menu
    private TextViewEx main_btn_power_off = null;               //장비 power off button

    private ImageView launcher_main_img_sound = null;       // sound menu
    private ImageView launcher_main_img_store = null;       // shop menu
    private ProgressBar launcher_main_progress = null;      // progress bar
    private TextViewEx launcher_main_txt_tittle = null;         // device type text
    private ImageView launcher_main_img_tittle = null;      // device type image
    private ImageView launcher_main_img_logo = null;
    private ImageView launcher_main_img_battery = null;     // battery state image
    private ImageView launcher_main_img_battery_ani = null; // battery state animation image
    private TextViewEx launcher_main_txt_battery = null;        // battery percent text
    private TextViewEx launcher_main_txt_club = null;           // current club info
    private ImageView launcher_main_img_change = null;      // Club Select image
    private ImageView launcher_main_img_regist = null;      // Device regist image
    private TextViewEx launcher_main_txt_regist = null;         // Device regist text

    // Start Footer service View
    private LinearLayout launcher_service_e6golf = null;
    private LinearLayout launcher_service_simulator = null;
    private LinearLayout launcher_service_fungolf = null;
    private LinearLayout launcher_service_tittle = null;
    private LinearLayout launcher_service_galaxywatch = null;
    private LinearLayout launcher_service_applewatch = null;

    private TextViewEx launcher_main_txt_install_1 = null;
    private TextViewEx launcher_service_install_simulator = null;
    private TextViewEx launcher_service_install_fungolf = null;
    private TextViewEx launcher_service_install_tittle = null;

    private TextViewEx launcher_main_txt_install_5 = null;
    private TextViewEx launcher_main_txt_install_6 = null;

    private TextViewEx launcher_gnb_txt_debug = null;
    private TextViewEx launcher_main_txt_null = null;
    private RecyclerView launcher_main_service_list = null;
    private ServiceAdapter mServiceAdapter = null;
    // End Footer service View

    // GNB를 구성하는 LAYOUT
    private DrawerLayout dlDrawer = null;
    private ActionBarDrawerToggle dtToggle = null;      //ToggleBar
    private View drawer = null;
    private LinearLayout launcher_gnb_layout_root = null;
    private LinearLayout launcher_gnb_layout_out = null;
    private ImageView launcher_gnb_img_user = null;
    private TextViewEx launcher_gnb_txt_user = null;
    private LinearLayout launcher_gnb_layout_partner = null;
    private LinearLayout launcher_gnb_layout_e6golf = null;
    private LinearLayout launcher_gnb_layout_simul = null;
    private LinearLayout launcher_gnb_layout_anal = null;
    private LinearLayout launcher_gnb_layout_gear = null;
    private LinearLayout launcher_gnb_layout_device = null;
    private LinearLayout launcher_gnb_layout_help = null;
    private LinearLayout launcher_gnb_layout_www = null;
    private LinearLayout launcher_gnb_layout_settings = null;
    private LinearLayout launcher_gnb_layout_version = null;

    // ======================================================================================================
    // global Variable & initialize
    private ImageView launcher_img_logo, launcher_img_logo_sel;
    private ImageView launcher_img_shop, launcher_img_shop_sel;
    private ImageView launcher_img_1, launcher_img_1_sel;
    private ImageView launcher_img_2, launcher_img_2_sel;
    private ImageView launcher_img_3, launcher_img_3_sel;
    private ImageView launcher_img_4, launcher_img_4_sel;
    private ImageView launcher_img_5, launcher_img_5_sel;
    private ImageView launcher_img_6, launcher_img_6_sel;
    private TextViewEx launcher_txt_debug;
    private TextViewEx launcher_txt_myclub;
    private int mSwing_seq = 0;
    // Connected Mode
    private int mode = -1;
    private boolean mBluetoothRequestEnable = false;
    private boolean mScanStop = false;
    private boolean mScanning = false;
    /**
     * This map holds address to latest RSSI for each accepted scanned device. Nothing in the
     * constructor clears it.
     */
    private Map<String, Integer> mAddresses = new HashMap<String, Integer>();
    private int mBluetoothState = 6;    // 6: off, 7: on, 8: turning off, 9: turning on
    Handler mainHandler = new Handler();
    private UartService mUartService = null;

    public boolean bGameStart = false;  // Start Golf Simulator Play
    public boolean bGameEnd = false;    // End Golf Simulator Play
    private boolean bVoiceHoleInfo = false;// Hole Change Update
    public boolean bVoiceInit = false;  // TTS Start Int
    private boolean bTTSPlayed = true;
    private byte[] mBleState = null;
    private byte[] mBleEvent = null;
    private int mDeviceBattery = 0;         // device battery state
    private float mDeviceBatteryVolt = 0.0F;   // device battery Volt
    private float mDeviceConnectTime = 0.0F;   // device connect time
    private float mDeviceReceveTime = 0.0F;    // last receive time
    private boolean bAutoConnection = true; // connect retry flag
    private boolean bClipOn = false;        // Golf club connect flag
    private boolean bFlipUp = false;        // Golf club connect flag(flip up)
    private boolean bForwardTilt = false;   // forward tilt flag
    private boolean bBackwardTilt = false;  // backward tilt flag
    private boolean bLeftTilt = false;      // left tilt flag
    private boolean bRightTilt = false;     // right tilt flag
    private boolean bMarking = false;
    private boolean bShakingX = false;     // shaking X
    private boolean bShakingY = false;      // shaking Y
    private boolean bShakingZ = false;      // shaking Z
    private long lastTimeShakingX = 0L;      // shaking X last
    private int nBleMode = 0;

    /**
     * The constructor gives initial values to the activity's state and builds every handler,
     * listener, receiver and scan callback the screen uses. Each callback first checks mContext
     * and does nothing when it is null, so messages or broadcasts that arrive after the context is
     * cleared are dropped.
     */
    public LauncherActivityEx() {
        lastTimeShakingZ = 0L;
        lastTimeClipOn = 0L;
        lastTimeClipOff = 0L;
        lastReceiveTime = 0L;
        bBleModeChanged = false;
        bBleGreenChanged = false;
        mCarryLocation = null;
        bleEventType = EventType.None;
        missedSMSCount = 0;
        missedCallCount = 0;
        connectTime = 0L;
        mTTSPlayTime = 0L;
        delayTime = 3000;
        connectCount = 0L;
        receiveCount = 0L;
        scanStartTime = 0L;
        bLowBattery = false;
        settingModel = null;
        e6Client = null;
        bBleClubSync = false;
        // This handler takes E6Client status codes 100 to 900. Only 200 (connected) and 800 (club
        // change) change state: both set bBleClubSync and push the club through setBleClubInfo().
        // Code 900 speaks the distance to the pin. The other codes only log.
        handlerE6 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mContext == null) return;

                switch (msg.what) {
                    case 100:
                        LogMJS.e("E6Client started");
                        break;
                    case 200:
                        LogMJS.e("E6Client connected");
                        bBleClubSync = true;
                        setBleClubInfo();
                        break;
                    case 300:
                        LogMJS.e("E6Client disconnected");
                        break;
                    case 400:
                        LogMJS.e("E6Client send data : " + msg.obj);
                        break;
                    case 500:
                        LogMJS.e("E6Client recv data : " + msg.obj);
                        break;
                    case 600:
                        LogMJS.e("E6Client stoped");
                        break;
                    case 700:
                        LogMJS.e("E6Client authenticated");
                        break;
                    case 800: {
                        LogMJS.e("jstest170112 E6Client change club " + msg.obj);
                        E6Client.ConvertData oConvertData = (E6Client.ConvertData) msg.obj;
                        if (oConvertData == null) {return;}
                        // The club number is narrowed to a byte. Values above 127 wrap to negative
                        // numbers, for example 200 becomes -56.
                        m_oReceiveClubInfo = (byte) oConvertData.getClubNum();
                        bBleClubSync = true;
                        setBleClubInfo();
                        break;
                    }
                    case 900: {
                        LogMJS.e("E6Client distance to pin " + msg.obj);
                        // msg.obj must be a Double. Unboxing throws on null, and the cast throws
                        // on any other type.
                        double distance = (Double) msg.obj;
                        String msgStr;

                        // The distance is handled as yards. Unit 2 speaks it unchanged, and every
                        // other unit passes it through yard2meter first. Math.round rounds half
                        // up, so 137.5 is spoken as 138.
                        if (TittleApplication.get_sharedSettingModel().getUnit() == 2) {
                            msgStr  = String.format(getString(R.string.speak_distance_to_pin), Math.round(distance), getString(R.string.speak_yard));
                        } else {
                            double meter = MathUtils.yard2meter(distance);
                            msgStr  = String.format(getString(R.string.speak_distance_to_pin), Math.round(meter), getString(R.string.speak_meter));
                        }

                        if (msgStr != null) {TittleApplication.get_sharedTTS().speak(msgStr);}
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        mLastMessage = "";
        mPendingCount = 0;
        mDialog = null;
        mRawData = "";
        m_isReady = false;
        // swing data defaults
        mCIMsfa = 0.0;
        mCIMsfn = 0.0;
        mCIMspa = 0.0;
        mCIMspn = 0.0;
        mCFASp = 0.0;
        mCFASa = 0.0;
        mCFASn = 0.0;
        mCPASp = 0.0;
        mCPASa = 0.0;
        mCPASn = 0.0;
        mCHSV = 1.0;
        mCBVS = 1.0;
        mCBFV = 1.0;
        mCBPV = 1.0;
        mCDF = 1.0;
        mCPGV = 7.5;
        // These two values sum to about 1.0 (0.715 + 0.285) at float precision.
        mCDFF = 0.7149999737739563;
        mCDFP = 0.2849999964237213;
        mCDFR = 1.0;
        mCSFF = 0;
        mCSFR = 1.0;
        mCSBR = 0.8999999761581421;
        mSwingLogDto = null;
        mSimulatorResult = false;
        m_anal_popup = null;
        mSwingDialog = null;
        mCradleDialog = null;
        // The service is published to TittleApplication and to the BLE interface before the null
        // and initialize checks. If either check fails, the activity finishes.
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                if (mContext == null) return;
                mUartService = ((UartService.LocalBinder) binder).getService();
                TittleApplication.set_sharedUartService(mUartService);
                TittleApplication.get_sharedBleInterface().initBleInterface(mUartService);
                if (mUartService == null || !mUartService.initialize()) {
                    finish();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                if (mContext == null) return;
                bAutoConnection = false;
                disconnectBle();
            }
        };
        // This callback only logs whether a scanned address matches the saved MAC address.
        // settingModel is null at construction and must be set before this scan runs.
        mSearchScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                if (mContext == null) return;
                LogMJS.e("jstest find Device" + device.getAddress());
                if (device.getAddress().equals(settingModel.getMacAddress())) {
                    LogMJS.e("jstest equals Device" + device.getAddress());
                }
            }
        };
        // These are the BLE command codes. 0 resets, 1 requests club info, 2 syncs state, 3 sets
        // the clock and 6 requests the version. 4, 5 and 7 speak "connected", 8 speaks "not
        // connected" and 9 opens the firmware update. 11 and 13 send system setting 0, and 11 also
        // disarms E6Client. 12 sends the stored club, 14 sends left-handed, and 15 sends setting 1
        // with any exception caught.
        mBleHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mContext == null) return;

                switch (msg.what) {
                    case 0:
                        TittleApplication.get_sharedBleInterface().setBleResetDevice();
                        LogMJS.e("Handler.setBleResetDevice( 0 ) ;");
                        break;
                    case 1:
                        TittleApplication.get_sharedBleInterface().setBleClubInfoRequest();
                        LogMJS.e("Handler.setBleClubInfoRequest( 1 ) ;");
                        break;
                    case 2:
                        TittleApplication.get_sharedBleInterface().setBleStateSync();
                        LogMJS.e("Handler.setBleStateSync( 2 ) ;");
                        break;
                    case 3:
                        TittleApplication.get_sharedBleInterface().setBleClockTime();
                        LogMJS.e("Handler.setBleClockTime( 3 ) ;");
                        break;
                    case 4:
                    case 5:
                        TittleApplication.get_sharedTTS().speakConnect(getString(R.string.speak_connected));
                        LogMJS.e("Handler.setBleMissedMessage( 4 ) ;");
                        LogMJS.e("Handler.setBleMissedCall( 5 ) ;");
                        break;
                    case 6:
                        TittleApplication.get_sharedBleInterface().setBleVersionRequest();
                        LogMJS.e("Handler.setBleVersionRequest( 6 ) ;");
                        break;
                    case 7:
                        TittleApplication.get_sharedTTS().speakConnect(getString(R.string.speak_connected));
                        LogMJS.e("TTSManager.speak_connected");
                        break;
                    case 8:
                        TittleApplication.get_sharedTTS().speakConnect(getString(R.string.speak_not_connected));
                        LogMJS.e("TTSManager.speak_not_connected");
                        break;
                    case 9:
                        FirmwareUpdate.getInstance(LauncherActivityEx.this).setUpdateFirmwareMain();
                        LogMJS.e("Handler.firmwareUpdatePopup( 9 )");
                        break;
                    case 10:
                        LogMJS.e("Handler.isFirmwareUpdate( 10 )");
                        break;
                    case 11:
                        TittleApplication.get_sharedBleInterface().setBleSystemSettingPacket(TittleApplication.get_sharedSettingModel().getSwing_address(), 0);
                        E6Client.setM_arm(false);
                        break;
                    case 12:
                        TittleApplication.get_sharedBleInterface().setBleManualClubSelectPacket(m_oReceiveClubInfo);
                        break;
                    case 13:
                        TittleApplication.get_sharedBleInterface().setBleSystemSettingPacket(TittleApplication.get_sharedSettingModel().getSwing_address(), 0);
                        break;
                    case 14:
                        TittleApplication.get_sharedBleInterface().setBleLeftHandedSetPacket();
                        break;
                    case 15:
                        try {
                            int swingAddress = TittleApplication.get_sharedSettingModel().getSwing_address();
                            BleInterface.getInstance(mContext).setBleSystemSettingPacket(swingAddress, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // This receiver handles the UART service broadcasts. lastReceiveTime is refreshed for
        // connect, disconnect, discovery and data events even when mUartService is still null.
        UARTStatusChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mContext == null) return;
                String action = intent.getAction();

                if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED")) {
                    lastReceiveTime = System.currentTimeMillis();
                    if (mUartService == null) return;
                    // mConnectionState is 2 while connected and 0 after a disconnect. The click
                    // handlers test for 2 before any device action.
                    mConnectionState = 2;
                    connectTime = System.currentTimeMillis();
                    bTTSPlayed = true;
                    bClipOn = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateViews();
                        }
                    });
                } else if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED")) {
                    lastReceiveTime = System.currentTimeMillis();
                    if (mUartService == null) return;
                    // The battery level and the TTS play time are reset only when a connect time
                    // was recorded. A second disconnect broadcast in a row therefore leaves them
                    // alone. receiveCount is reset on every disconnect.
                    if (connectTime > 0L) {
                        connectTime = 0L;
                        mTTSPlayTime = 0L;
                        mDeviceBattery = 0;
                    }
                    receiveCount = 0L;
                    // close() and checkBleReconnect() run on the UI thread and after
                    // mConnectionState has been set to 0. Any reconnect check then sees the link
                    // as down.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogMJS.e("[DISCONNECT]: " + mBluetoothDeviceAddress);
                            mConnectionState = 0;
                            mUartService.close();
                            checkBleReconnect();
                            updateViews();
                        }
                    });
                } else if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED")) {
                    lastReceiveTime = System.currentTimeMillis();
                    if (mUartService != null) {
                        // read the firmware revision, then enable notifications and queue the initial requests
                        BluetoothGattService infoService = mUartService.getSupportedGattService(UartService.DEVICE_INFOMATION_SERVICE);
                        if (infoService != null) {
                            lastReceiveTime = System.currentTimeMillis();
                            BluetoothGattCharacteristic revisionCharacteristic = mUartService.getGattCharacteristic(infoService, UartService.FIRMWARE_REVISON_UUID);
                            if (revisionCharacteristic != null) {
                                mUartService.readCharacteristic(revisionCharacteristic);
                            }
                        }
                        // After service discovery the steps are staggered. TX notifications are
                        // enabled at 200 ms, the clock is sent at 1 s, club info is requested at 2
                        // s and the version at 4 s. The three removeMessages calls come first, so
                        // a repeated discovery broadcast restarts the schedule and does not queue
                        // the requests twice.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mUartService.enableTXNotification();
                                LogMJS.e("mUartService.enableTXNotification() ;");
                            }
                        }, 200L);
                        mBleHandler.removeMessages(3);
                        mBleHandler.removeMessages(1);
                        mBleHandler.removeMessages(6);
                        mBleHandler.sendEmptyMessageDelayed(3, 1000L);
                        mBleHandler.sendEmptyMessageDelayed(1, 2000L);
                        mBleHandler.sendEmptyMessageDelayed(6, 4000L);
                    }
                } else if (action.equals("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE")) {
                    lastReceiveTime = System.currentTimeMillis();
                    // The data broadcast must carry a UUID string extra, because UUID.fromString
                    // throws on null or malformed text.
                    final UUID uuid = UUID.fromString(intent.getStringExtra("com.nordicsemi.nrfUART.EXTRA_UUID"));
                    final byte[] data = intent.getByteArrayExtra("com.nordicsemi.nrfUART.EXTRA_DATA");
                    lastReceiveTime = System.currentTimeMillis();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Exceptions from parsing a characteristic are swallowed, so one bad
                            // packet does not end the UI thread. It is also dropped without any
                            // log.
                            try {
                                checkBleCharacteristic(uuid, data);
                            } catch (Exception e) {
                                e.toString();
                            }
                        }
                    });
                } else if (action.equals("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART")) {
                    disconnectBle();
                }
            }
        };
        checkReconnectCount = 0;
        reconnectTarget = null;
        // Message 21 switches the mode to 21 before the search list is refreshed. Every other
        // message only refreshes the list.
        mScanHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mContext == null) return;
                if (msg.what == 21) {
                    setMode(21);
                }
                updateSearch();
            }
        };
        // Only devices with these names are accepted. Spaces are stripped first, and the three
        // fixed names are compared ignoring case. "Ti Ttle" becomes "TiTtle", which matches
        // "tittle". The "Gear" prefix and the "Galaxy" substring are case-sensitive. A device with
        // no name becomes "" and is rejected.
        mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                if (mContext == null) return;
                String name = device.getName();
                String address = device.getAddress();
                String deviceName = "";
                if (name != null) {
                    deviceName = name.replaceAll(" ", "");
                }
                try {
                    if (!"tittle".equalsIgnoreCase(deviceName) && !"ti.ttle".equalsIgnoreCase(deviceName)
                            && !"tittle-t".equalsIgnoreCase(deviceName) && !deviceName.startsWith("Gear") && !deviceName.contains("Galaxy")) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // mAddresses maps each address to its latest RSSI. Only a newly seen address can
                // trigger a list refresh. A known address just updates its RSSI.
                // mBluetoothDeviceName always ends up as the last name seen, whichever device it
                // came from.
                if (!mAddresses.containsKey(address)) {
                    String addLog = "jstest mLeScanCallback add name:" + deviceName + ",address:" + address + ",rssi:" + rssi;
                    mAddresses.put(address, rssi);
                    mBluetoothDeviceName = deviceName;
                    // skip list updates during the first two seconds of a scan
                    if (System.currentTimeMillis() - scanStartTime <= 2000L) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateSearch();
                        }
                    });
                } else {
                    mAddresses.put(address, rssi);
                    mBluetoothDeviceName = deviceName;
                }
            }
        };
        // This receiver maps the adapter actions onto mBluetoothState: 9 turning on, 7 on, 6 off,
        // 8 turning off. Turning on re-enables auto connection and turning off disables it.
        // Unknown actions return before updateViews().
        mBluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mContext == null) return;
                String action = intent.getAction();
                if ("com.mellatec.tittlex.service.ACTION_BLUETOOTH_TURNING_ON".equals(action)) {
                    mBluetoothState = 9;
                    bAutoConnection = true;
                } else if ("com.mellatec.tittlex.service.ACTION_BLUETOOTH_ON".equals(action)) {
                    mBluetoothState = 7;
                    LogMJS.e("jstest mBluetoothState = " + mBluetoothState);
                    // When Bluetooth comes back on, the service is re-initialized and a reconnect
                    // is tried only if no link is up.
                    if (mConnectionState == 0) {
                        if (mUartService != null) {
                            mUartService.initialize();
                        }
                        bAutoConnection = true;
                        checkBleReconnect();
                    }
                } else if ("com.mellatec.tittlex.service.ACTION_BLUETOOTH_OFF".equals(action)) {
                    mBluetoothState = 6;
                    LogMJS.e("jstest mBluetoothState = " + mBluetoothState);
                } else if ("com.mellatec.tittlex.service.ACTION_BLUETOOTH_TURNING_OFF".equals(action)) {
                    mBluetoothState = 8;
                    LogMJS.e("jstest UartService.STATE_TURNING_OFF= ");
                    bAutoConnection = false;
                } else {
                    return;
                }
                updateViews();
            }
        };
        // This is the request code for the storage permission request.
        MY_PERMISSION_REQUEST_STORAGE = 100;
        isDevice = false;
        isTittle = false;
        isSamsung = false;
        isSmartGolf = false;
        isTittleSimulator = false;
        isBubbaGolf = false;
        isOkOnGolf = false;
        isOkOnGolfRun = false;
        isGolfStar = false;
        mSimulatorName = null;
        mPackage = null;
        mTittlePackage = null;
        mSmartGolfPackage = null;
        mSimulatorPackage = null;
        mOkOnPackage = null;
        mStarPackage = null;
        iClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext == null) return;

                switch (view.getId()) {
                    case R.id.e6_guide_never: {
                        StaticData.savePreferencesInt(mContext, "dont_ask_me_again", 1);
                        Intent intent = new Intent(mContext, E6Activity.class);
                        mContext.startActivity(intent);
                        if (mGuideDialog != null) {
                            mGuideDialog.dismiss();
                        }
                        break;
                    }
                    case R.id.e6_guide_ok: {
                        Intent intent = new Intent(mContext, E6Activity.class);
                        mContext.startActivity(intent);
                        if (mGuideDialog != null) {
                            mGuideDialog.dismiss();
                        }
                        break;
                    }
                    case R.id.launcher_gnb_img_user: {
                        // ignore repeated clicks within one second
                        if (lastClickTime > System.currentTimeMillis() - 1000L) return;
                        lastClickTime = System.currentTimeMillis();
                        // A non-empty session id counts as logged in and opens the profile with
                        // request code 456, but only if the network check passes. Without a
                        // session, confirming the dialog clears the user info, opens
                        // IndexActivity, releases TTS and clears the activity stack.
                        if (StaticData.getSessionId(mContext) != null && StaticData.getSessionId(mContext).length() > 0) {
                            if (NetworkCheck.getInstance(mContext).getNetworkCheckPopup()) {
                                networkNotAvailable();
                                return;
                            }
                            Intent intent = new Intent(mContext, MyProfileActivity.class);
                            startActivityForResult(intent, 456);
                            return;
                        }
                        AlertDialog loginDialog = new TittleDialog(mContext, getString(R.string.profile_login))
                                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        StaticData.removeUserInfo(mContext);
                                        Intent intent = new Intent(mContext, IndexActivity.class);
                                        startActivity(intent);
                                        TTSManager.getInstance(mContext).release();
                                        ActivityTask.getInstance().clear();
                                    }
                                })
                                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        loginDialog.show();
                        break;
                    }
                    case R.id.launcher_gnb_layout_anal:
                    case R.id.launcher_service_tittle: {
                        // getAppData() refreshes the installed-app flags (isTittle,
                        // isTittleSimulator, isOkOnGolf), so they must be read only after this
                        // call.
                        getAppData();
                        if (isTittle) {
                            if (mBluetoothAdapter.isEnabled()) {
                                // Before handing over to the other app, and only when the adapter
                                // is enabled, this sends system setting 1, turns off auto
                                // connection, disconnects and sets isOkOnGolfRun. The same four
                                // steps are used for every external golf app here.
                                TittleApplication.get_sharedBleInterface().setBleSystemSettingPacket(TittleApplication.get_sharedSettingModel().getSwing_address(), 1);
                                bAutoConnection = false;
                                disconnectBle();
                                isOkOnGolfRun = true;
                            }
                            PackageManager packageManager = getPackageManager();
                            String packageName = "com.mellatec.tittle";
                            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
                            if (launchIntent == null) {
                                // Package lookup is case-sensitive, so a failed lookup is retried
                                // with the lowercased name. For example,
                                // "com.ULike.TittleSimulator" is retried as
                                // "com.mellatec.tittlesimulator".
                                launchIntent = packageManager.getLaunchIntentForPackage(packageName.toLowerCase(Locale.US));
                            }
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(launchIntent);
                            return;
                        }
                        mSimulatorDialog = new TittleDialog(mContext)
                                .setMessage(getString(R.string.gnb_simulator_info))
                                .setPositiveButton(getString(R.string.gnb_simulator_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (mBluetoothAdapter.isEnabled()) {
                                            TittleApplication.get_sharedBleInterface().setBleSystemSettingPacket(TittleApplication.get_sharedSettingModel().getSwing_address(), 1);
                                            bAutoConnection = false;
                                            disconnectBle();
                                            isOkOnGolfRun = true;
                                        }
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("market://details?id=com.mellatec.tittle"));
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton(getString(R.string.gnb_simulator_no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        mSimulatorDialog.show();
                        break;
                    }
                    case R.id.launcher_gnb_layout_device: {
                        // ignore repeated clicks within one second
                        if (lastClickTime > System.currentTimeMillis() - 1000L) return;
                        lastClickTime = System.currentTimeMillis();
                        // This requires the connected state 2. isDevice is set before the state
                        // sync request goes out.
                        if (mConnectionState == 2) {
                            isDevice = true;
                            TittleApplication.get_sharedBleInterface().setBleStateSync();
                            return;
                        }
                        new TittleDialog(mContext, getString(R.string.disconnected_tittle), getString(R.string.ok)).getDialog().show();
                        break;
                    }
                    case R.id.launcher_gnb_layout_e6golf:
                    case R.id.launcher_service_e6golf: {
                        // The E6 and simulator entries also need the connect progress at 90 or
                        // more. circleRun adds 1 every 10 ms, so this is reached about 0.9 s after
                        // the connected message.
                        if (LauncherActivity.getConnectionState() == 2) {
                            if (launcher_main_progress.getProgress() < 90) return;
                            // The guide is shown while "dont_ask_me_again" is 0. Its "never"
                            // button stores 1, so the E6 screen opens directly from then on.
                            if (StaticData.getPreferencesInt(mContext, "dont_ask_me_again", 0) == 0) {
                                // The guide dialog is created once and reused. It is shown only if
                                // it is not already on screen.
                                if (mGuideDialog == null) {
                                    mGuideDialog = new E6GuideDialog(mContext, iClick);
                                }
                                if (mGuideDialog != null && !mGuideDialog.isShowing()) {
                                    mGuideDialog.show();
                                }
                                return;
                            }
                            Intent intent = new Intent(mContext, E6Activity.class);
                            startActivity(intent);
                            return;
                        }
                        new TittleDialog(mContext, getString(R.string.disconnected_tittle), getString(R.string.ok)).getDialog().show();
                        break;
                    }
                    case R.id.launcher_gnb_layout_gear:
                    case R.id.launcher_service_galaxywatch:
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://watch-guide.example/gear"));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.launcher_gnb_layout_help: {
                        Intent intent = new Intent(mContext, HelpActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case R.id.launcher_gnb_layout_out:
                    case R.id.launcher_main_img_menu:
                        if (dlDrawer.isDrawerOpen(drawer)) {
                            dlDrawer.closeDrawer(drawer);
                            return;
                        }
                        dlDrawer.openDrawer(drawer);
                        break;
                    case R.id.launcher_gnb_layout_partner: {
                        Intent intent = new Intent(mContext, PartnerActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case R.id.launcher_gnb_layout_settings: {
                        Intent intent = new Intent(mContext, SettingsActivity.class);
                        intent.putExtra("activity", 0);
                        startActivity(intent);
                        break;
                    }
                    case R.id.launcher_gnb_layout_simul:
                    case R.id.launcher_service_simulator: {
                        getAppData();
                        if (LauncherActivity.getConnectionState() == 2 && launcher_main_progress.getProgress() >= 90) {
                            TittleApplication.getAnalyticsTracker().sendTrackerAction("306000");
                            if (isTittleSimulator) {
                                SendManager.getInstance().setmPackage("Ti");
                                PackageManager packageManager = getPackageManager();
                                String packageName = "com.ULike.TittleSimulator";
                                Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
                                if (launchIntent == null) {
                                    launchIntent = packageManager.getLaunchIntentForPackage(packageName.toLowerCase(Locale.US));
                                }
                                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(launchIntent);
                                return;
                            }
                            mSimulatorDialog = new TittleDialog(mContext)
                                    .setMessage(getString(R.string.gnb_simulator_info))
                                    .setPositiveButton(getString(R.string.gnb_simulator_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse("market://details?id=com.ULike.TittleSimulator"));
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.gnb_simulator_no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                            mSimulatorDialog.show();
                            return;
                        }
                        new TittleDialog(mContext, getString(R.string.disconnected_tittle), getString(R.string.ok)).getDialog().show();
                        break;
                    }
                    case R.id.launcher_gnb_layout_www: {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(getString(R.string.tittle_url)));
                        startActivity(intent);
                        break;
                    }
                    case R.id.launcher_main_img_change: {
                        if (LauncherActivity.getConnectionState() == 2) {
                            Intent intent = new Intent(mContext, ManualClubSelectActivity.class);
                            intent.putExtra("activity", 0);
                            startActivity(intent);
                            return;
                        }
                        new TittleDialog(mContext, getString(R.string.disconnected_tittle), getString(R.string.ok)).getDialog().show();
                        break;
                    }
                    case R.id.launcher_main_img_regist:
                    case R.id.launcher_main_txt_regist:
                        // The different-device dialog opens only when a device address is known
                        // and mDifferentDevice is set. Otherwise the click does nothing.
                        if (mBluetoothDeviceAddress != null && mBluetoothDeviceAddress.length() > 0 && mDifferentDevice) {
                            differentDialog();
                        }
                        break;
                    case R.id.launcher_main_img_sound:
                        // The sound button toggles voice between 2 and 1. Voice 2 switches to 1
                        // with the mute icon, and any other value switches to 2 with the sound
                        // icon. The setting is saved at once.
                        if (TittleApplication.get_sharedSettingModel().getVoice() == 2) {
                            launcher_main_img_sound.setImageResource(R.drawable.ic_header_mute);
                            TittleApplication.get_sharedSettingModel().setVoice(1);
                        } else {
                            launcher_main_img_sound.setImageResource(R.drawable.ic_header_sound);
                            TittleApplication.get_sharedSettingModel().setVoice(2);
                        }
                        TittleApplication.get_sharedSettingModel().savePreferences(mContext);
                        break;
                    case R.id.launcher_main_img_store: {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(getString(R.string.shop_url)));
                        startActivity(intent);
                        break;
                    }
                    case R.id.launcher_service_applewatch:
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.service.example/how-to-watch"));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.launcher_service_fungolf: {
                        getAppData();
                        if (isOkOnGolf) {
                            if (mBluetoothAdapter.isEnabled()) {
                                TittleApplication.get_sharedBleInterface().setBleSystemSettingPacket(TittleApplication.get_sharedSettingModel().getSwing_address(), 1);
                                bAutoConnection = false;
                                disconnectBle();
                                isOkOnGolfRun = true;
                            }
                            PackageManager packageManager = getPackageManager();
                            String packageName = "kr.co.Okongolf.FunGolf";
                            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
                            if (launchIntent == null) {
                                launchIntent = packageManager.getLaunchIntentForPackage(packageName.toLowerCase(Locale.US));
                            }
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(launchIntent);
                            return;
                        }
                        mSimulatorDialog = new TittleDialog(mContext)
                                .setMessage(getString(R.string.gnb_simulator_info))
                                .setPositiveButton(getString(R.string.gnb_simulator_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (mBluetoothAdapter.isEnabled()) {
                                            TittleApplication.get_sharedBleInterface().setBleSystemSettingPacket(TittleApplication.get_sharedSettingModel().getSwing_address(), 1);
                                            bAutoConnection = false;
                                            disconnectBle();
                                            isOkOnGolfRun = true;
                                        }
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("market://details?id=kr.co.Okongolf.FunGolf"));
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton(getString(R.string.gnb_simulator_no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        mSimulatorDialog.show();
                        break;
                    }
                    // The power-off packet is sent without checking the connection state.
                    case R.id.main_btn_power_off:
                        TittleApplication.get_sharedBleInterface().setBlePowerOffPacket();
                        break;
                    default:
                        break;
                }
            }
        };
        m_bIsFirst = true;
        // Message 0 loads the profile image and then falls through to the name update. Message 1
        // updates only the name. Every other message is ignored.
        mUserHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mContext == null) return;

                try {
                    if (msg.what == 0) {
                        // load the profile image from the profile or from facebook
                        Profile profile = TittleApplication.get_sharedProfile();
                        String imageLog = "\uc774\ubbf8\uc9c0 : \ud398\ubd81";
                        String imageUrl;
                        // The Facebook picture is used when a Facebook id exists and selectImage()
                        // returns 0. Otherwise the profile image URL is used. With no profile
                        // image the URL stays "" unless the Facebook case applies.
                        if (profile != null && TittleApplication.get_sharedProfile().getImg_url().length() > 0) {
                            if (FaceBookManager.getInstance(LauncherActivityEx.this).getmFacebookId() != null
                                    && FaceBookManager.getInstance(LauncherActivityEx.this).getmFacebookId().length() > 0
                                    && getmDBManager().selectImage() == 0) {
                                imageUrl = FaceBookManager.getInstance(LauncherActivityEx.this).getmFacebookPicture();
                            } else {
                                imageUrl = TittleApplication.get_sharedProfile().getImg_url();
                                imageLog = "\uc774\ubbf8\uc9c0 : \ud2f0\ud2c0";
                            }
                            LogMJS.e(imageLog);
                        } else {
                            imageUrl = "";
                            try {
                                if (FaceBookManager.getInstance(LauncherActivityEx.this).getmFacebookId() != null
                                        && FaceBookManager.getInstance(LauncherActivityEx.this).getmFacebookId().length() > 0
                                        && getmDBManager().selectImage() == 0) {
                                    imageUrl = FaceBookManager.getInstance(LauncherActivityEx.this).getmFacebookPicture();
                                    LogMJS.e("\uc774\ubbf8\uc9c0 : \ud398\ubd81");
                                }
                            } catch (Exception e) {
                                // keep the url found so far
                            }
                        }
                        GetBitmapFromURL.getInstance(mContext).getBitmapFromURL(imageUrl, new GetBitmapFromURL.SaveProfileListener() {
                            @Override
                            public void onError(int errorCode, String errorMessage) {}

                            @Override
                            public void onResponse(Bitmap bitmap, Bitmap roundBitmap) {
                                String facebookName = FaceBookManager.getInstance(LauncherActivityEx.this).getmFacebookName();
                                if (facebookName != null && !facebookName.equals("")) {
                                    launcher_gnb_txt_user.setText(FaceBookManager.getInstance(LauncherActivityEx.this).getmFacebookName());
                                } else {
                                    launcher_gnb_txt_user.setText(StaticData.getPreferencesStr(mContext, "profile_name", getString(R.string.guest)));
                                }
                            }
                        });
                    } else if (msg.what != 1) {
                        return;
                    }

                    String userName;
                    // The name is taken in this order: the profile nickname, then the Facebook
                    // name, then the stored "profile_name", with the guest string as the final
                    // default.
                    if (TittleApplication.get_sharedProfile() == null
                            || TittleApplication.get_sharedProfile().getNickname().length() <= 0) {
                        String facebookName = FaceBookManager.getInstance(LauncherActivityEx.this).getmFacebookName();
                        if (facebookName != null && !facebookName.equals("")) {
                            userName = FaceBookManager.getInstance(LauncherActivityEx.this).getmFacebookName();
                        } else {
                            userName = StaticData.getPreferencesStr(mContext, "profile_name", getString(R.string.guest));
                        }
                    } else {
                        userName = TittleApplication.get_sharedProfile().getNickname();
                    }
                    launcher_gnb_txt_user.setText(userName);
                } catch (Exception e) {
                    launcher_gnb_txt_user.setText(getString(R.string.guest));
                    launcher_gnb_img_user.setImageBitmap(null);
                }
            }
        };
        mDebugMessage = "";
        // The handler reschedules itself every 5 s. Once started, it keeps running until its
        // messages are removed. settingModel must be set before the first message.
        mDebugHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mContext == null) return;

                // shortValue() keeps only the low 16 bits of the stored speed. 70000 is shown as
                // 4464 (70000 − 65536).
                Integer backSwingSpeed = new Integer(StaticData.getPreferencesInt(mContext, "back_swing_speed", 0));
                mDebugMessage = "Simulator Mode : " + settingModel.getSwing_address()
                        + ", Swing Ready : \nBackSwing Speed : " + (int) backSwingSpeed.shortValue()
                        + "\nBackSwing Diff : " + StaticData.getPreferencesInt(mContext, "back_swing_diff", 0)
                        + "\nMinimum Speed : " + StaticData.getPreferencesStr(mContext, "minimum_speed", "0")
                        + "\nAddress Ang.Min : " + StaticData.getPreferencesInt(mContext, "address_ang_min", 0)
                        + ", Max : " + StaticData.getPreferencesInt(mContext, "address_ang_max", 0);
                launcher_txt_debug.setText(mDebugMessage);
                mDebugHandler.sendEmptyMessageDelayed(0, 5000L);
            }
        };
        bPendingAction = false;
        lastClickTime = 0L;
        bFirstCheck = true;
        bCheckNetwork = false;
        mDifferentDevice = false;
        mConnectedDevice = false;
        mConnectDialog = null;
        isE6Play = false;
        mFrameAnimation = null;
        // The connect sequence is chained through delayed messages on this handler. Case 0 updates
        // the UI, and one second later case 3 sends the stored club. One second after that, case 5
        // sends the left-handed packet. One more second later, case 4 sends system setting 1 and
        // reports tittleConnected. Starting at t = 0 s, the club goes out at 1 s, left-handed at 2
        // s and the setting at 3 s. Changing any delay shifts everything after it.
        mBluetoothHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mContext == null) return;

                switch (msg.what) {
                    case 0:
                        // connected
                        if (mContext != null && mConnectDialog == null) {
                            mConnectDialog = new TittleDialog(mContext, getString(R.string.speak_connected), getString(R.string.ok)).getDialog();
                        }
                        if (mContext != null && mConnectDialog != null) {
                            mConnectDialog.setMessage(getString(R.string.speak_connected));
                            mConnectDialog.show();
                        }
                        // Mode 41 suppresses the spoken "connected" message. The dialog and the UI
                        // update still happen.
                        if (mode != 41) {
                            mBleHandler.sendEmptyMessageDelayed(7, 1000L);
                        }
                        launcher_main_txt_tittle.setText(getString(R.string.e6_connected));
                        launcher_main_txt_tittle.setTextColor(Color.parseColor("#31b700"));
                        launcher_main_img_logo.setAlpha(1.0F);
                        launcher_main_txt_regist.setText(getString(R.string.launcher_change));
                        launcher_main_img_battery.setImageResource(R.drawable.ic_main_connect_devi_battery);
                        launcher_main_img_battery_ani.setImageResource(R.drawable.ani_connect);
                        mFrameAnimation = (AnimationDrawable) launcher_main_img_battery_ani.getDrawable();
                        mFrameAnimation.start();
                        // The progress bar restarts from 0 and circleRun drives it to 100, gating
                        // the E6 and simulator entries.
                        launcher_main_progress.setProgress(0);
                        circleHandler.post(circleRun);
                        // When an E6Activity instance exists, the club, left-handed and setting
                        // chain is not started from here. Only the UI and the speech are updated.
                        if (E6Activity.getInstance() != null) return;
                        mBluetoothHandler.sendEmptyMessageDelayed(3, 1000L);
                        break;
                    case 1:
                        // disconnected
                        m_oReceiveClubInfo = 0;
                        if (E6Activity.getInstance() != null) {
                            isE6Play = true;
                        }
                        if (mContext != null && mConnectDialog == null) {
                            mConnectDialog = new TittleDialog(mContext, getString(R.string.speak_not_connected), getString(R.string.ok)).getDialog();
                        }
                        if (mContext != null && mConnectDialog != null) {
                            mConnectDialog.setMessage(getString(R.string.speak_not_connected));
                            mConnectDialog.show();
                        }
                        mBleHandler.sendEmptyMessage(8);
                        launcher_main_txt_tittle.setText(getString(R.string.e6_connected_not));
                        launcher_main_txt_tittle.setTextColor(Color.parseColor("#4dffffff"));
                        launcher_main_txt_battery.setText("");
                        launcher_main_img_logo.setAlpha(0.3F);
                        launcher_main_txt_regist.setText(getString(R.string.launcher_regist));
                        launcher_main_img_battery.setImageResource(R.drawable.ic_main_connect_devi_battery_off);
                        launcher_main_img_battery_ani.setImageResource(R.drawable.ic_main_connect_devi_ani00);
                        circleHandler.removeCallbacks(circleRun);
                        launcher_main_progress.setProgress(0);
                        if (GlobalData.getInstance().getTittleStatus() != null) {
                            GlobalData.getInstance().getTittleStatus().tittleDisconnected();
                        }
                        break;
                    // Case 2 runs the same chain as case 3, but it takes the club from
                    // E6Activity.getmLast_Club() instead of the stored club value.
                    case 2: {
                        LogMJS.e("E6Golf \uc5d0\uc11c \uc900 \ub9c8\uc9c0\ub9c9 \ud074\ub7fd\uc744 \uc800\uc7a5\ud588\ub2e4\uac00 \uc5f0\uacb0\ub418\uc5c8\uc744\ub584 \uc804\uc1a1\ud558\uae30 \uc704\ud568");
                        int lastClub = E6Activity.getmLast_Club();
                        TittleApplication.get_sharedBleInterface().setBleManualClubSelectPacket(lastClub);
                        mBluetoothHandler.sendEmptyMessageDelayed(5, 1000L);
                        break;
                    }
                    case 3: {
                        LogMJS.e("\ud3c9\uc0c1\uc2dc");
                        int clubInfo = LauncherActivity.getM_oReceiveClubInfo();
                        TittleApplication.get_sharedBleInterface().setBleManualClubSelectPacket(clubInfo);
                        mBluetoothHandler.sendEmptyMessageDelayed(5, 1000L);
                        break;
                    }
                    case 4:
                        TittleApplication.get_sharedBleInterface().setBleSystemSettingPacket(TittleApplication.get_sharedSettingModel().getSwing_address(), 1);
                        if (GlobalData.getInstance().getTittleStatus() != null) {
                            GlobalData.getInstance().getTittleStatus().tittleConnected();
                        }
                        break;
                    case 5:
                        TittleApplication.get_sharedBleInterface().setBleLeftHandedSetPacket();
                        mBluetoothHandler.sendEmptyMessageDelayed(4, 1000L);
                        break;
                    default:
                        break;
                }
            }
        };
        circleProgress = 0;
        circleHandler = new Handler();
        // This advances the progress by 1 every 10 ms, so 100 steps take about one second. At 100
        // it resets circleProgress to 0, so the next connect animates from the start.
        circleRun = new Runnable() {
            @Override
            public void run() {
                if (mContext == null) return;
                // advance the connect progress by one step every 10 ms up to 100
                if (circleProgress < 100) {
                    circleProgress++;
                    launcher_main_progress.setProgress(circleProgress);
                    circleHandler.postDelayed(circleRun, 10L);
                } else {
                    launcher_main_progress.setProgress(100);
                    circleProgress = 0;
                }
            }
        };
        // For an installed app, this launches it by package name with a lowercase fallback.
        // Otherwise it shows the introduce dialog and opens the market page by package. If the
        // package is empty it opens win_market_url instead, and if both are empty it opens
        // nothing.
        iServiceClick = new ServiceAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                IntroduceData item = mServiceAdapter.getItem(position);
                if (item == null) return;

                if (item.isInstalled()) {
                    PackageManager packageManager = getPackageManager();
                    Intent launchIntent = packageManager.getLaunchIntentForPackage(item.getApp_package_url());
                    if (launchIntent == null) {
                        launchIntent = packageManager.getLaunchIntentForPackage(item.getApp_package_url().toLowerCase(Locale.US));
                    }
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                } else {
                    // The introduce dialog is shown before the link check, so it appears even when
                    // no link is opened.
                    new IntroduceDialog(LauncherActivityEx.this).show();
                    Intent intent;
                    if (item.getApp_package_url() != null && !item.getApp_package_url().equals("")) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + item.getApp_package_url()));
                    } else {
                        if (item.getWin_market_url() == null || item.getWin_market_url().equals("")) {
                            return;
                        }
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getWin_market_url()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    startActivity(intent);
                }
            }
        };
    }
}
