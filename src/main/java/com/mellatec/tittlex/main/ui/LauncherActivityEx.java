/*
 * Runs the app's main screen around one BLE swing sensor. It finds the sensor by LE scan, connects
 * through a bound UartService, and moves through numbered modes from search to registration.
 * Packets from the device become the club label, battery text and swing results. GATT events
 * arrive as local broadcasts and are moved onto the UI thread, where device packets are dispatched
 * on their first byte. Several Handlers space outgoing commands with fixed delays and can cancel
 * queued ones. Static fields share the connection state, device address and club code with other
 * screens, and an E6Client link receives shots and exchanges club changes.
 */
package com.mellatec.tittlex.main.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.mellatec.tittlex.BaseActivity;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.clubselect.ui.ManualClubSelectActivity;
import com.mellatec.tittlex.customview.TextViewEx;
import com.mellatec.tittlex.customview.TittleDialog;
import com.mellatec.tittlex.device.ui.DeviceActivity;
import com.mellatec.tittlex.dfu.FirmwareUpdate;
import com.mellatec.tittlex.dto.SettingModel;
import com.mellatec.tittlex.dto.SimulatorDataDTO;
import com.mellatec.tittlex.facebook.FaceBookManager;
import com.mellatec.tittlex.help.ui.HelpActivity;
import com.mellatec.tittlex.intro.IndexActivity;
import com.mellatec.tittlex.main.data.BleInterface;
import com.mellatec.tittlex.main.data.BlueAdapter;
import com.mellatec.tittlex.main.data.IMain;
import com.mellatec.tittlex.main.data.IntroduceData;
import com.mellatec.tittlex.main.data.IntroduceResult;
import com.mellatec.tittlex.main.data.MainPresenter;
import com.mellatec.tittlex.main.data.ServiceAdapter;
import com.mellatec.tittlex.model.intro.data.AppInfo;
import com.mellatec.tittlex.model.my.data.Profile;
import com.mellatec.tittlex.model.swing.data.SwingLog;
import com.mellatec.tittlex.network.H5Request;
import com.mellatec.tittlex.network.NetworkCheck;
import com.mellatec.tittlex.partner.ui.PartnerActivity;
import com.mellatec.tittlex.profile.ui.MyProfileActivity;
import com.mellatec.tittlex.send.data.SendManager;
import com.mellatec.tittlex.service.SampleGattAttributes;
import com.mellatec.tittlex.service.TimeService;
import com.mellatec.tittlex.service.UartService;
import com.mellatec.tittlex.settings.ui.SettingsActivity;
import com.mellatec.tittlex.simulator.TittleSimulatorData;
import com.mellatec.tittlex.trugolf.data.E6Client;
import com.mellatec.tittlex.trugolf.ui.E6Activity;
import com.mellatec.tittlex.trugolf.ui.E6GuideDialog;
import com.mellatec.tittlex.util.ActivityTask;
import com.mellatec.tittlex.util.GetBitmapFromURL;
import com.mellatec.tittlex.util.GlobalData;
import com.mellatec.tittlex.util.H5Util;
import com.mellatec.tittlex.util.LogMJS;
import com.mellatec.tittlex.util.MathUtils;
import com.mellatec.tittlex.util.RecycleUtils;
import com.mellatec.tittlex.util.StaticData;
import com.mellatec.tittlex.util.TTSManager;
import com.mellatec.tittlex.util.UtilByte;
import com.mellatec.tittlex.util.UtilDevice;
import com.mellatec.tittlex.util.VersionStr;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Launcher screen that searches for and connects to the BLE device, parses swing packets into a
 * SwingLog, and either saves the shot or sends it to a connected simulator.
 */
// Launcher screen: club display, mode switching, view refresh and BLE device scanning.
@SuppressWarnings("deprecation")
public class LauncherActivityEx extends BaseActivity implements IMain {

	/**
	 * Loaded from preferences in checkOnSaveInstanceState and holding the remembered MAC address.
	 * updateViews, updateSearch, setMode and the scan callback all dereference it, so none of them
	 * may run before onCreate has loaded it.
	 */
	public SettingModel settingModel;
    private View.OnClickListener iClick;
    private ServiceAdapter.ItemClickListener iServiceClick;
    /**
     * At most one scan thread exists: scanLeDevice creates it only when the field is null and
     * nulls it again after asking the thread to stop.
     */
    private ScanDeviceThread scanDeviceThread;
    private static final long SCAN_PERIOD = 10000;
    private final int MY_PERMISSION_REQUEST_STORAGE;
    /**
     * Shares the value 101 with REQUEST_GPS below, so a result for either request code reaches the
     * REQUEST_GPS case in onActivityResult.
     */
    private final static int REQUEST_ENABLE_GPS = 101;
    /**
     * Request code for the system enable-Bluetooth screen started by checkBluetooth. Its result
     * only clears mBluetoothRequestEnable so a later check may ask again.
     */
    private final static int REQUEST_ENABLE_BT = 201;
    private final static int REQUEST_DFU_MANAGER = 2000;
    private final static int REQUEST_DFU_HELPS = 2020;
    private final static int REQUEST_TTS_SETTINGS = 3000;
    public final static int REQUEST_UVB_SETTING = 456;

    /**
     * Mode codes for setMode, which compares raw numbers rather than these names, so a renumbering
     * must change both. The normal path is 0, then 21 searching, 26 found, 27 connecting, 28 first
     * data, 13 registered and 41 connected. The codes 22, 24 and 25 are search results for no
     * device, no usable match among several, and one device that differs from the remembered one.
     */
    public static final int MODE_INTRO = 0;
    public static final int MODE_RESTART = 1;

    public static final int MODE_REGIST_FAIL = 14;
    public static final int MODE_REGIST_OK = 13;

    /**
     * 27 is the only mode in which an incoming device packet advances the flow:
     * checkBleCharacteristic moves it to 28 after 100 ms.
     */
    public static final int MODE_CONNECTING = 27;
    public static final int MODE_CONNECTED = 28;
    public static final int MODE_DOWNLOAD = 31;
    public static final int MODE_DOWNLOADING = 32;
    public static final int MODE_DOWNLOAD_SUCC = 33;
    public static final int MODE_DOWNLOAD_FAIL = 34;
    private static final int PHONE_ALERT_CALL = 1;
    private static final int PHONE_ALERT_SMS = 2;
    public static final int BLE_MODE_DEFAULT = 0;
    public static final int BLE_MODE_CARRY = 1;
    public static final int BLE_MODE_ALERT_CALL = 2;
    public static final int BLE_MODE_ALERT_SMS = 3;
    public static final int BLE_MODE_OFF = 4;
    public static final int MODE_SEARCH_START = 21;
    public static final int MODE_SEARCH_FAIL = 22;
    public static final int MODE_SEARCH_RESTART = 23;
    public static final int MODE_SEARCH_MULTI = 24;
    public static final int MODE_SEARCH_DIFFERENT = 25;
    public static final int MODE_SEARCH_OK = 26;
    public static final int MODE_RESEARCH_START = 51;
    public static final int MODE_RESEARCH_RESTART = 53;
    public static final int MODE_RESEARCH_FAIL = 52;
    public static final int MODE_RESEARCH_OK = 56;
    public static final int MODE_COURSE = 41;

    private static final int STOPLOOPER = 6;
    private BluetoothGattCharacteristic mNotifyEvent;
    private BluetoothGattCharacteristic mNotifyState;
    /**
     * Static and overwritten by the scan callback with the space-stripped name of whichever
     * accepted device reported last. It stays "" until a scan has seen one, and the
     * firmware-version branch compares it with "tittle".
     */
    private static String  mBluetoothDeviceName = "";
    private TextToSpeech mTTS;
    /**
     * Set together with mClubCode by setBleClubInfo and copied into each new SwingLog, so a swing
     * is labelled with the club known when its packet arrives.
     */
    private String mClubName;
    private int mClubCode;
    private String m_sFirmware;
    private JSONObject m_oBleJsonData;
    /**
     * lastReceiveTime is stamped with the current time on every GATT broadcast, connect and
     * disconnect call.
     */
    private long lastTimeShakingX,lastTimeShakingZ,lastTimeClipOn,lastTimeClipOff,lastReceiveTime;
    private int nBleMode, missedSMSCount, missedCallCount;
    private boolean bBleModeChanged, bBleGreenChanged;
    private Location mCarryLocation;
    /**
     * Starts as None in the constructor and is only read back through getBleEventType.
     */
    public EventType bleEventType;
    /**
     * Non-zero only after a GATT connected broadcast. Both disconnect paths use a positive value
     * to know a session existed, and then also clear mTTSPlayTime and mDeviceBattery.
     */
    private long connectTime;
    private long mTTSPlayTime;
    private int delayTime;
    private long scanStartTime;

    private ServiceConnection mServiceConnection;

    private float m_fHeadSpeed;
    private float m_fClubReleaseRate;
    private float m_fSensorSpeed;
    private float m_fTempo,m_fFaceAngle,m_fClubPath,m_fSwingDistance;
    private String m_sFDir,m_sCDir,m_sDis;
    private String m_sSwingType;
    private int m_nUnit;
    private int m_nTargetSmul;

    private BluetoothAdapter.LeScanCallback mSearchScanCallback;
    @SuppressLint("NewApi")
    private BluetoothAdapter.LeScanCallback mLeScanCallback;
    private Handler mScanHandler,mUserHandler,mDebugHandler;
    private AlertDialog mDialog;
    private Handler mBleHandler;
    /**
     * Registered through LocalBroadcastManager in service_init and unregistered in rotationFinish.
     * It therefore only hears the UART service's in-process broadcasts.
     */
    private final BroadcastReceiver UARTStatusChangeReceiver;
    /**
     * Registered with the activity context in checkOnSaveInstanceState for the four Bluetooth
     * power actions built by makeBluetoothIntentFilter.
     */
    private final BroadcastReceiver mBluetoothReceiver;

    private MainPresenter mPresenter;
    /**
     * isTittle, isTittleSimulator and isOkOnGolf are recomputed from installed packages by
     * getAppData before each launch decision. isOkOnGolfRun marks that the device was released for
     * another app, so onResume reconnects.
     */
    private boolean m_bIsFirst, isTittle, isSamsung,isOkOnGolf,isOkOnGolfRun,isDevice,isGolfStar,isBubbaGolf,isTittleSimulator,isSmartGolf,isE6Play;
    private String mTittlePackage,mPackage,mSimulatorPackage,mOkOnPackage,mStarPackage,mSmartGolfPackage,mSimulatorName;

    private E6Client e6Client;
    Intent mServiceIntent;
    /**
     * True when a club change came from the E6 side (handlerE6 codes 200 and 800) and false when
     * it came from the device (packet type 1). setBleClubInfo sends the club back to the device
     * only when it is true, so a device-originated change is not echoed back.
     */
    boolean bBleClubSync;

    private SharedPreferences appPrefer;
    private Handler handlerE6;

    /**
     * Unsigned copy of the last packet passed to getHexInteger. The swing, simulator-result,
     * raw-data and popupInfomation parsers all read this field, so each must call getHexInteger on
     * its own packet first.
     */
    int hexValues [];
    /**
     * mLastMessage collects the formatted lines of type 12 packets, and mPendingCount counts them.
     * Both reset once a packet with a non-zero check flag hands the text on.
     */
    String	mLastMessage;
    int		mPendingCount;
    private String  mDebugMessage;

    /**
     * mRawData gathers type 10 lines newest first until a step other than 2 publishes it.
     * m_isReady then allows one spoken ready prompt at the next step-2 packet.
     */
    private String  mRawData;
    private boolean m_isReady;
    private int checkReconnectCount;
    /**
     * Swing coefficients set only in the constructor and copied unchanged into every SwingLog by
     * swingInfoPacket.
     */
    private double mCIMsfn;
    private double mCIMspa;
    private double mCIMspn;
    private double mCFASa;
    private double mCFASn;
    private double mCPASp;
    private double mCPASa;
    private double mCPASn;

    private double mCHSV;
    private double mCBVS;
    private double mCBFV;
    private double mCBPV;
    private double mCDF;
    private double mCPGV;
    private double mCDFF;
    private double mCDFP;
    private double mCDFR;
    private int    mCSFF;
    private double mCSFR;
    private double mCSBR;
    long lastTime;
    boolean bClubSearch;
    private boolean bCheckNetwork;

    /**
     * Replaced by each type 2 swing packet. Type 9 and 12 packets and selectedSpeakType read it,
     * so they assume a swing packet has already arrived on this connection.
     */
    private SwingLog mSwingLogDto;
    /**
     * Set true just before saveHistory and cleared inside it.
     */
    private boolean mSimulatorResult;
    /**
     * Holds the single result dialog. swingInfoPacket dismisses the previous one before showing
     * the next, so results never stack.
     */
    private TittleAnalyserDialog m_anal_popup;
    private Dialog mSwingDialog;
    /**
     * Set the first time a mode-25 check shows differentDialog, so later updateViews calls do not
     * reopen it. Cleared when the adapter is off while the link is in a transitional state.
     */
    private boolean mDifferentDevice;
    /**
     * The state the UI was last switched to. updateViews compares it with mConnectionState so the
     * connected or disconnected UI runs once per change, not on every refresh.
     */
    private boolean mConnectedDevice;
    /**
     * One dialog serves both connect messages: it is created on first use and only its message
     * text changes afterwards.
     */
    private AlertDialog mConnectDialog;

    private AnimationDrawable mFrameAnimation;
    int tempValue;
    private AlertDialog mCradleDialog;
    /**
     * circleHandler and circleRun animate launcher_main_progress after a connect. The simulator
     * and E6 entries read that progress before they will open.
     */
    private Handler circleHandler;
    private Runnable circleRun;

    private static String mBluetoothDeviceAddress;
    /**
     * Static club code, 1 to 15 for a known club and 0 after a disconnect. It is written by device
     * club packets, E6 club changes and the static setter, and read by setBleClubInfo, onResume
     * and the shot sent to E6Client.
     */
    private static byte m_oReceiveClubInfo;           //선택된 클럽 값
    int[] valueTable;
    private final String APP_DEBUG_VERSION = "Version : 1.6";
    /**
     * Each dialog is created lazily and kept, so repeated checks show the same instance instead of
     * stacking new ones.
     */
    private AlertDialog mDifferentDialog = null;
    private AlertDialog mBluetoothDialog = null;
    private AlertDialog mGPSDialog = null;
    private AlertDialog mNetworkDialog = null;
    private AlertDialog mUVbDialog = null;
    private AlertDialog mSimulatorDialog = null;    //Simulator 다운로드 선택
    private E6GuideDialog mGuideDialog = null;
    private GuideDialog m_gd = null;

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
    /**
     * 0 is the mode used at startup unless a saved state carries 41.
     */
    // Connected Mode
    private int mode = -1;
    /**
     * True while the system enable-Bluetooth screen is pending. checkBluetooth then returns false
     * without asking again until onActivityResult clears it.
     */
    private boolean mBluetoothRequestEnable = false;
    /**
     * While true, scanLeDevice(true) does nothing. Modes 13 and 26 set it, and mode 21 and the
     * delayed reconnect paths clear it before searching.
     */
    private boolean mScanStop = false;
    /**
     * True from startLeScan until the scan thread's final stopLeScan. updateSearch uses it to stop
     * a scan that is still running after the mode has left the search codes.
     */
    private boolean mScanning = false;
    /**
     * Maps each accepted device address to its latest RSSI. The LE scan callback writes it off the
     * UI thread, updateSearch reads it on the UI thread, and each new scan thread clears it at
     * start.
     */
    private Map<String, Integer> mAddresses = new HashMap<String, Integer>();
    private int mBluetoothState = 6;    // 6: off, 7: on, 8: turning off, 9: turning on
    /**
     * Created during construction, so its delayed reconnect checks run on the thread that built
     * the activity.
     */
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
    /**
     * While false, checkBleReconnect returns at once. Deliberate disconnects clear it before
     * calling disconnectBle so no new search starts.
     */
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
    private long lastClickTime;
    private boolean bPendingAction, bFirstCheck;
    private int circleProgress;
    private String reconnectTarget;

    /**
     * Builds every handler, receiver, scan callback and click listener as anonymous objects before
     * onCreate runs. Each callback begins by returning when mContext is null, so nothing acts on
     * views or services that are not set up yet.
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
        // Receives E6Client status codes as msg.what; codes 100 to 700 only log except 200, 800
        // carries a club change and 900 a distance to speak. It is handed to E6Client.getInstance
        // in checkOnSaveInstanceState.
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
                        // On connect, marking the club as E6-side lets setBleClubInfo send the
                        // current club to both E6Client and the device.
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
                        // A null payload leaves the club unchanged. Otherwise its club number
                        // becomes the shared club code and is pushed out through setBleClubInfo.
                        if (oConvertData == null) {return;}
                        m_oReceiveClubInfo = (byte) oConvertData.getClubNum();
                        bBleClubSync = true;
                        setBleClubInfo();
                        break;
                    }
                    case 900: {
                        LogMJS.e("E6Client distance to pin " + msg.obj);
                        double distance = (Double) msg.obj;
                        String msgStr;

                        // msg.obj is taken as yards. Unit 2 speaks it rounded as is (152.6 becomes
                        // 153); any other unit converts it with MathUtils.yard2meter before
                        // rounding.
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
        // On bind, the service is published to TittleApplication and the BLE interface before
        // initialize runs. A null service or a failed initialize finishes the activity.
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
                // Auto-reconnect is cleared before disconnectBle, so the lost binding does not
                // start a new search.
                if (mContext == null) return;
                bAutoConnection = false;
                disconnectBle();
            }
        };
        // Only logs each reported device and a second line when it matches the remembered MAC
        // address; it changes no state.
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
        // One message code per outgoing command, so callers schedule commands by delay and can
        // drop queued ones with removeMessages. Codes: 0 reset, 1 club info request, 2 state sync,
        // 3 clock time, 4, 5 and 7 connected speech, 6 version request, 8 not-connected speech, 9
        // firmware update check, 11 and 13 system setting with 0 (11 also disarms E6Client), 12
        // club select with the shared code, 14 left-handed setting, 15 system setting with 1.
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
                            // Unlike the other codes this one gets the interface from
                            // BleInterface.getInstance, and an exception is printed instead of
                            // escaping the handler.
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
        // Handles the five UART service actions registered by makeGattUpdateIntentFilter. Each
        // branch stamps lastReceiveTime, and UI work is moved onto the UI thread.
        UARTStatusChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mContext == null) return;
                String action = intent.getAction();

                if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED")) {
                    lastReceiveTime = System.currentTimeMillis();
                    // Broadcasts that arrive before the service binding completes are ignored,
                    // apart from the time stamp.
                    if (mUartService == null) return;
                    mConnectionState = BluetoothProfile.STATE_CONNECTED;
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
                    // A positive connectTime marks an established session. Only then are the
                    // session values reset, so a failed connect attempt leaves them as they were.
                    if (connectTime > 0L) {
                        connectTime = 0L;
                        mTTSPlayTime = 0L;
                        mDeviceBattery = 0;
                    }
                    receiveCount = 0L;
                    // close() and checkBleReconnect() run on the UI thread and after
                    // mConnectionState has been set to STATE_DISCONNECTED. Any reconnect check then sees the link
                    // as down.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogMJS.e("[DISCONNECT]: " + mBluetoothDeviceAddress);
                            mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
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
                        // The device-information service may be absent. The firmware revision read
                        // is then skipped, but notifications and the initial commands still
                        // follow.
                        if (infoService != null) {
                            lastReceiveTime = System.currentTimeMillis();
                            BluetoothGattCharacteristic revisionCharacteristic = mUartService.getGattCharacteristic(infoService, UartService.FIRMWARE_REVISON_UUID);
                            if (revisionCharacteristic != null) {
                                mUartService.readCharacteristic(revisionCharacteristic);
                            }
                        }
                        // Notifications are enabled 200 ms later, after the revision read has been
                        // queued on the link.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mUartService.enableTXNotification();
                                LogMJS.e("mUartService.enableTXNotification() ;");
                            }
                        }, 200L);
                        // Queued copies are removed first so a repeated services-discovered event
                        // does not send each command twice. The clock goes at 1 s, the club info
                        // request at 2 s and the version request at 4 s. The version reply (packet
                        // type 6) then queues the next batch.
                        mBleHandler.removeMessages(3);
                        mBleHandler.removeMessages(1);
                        mBleHandler.removeMessages(6);
                        mBleHandler.sendEmptyMessageDelayed(3, 1000L);
                        mBleHandler.sendEmptyMessageDelayed(1, 2000L);
                        mBleHandler.sendEmptyMessageDelayed(6, 4000L);
                    }
                } else if (action.equals("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE")) {
                    lastReceiveTime = System.currentTimeMillis();
                    // The payload and its characteristic UUID travel as intent extras and are
                    // captured as finals for the UI-thread runnable.
                    final UUID uuid = UUID.fromString(intent.getStringExtra("com.nordicsemi.nrfUART.EXTRA_UUID"));
                    final byte[] data = intent.getByteArrayExtra("com.nordicsemi.nrfUART.EXTRA_DATA");
                    lastReceiveTime = System.currentTimeMillis();
                    // Parsing runs on the UI thread because it touches views. An exception from
                    // one packet is swallowed, which also skips the rest of that packet's handling
                    // and the view refresh.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                checkBleCharacteristic(uuid, data);
                            } catch (Exception e) {
                                e.toString();
                            }
                        }
                    });
                } else if (action.equals("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART")) {
                    // A device without the UART service is dropped with disconnectBle, which also
                    // schedules a reconnect while auto-reconnect is on.
                    disconnectBle();
                }
            }
        };
        checkReconnectCount = 0;
        reconnectTarget = null;
        // ScanDeviceThread posts 0 every second and 21 about every ten seconds, and both run
        // updateSearch. setMode(21) returns at once when already searching but moves modes 22, 24
        // and 25 back to searching.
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
        // Runs off the UI thread, so list updates are posted with runOnUiThread. Only devices
        // whose name passes the filter below are recorded.
        mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                if (mContext == null) return;
                String name = device.getName();
                String address = device.getAddress();
                String deviceName = "";
                // A device without a name keeps "", which matches none of the accepted names and
                // is dropped.
                if (name != null) {
                    deviceName = name.replaceAll(" ", "");
                }
                try {
                    // Accepted are three fixed names compared ignoring case, or a fixed prefix or
                    // substring compared case-sensitively. Spaces are removed first, so "Tittle -
                    // T" becomes "Tittle-T" and matches.
                    if (!"tittle".equalsIgnoreCase(deviceName) && !"ti.ttle".equalsIgnoreCase(deviceName)
                            && !"tittle-t".equalsIgnoreCase(deviceName) && !deviceName.startsWith("Gear") && !deviceName.contains("Galaxy")) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // A first sighting is stored and may trigger an immediate list update. A repeat
                // only refreshes its RSSI, which updateSearch uses to pick the strongest device.
                if (!mAddresses.containsKey(address)) {
                    String addLog = "jstest mLeScanCallback add name:" + deviceName + ",address:" + address + ",rssi:" + rssi;
                    mAddresses.put(address, rssi);
                    mBluetoothDeviceName = deviceName;
                    // skip list updates during the first two seconds of a scan
                    if (System.currentTimeMillis() - scanStartTime <= 2000L) {
                        // During the first two seconds the address is still stored. The scan
                        // thread's one-second tick picks it up through updateSearch.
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
        // Tracks the power state with the codes listed at mBluetoothState. Turning on re-enables
        // auto-reconnect. Fully on with the link down re-initializes the UART service and starts a
        // reconnect. Turning off clears auto-reconnect so the disconnect that follows does not
        // start a search.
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
                    if (mConnectionState == BluetoothProfile.STATE_DISCONNECTED) {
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
                    // Unknown actions return before updateViews, so only the four power actions
                    // refresh the screen.
                    return;
                }
                updateViews();
            }
        };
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
        // One listener for every clickable view, dispatched on view id. It is also passed into
        // E6GuideDialog, so that dialog's buttons arrive here too.
        iClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext == null) return;

                switch (view.getId()) {
                    case R.id.e6_guide_never: {
                        // Storing 1 makes the E6 entry skip the guide and open E6Activity directly
                        // from now on.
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
                        // The same lastClickTime is used by the device entry, so a click on either
                        // blocks both for one second.
                        lastClickTime = System.currentTimeMillis();
                        // A stored session id opens the profile screen unless getNetworkCheckPopup
                        // returns true, in which case networkNotAvailable runs and nothing opens.
                        if (StaticData.getSessionId(mContext) != null && StaticData.getSessionId(mContext).length() > 0) {
                            if (NetworkCheck.getInstance(mContext).getNetworkCheckPopup()) {
                                networkNotAvailable();
                                return;
                            }
                            Intent intent = new Intent(mContext, MyProfileActivity.class);
                            // 456 is the value of REQUEST_UVB_SETTING, and onActivityResult has no
                            // case for it.
                            startActivityForResult(intent, 456);
                            return;
                        }
                        // Without a session, OK clears the stored user info, opens IndexActivity,
                        // releases TTS and clears ActivityTask, which leaves this screen behind.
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
                        // The installed-package scan runs first so isTittle reflects the current
                        // device state.
                        getAppData();
                        if (isTittle) {
                            // The device is handed over before launching the other app: system
                            // setting with 1, auto-reconnect off, then disconnect. isOkOnGolfRun
                            // makes onResume reconnect on return, and Bluetooth off skips the
                            // hand-over.
                            if (mBluetoothAdapter.isEnabled()) {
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
                        // Not installed: OK releases the device the same way and opens the store
                        // page for the package, while No only closes the dialog.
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
                        // This requires the connected state. isDevice is set before the state
                        // sync request goes out.
                        if (mConnectionState == BluetoothProfile.STATE_CONNECTED) {
                            // Setting isDevice makes the type 4 status reply open DeviceActivity
                            // once. onPause clears it so a late reply after leaving opens nothing.
                            isDevice = true;
                            TittleApplication.get_sharedBleInterface().setBleStateSync();
                            return;
                        }
                        new TittleDialog(mContext, getString(R.string.disconnected_tittle), getString(R.string.ok)).getDialog().show();
                        break;
                    }
                    case R.id.launcher_gnb_layout_e6golf:
                    case R.id.launcher_service_e6golf: {
                        if (LauncherActivityEx.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                            // Below 90 the connect progress animation is still running, and the
                            // click is ignored silently.
                            if (launcher_main_progress.getProgress() < 90) return;
                            // The guide is shown until the user picks its never option, then
                            // E6Activity opens directly.
                            if (StaticData.getPreferencesInt(mContext, "dont_ask_me_again", 0) == 0) {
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
                        // Both the menu icon and the drawer's close area toggle the same drawer.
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
                        // The simulator entry also needs a live link with the connect animation at
                        // least at 90 percent.
                        if (LauncherActivityEx.getConnectionState() == BluetoothProfile.STATE_CONNECTED && launcher_main_progress.getProgress() >= 90) {
                            // Analytics action code for opening the simulator entry.
                            TittleApplication.getAnalyticsTracker().sendTrackerAction("306000");
                            if (isTittleSimulator) {
                                // Tells SendManager which client package is in use before
                                // launching it.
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
                        if (LauncherActivityEx.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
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
                        // Shown only after a search found a different device (mode 25) while an
                        // address is remembered.
                        if (mBluetoothDeviceAddress != null && mBluetoothDeviceAddress.length() > 0 && mDifferentDevice) {
                            differentDialog();
                        }
                        break;
                    case R.id.launcher_main_img_sound:
                        // Voice 2 means sound on and shows the sound icon, and the click toggles
                        // between 2 and 1. The saved value also decides whether a swing packet
                        // plays the hit sound.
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
                    case R.id.launcher_service_e6pc:
                        // Each of these three entries opens the same GuideDialog built in
                        // initViews on a different page.
                        m_gd.show(GuideDialog.SERVICE_GUIDE_E6_PC);
                        break;
                    case R.id.launcher_service_e6ios:
                        m_gd.show(GuideDialog.SERVICE_GUIDE_E6_IOS);
                        break;
                    case R.id.launcher_service_opendevice:
                        m_gd.show(GuideDialog.SERVICE_GUIDE_OPEN_DEVICE);
                        break;
                    case R.id.main_btn_power_off:
                        // The power-off packet is sent without checking the connection state.
                        TittleApplication.get_sharedBleInterface().setBlePowerOffPacket();
                        break;
                    default:
                        break;
                }
            }
        };
        m_bIsFirst = true;
        // Message 0 loads the profile image and then also sets the name. Message 1 sets only the
        // name, and any other code returns.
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
                        // With a profile image URL, the FaceBookManager picture wins when a
                        // FaceBookManager id exists and getmDBManager().selectImage() returns 0.
                        // Otherwise the profile URL is used.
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
                            // Without a profile URL the image URL starts empty and is replaced
                            // only by the FaceBookManager picture under the same two conditions.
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
                                // The round version of the downloaded bitmap is shown. The name
                                // falls back from the FaceBookManager name to the stored
                                // profile_name and then to the guest string.
                                launcher_gnb_img_user.setImageBitmap(roundBitmap);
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
                    // The profile nickname wins when present. Otherwise the FaceBookManager name,
                    // then profile_name, then guest, the same order getBitmapData uses.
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
                    // Any failure, including a null image URL or nickname, leaves the guest name
                    // and an empty image rather than stale values.
                    launcher_gnb_txt_user.setText(getString(R.string.guest));
                    launcher_gnb_img_user.setImageBitmap(null);
                }
            }
        };
        mDebugMessage = "";
        // Each message rebuilds the debug text from stored preferences and posts itself again
        // after 5 s. Once one message arrives, the text keeps refreshing every 5 s.
        mDebugHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mContext == null) return;

                // The stored int is cast to short for display, so a value outside the short range
                // would show wrapped.
                Integer backSwingSpeed = new Integer(StaticData.getPreferencesInt(mContext, "back_swing_speed", 0));
                mDebugMessage = "Simulator Mode : " + settingModel.getSwing_address()
                        + ", Swing Ready : \nBackSwing Speed : " + backSwingSpeed.shortValue()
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
        // Drives the connected and disconnected UI and the command chain after a connect. The
        // chain runs 0, then 3 after 1 s, then 5 after 1 s, then 4 after 1 s: club select,
        // left-handed setting, system setting with 1, then the status listener.
        mBluetoothHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mContext == null) return;

                switch (msg.what) {
                    // The shared connect dialog is created on first use and then just gets the
                    // connected message.
                    case 0:
                        // connected
                        if (mContext != null && mConnectDialog == null) {
                            mConnectDialog = new TittleDialog(mContext, getString(R.string.speak_connected), getString(R.string.ok)).getDialog();
                        }
                        if (mContext != null && mConnectDialog != null) {
                            mConnectDialog.setMessage(getString(R.string.speak_connected));
                            mConnectDialog.show();
                        }
                        // In mode 41 the spoken connect message is skipped; the dialog still
                        // shows.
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
                        // Progress restarts at 0 and circleRun animates it to 100 in about one
                        // second, the value the simulator and E6 entries wait for.
                        launcher_main_progress.setProgress(0);
                        circleHandler.post(circleRun);
                        // With E6Activity open the club push is skipped here. The club is resent
                        // through setBleClubInfo, because isE6Play was set at the disconnect, and
                        // then message 2.
                        if (E6Activity.getInstance() != null) return;
                        mBluetoothHandler.sendEmptyMessageDelayed(3, 1000L);
                        break;
                    // Clearing the club code reverts the label on the next refresh. It also makes
                    // the device's next club packet count as a change, because the type 1 handler
                    // compares against the stored code.
                    case 1:
                        // disconnected
                        m_oReceiveClubInfo = 0;
                        // Remembers that E6 play was active, so setBleClubInfo resends
                        // E6Activity's last club after reconnecting.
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
                        // The not-connected speech goes through mBleHandler code 8 without delay.
                        mBleHandler.sendEmptyMessage(8);
                        launcher_main_txt_tittle.setText(getString(R.string.e6_connected_not));
                        launcher_main_txt_tittle.setTextColor(Color.parseColor("#4dffffff"));
                        launcher_main_txt_battery.setText("");
                        launcher_main_img_logo.setAlpha(0.3F);
                        launcher_main_txt_regist.setText(getString(R.string.launcher_regist));
                        launcher_main_img_battery.setImageResource(R.drawable.ic_main_connect_devi_battery_off);
                        launcher_main_img_battery_ani.setImageResource(R.drawable.ic_main_connect_devi_ani00);
                        // Stopping circleRun leaves the bar at 0 so the entries that need 90
                        // percent stay closed.
                        circleHandler.removeCallbacks(circleRun);
                        launcher_main_progress.setProgress(0);
                        if (GlobalData.getInstance().getTittleStatus() != null) {
                            GlobalData.getInstance().getTittleStatus().tittleDisconnected();
                        }
                        break;
                    case 2: {
                        LogMJS.e("E6Golf \uc5d0\uc11c \uc900 \ub9c8\uc9c0\ub9c9 \ud074\ub7fd\uc744 \uc800\uc7a5\ud588\ub2e4\uac00 \uc5f0\uacb0\ub418\uc5c8\uc744\ub584 \uc804\uc1a1\ud558\uae30 \uc704\ud568");
                        // Sends the club E6Activity last used, then continues the chain through 5
                        // and 4.
                        int lastClub = E6Activity.getmLast_Club();
                        TittleApplication.get_sharedBleInterface().setBleManualClubSelectPacket(lastClub);
                        mBluetoothHandler.sendEmptyMessageDelayed(5, 1000L);
                        break;
                    }
                    case 3: {
                        LogMJS.e("\ud3c9\uc0c1\uc2dc");
                        int clubInfo = LauncherActivityEx.getM_oReceiveClubInfo();
                        TittleApplication.get_sharedBleInterface().setBleManualClubSelectPacket(clubInfo);
                        mBluetoothHandler.sendEmptyMessageDelayed(5, 1000L);
                        break;
                    }
                    case 4:
                        TittleApplication.get_sharedBleInterface().setBleSystemSettingPacket(TittleApplication.get_sharedSettingModel().getSwing_address(), 1);
                        LauncherActivity.ble_init = false; // connect sync done: TimeService may keep the link alive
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
        circleRun = new Runnable() {
            @Override
            public void run() {
                if (mContext == null) return;
                // advance the connect progress by one step every 10 ms up to 100
                if (circleProgress < 100) {
                    // Each step adds one and reposts after 10 ms, so 100 steps take about one
                    // second. Then the counter resets so the next connect starts again from 1.
                    circleProgress++;
                    launcher_main_progress.setProgress(circleProgress);
                    circleHandler.postDelayed(circleRun, 10L);
                } else {
                    launcher_main_progress.setProgress(100);
                    circleProgress = 0;
                }
            }
        };
        // Handles items from the presenter's introduce list. Installed packages launch, retried
        // with the lowercased package name if the exact one has no launch intent. Otherwise the
        // item's dialog opens together with its store page or its other market URL. With neither
        // URL only the dialog shows.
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
                    IntroduceDialog introduceDialog = new IntroduceDialog(LauncherActivityEx.this);
                    introduceDialog.show();
                    introduceDialog.updateData(item);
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

	// true once the "bluetooth off" dialog has been shown
	boolean bGameRunning;

	/**
	 * Returns false only when mContext is null or building or showing the dialog throws; otherwise
	 * true whether or not Bluetooth is on. The dialog offers the system Bluetooth settings.
	 */
	private boolean checkBle() {
		if(mContext == null) {
			return false;
		}

		try {
			if(mBluetoothDialog == null && mContext != null) {
				mBluetoothDialog = new TittleDialog(mContext, getString(R.string.bluetooth_on))
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
						startActivity(i);
					}
				})
				.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
			}
			// bGameRunning stays true while the adapter is off, so repeated onResume calls show
			// the dialog once per off period. It resets when the adapter is seen on.
			if(mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
				if(!mBluetoothDialog.isShowing() && !isFinishing() && !bGameRunning) {
					mBluetoothDialog.show();
				}
				bGameRunning = true;
			} else {
				bGameRunning = false;
			}
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Dispatches by characteristic UUID. The firmware revision is stored as a string, state or TX
	 * packets are parsed by their first byte, and event or RX data is only kept as mBleEvent
	 * before the views refresh.
	 */
	private void checkBleCharacteristic(UUID uuid, byte[] data) {
		if (mContext == null) {
			return;
		}
		lastReceiveTime = System.currentTimeMillis();

		if (UartService.FIRMWARE_REVISON_UUID.equals(uuid)) {

			// Counts revision reads. Both disconnect paths reset receiveCount.
			receiveCount++;

			String revision = "";
			if (data != null) {
				// The revision bytes become a string in the platform's default charset before
				// being stored in the setting model.
				revision = new String(data);

				SettingModel mSettingMoel = this.settingModel;
				if (mSettingMoel != null) {
					mSettingMoel.setFirmwareVersion(revision);
				}
			}

			if (mUartService != null) {
				// Notifications are switched on after the revision arrives.
				mUartService.setTxNotification();
			}
		} else if (SampleGattAttributes.UNKNOWN_SMARTMARKER_STATE.equals(uuid) || UartService.TX_CHAR_UUID.equals(uuid)) {

			// The raw packet is kept for getBleState before any parsing, including packets too
			// short to parse.
			mBleState = data;

			byte[] reData = new byte[20];

			LogMJS.e("* jsTest * EVENT_DATA_PACKET 20150811 getHexValues : " + UtilByte.getInstance().getHexValues(data));
			for(int i = 0; i < UtilByte.getInstance().getHexInteger(data).length; i++) {
				LogMJS.e("* jsTest * EVENT_DATA_PACKET 20150811 getHexInteger : " + i + " = " + UtilByte.getInstance().getHexInteger(data)[i]);
			}

			// Packets of two bytes or fewer, or null, get an echo reply. The reply is 0, 3, 0, 1
			// plus an XOR checksum: 0^3^0^1 = 2. The other 15 bytes of the 20-byte array stay 0.
			if(data == null || data.length <= 2) {
				reData[0] = (byte)0x00;
				reData[1] = (byte)0x03;
				reData[2] = (byte)0x00;
				reData[3] = (byte)0x01;		
				reData[4] = (byte)(reData[0] ^ reData[1] ^ reData[2] ^ reData[3]);

				TittleApplication.get_sharedBleInterface().sendEcho(reData);
			} else {

			// The first byte selects the packet type, and the payload starts at data[2].
			byte dataType = data[0];	
			switch(dataType){
			// Section 3.0
			case 0: 
				// An echo packet stores its event byte and result byte in preferences. The result
				// codes are only logged.
				StaticData.savePreferencesInt(mContext, "echo_event", data[2]);
				StaticData.savePreferencesInt(mContext, "echo_result", data[3]);
				LogMJS.e("dataType : 에코패킷 ");
				switch (data[3]) {
				case 0:
					LogMJS.e("* jsTest * Echo Packet : RESULT_SUCCESS");
					break;
				case 1:
					LogMJS.e("* jsTest * Echo Packet : RESULT_UNKNOWN_PACKET");
					break;
				case 2:
					LogMJS.e("* jsTest * Echo Packet : RESULT_ILLEAGAL_PACKET_LENGTH");
					break;
				case 3:
					LogMJS.e("* jsTest * Echo Packet : RESULT_WRONG_CHCECKSUM");
					break;
				case 4:
					LogMJS.e("* jsTest * Echo Packet : RESULT_IMPROPER_STATUS");
					break;
				case 5:
					LogMJS.e("* jsTest * Echo Packet : RESULT_NO_FIRMWARE");
					break;
				case 6:	
					LogMJS.e("* jsTest * Echo Packet : RESULT_LOW_BATTERY");
					break;
				case 16:	
					LogMJS.e("* jsTest * Echo Packet : RESULT_NOT_SUPPORTED_COMMAND");
					break;
				case 48:	
					LogMJS.e("* jsTest * Echo Packet : RESULT_ILLEAGAL_MEMORY_READING");
					break;
				case 49:	
					LogMJS.e("* jsTest * Echo Packet : RESULT_ILLEAGAL_MEMORY_WRITING");
					break;
				case 33:	
					LogMJS.e("* jsTest * Echo Packet : RESULT_FULL_MEMORY");
					break;
				case 17:	
					LogMJS.e("* jsTest * Echo Packet : RESULT_ILLEAGAL_DATA");
					break;
				case 32:	
					LogMJS.e("* jsTest * Echo Packet : RESULT_NO_SAVED_INFORMATION");
					break;
				default:
					break;
				}
				
				break;

				// Section 3.1	
			case 1:
				LogMJS.e("dataType : 클럽 정보 패킷 ");
				// Only a changed club code triggers setBleClubInfo. bBleClubSync is cleared first
				// so the code is not sent back to the device it came from.
				getHexInteger(data);

				if(m_oReceiveClubInfo != data[2]) {
					m_oReceiveClubInfo = data[2];
					LogMJS.e("m_oReceiveClubInfo = " + m_oReceiveClubInfo);
					bBleClubSync = false;
					setBleClubInfo();
				}
				break;

				// Section 3.2
			case 2:
				LogMJS.e("dataType : 스윙 정보 패킷 ");

				// With voice setting 2 the hit sound plays before the swing is parsed.
				if(TittleApplication.get_sharedSettingModel().getVoice() == 2) {
					audio_play_d.start();
				}

				// E6Client is given its wait signal before the swing is parsed and possibly sent
				// as a shot.
				if(e6Client != null && E6Client.isConnected() && E6Client.isAuthenticated()) {
					e6Client.sendWaitHandler();
				}
				swingInfoPacket(data);
				break;
				
				// Section 3.3
			case 3:
				LogMJS.e("dataType : 수신 거부 패킷 ");
				break;
				
				// Section 3.4	
			case 4:
				LogMJS.e("dataType : 디바이스 상태 패킷 ");
				// The battery percent in data[2] is stored and shown, so 87 shows as "87%".
				StaticData.savePreferencesInt(mContext, "battery", data[2]);
				launcher_main_txt_battery.setText(data[2] + "%");
				// A status reply requested from the drawer's device entry opens DeviceActivity
				// once.
				if(isDevice) {
					Intent intentDevice = new Intent(mContext, DeviceActivity.class);
					startActivity(intentDevice);
				}
				isDevice = false;
				break;
				
				// Section 3.5	
			case 5:
				LogMJS.e("dataType : 거리 정보 요청 패킷 ");
				break;
				
				// Section 3.6
			case 6:
				LogMJS.e("dataType : 펌웨어 버전 정보 패킷 ");
				// Three version bytes are read as characters: the bytes for '1', '0' and '3' give
				// "1.0.3".
				String localVer = (char) data[2] + "." + (char) data[3] + "." + (char) data[4];

				StaticData.savePreferencesStr(mContext, "firmware", localVer);

				try{
					LogMJS.e("jstest160229 localVer =" + StaticData.getPreferencesStr(mContext, "firmware", ""));
					// Follow-up commands after the version reply: state sync at 1 s, left-handed
					// setting at 1.5 s, system setting with 1 at 2 s.
					mBleHandler.sendEmptyMessageDelayed(2, 1000);
					mBleHandler.sendEmptyMessageDelayed(14, 1500);
					mBleHandler.sendEmptyMessageDelayed(15, 2000);
				}catch (Exception e) {
					e.printStackTrace();
					LogMJS.e("jstest160229 e = " + e);
				}

				// When getNetworkCheck returns true, the firmware update check below is skipped,
				// the same result that makes startup skip the profile fetch.
				if(NetworkCheck.getInstance(mContext).getNetworkCheck()) {
					break;
				}

				// Without stored app info a dialog appears and no firmware check is queued.
				AppInfo appInfo = StaticData.getAppInfo(mContext);
				try {
					if (null == appInfo) {
						new TittleDialog(mContext, mContext.getString(R.string.not_app_info), mContext.getString(R.string.ok)).getDialog().show();
					} else {
						// For a device named "tittle" the update check (mBleHandler 9) is queued
						// only when the stored firmware compares at or above 0.8.0, so "0.7.9"
						// skips it. Other device names queue it unconditionally.
						if(LauncherActivityEx.getDeviceName().equalsIgnoreCase("tittle")) {
							VersionStr verStr = new VersionStr("0.8.0");
							VersionStr localVersion = new VersionStr(StaticData.getPreferencesStr(mContext, "firmware", ""));

							if (localVersion.compareTo(verStr) < 0) {
								break;
							} else {
								mBleHandler.sendEmptyMessageDelayed(9, 2000);
								LogMJS.e("version" + " " + localVer);
							}
						} else {
							mBleHandler.sendEmptyMessageDelayed(9, 2000);
							LogMJS.e("version" + " " + localVer);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
				
				// Section 3.7
			case 7:
				LogMJS.e("3.7. Swing Analyze Data Packet (Data Type = 7)");

				break;
				
				// Section 3.8
			case 8:
				LogMJS.e("3.8. Raw Data Send Packet (Data Type = 8)");

				break;
				
				// Section 3.9
			case 9:
				// Impact detection byte 0 or 1 sets the flag on the current SwingLog, and other
				// values leave it unchanged. This needs mSwingLogDto from an earlier type 2
				// packet.
				LogMJS.e("3.9. Simulator Result Packet (Data Type = 9)");

				//	Impact Det. ON/OFF
				if(data[2] == 0x00) {
					mSwingLogDto.setImpact_yn(0);
				} else if(data[2] ==0x01) {
					mSwingLogDto.setImpact_yn(1);
				}

				LogMJS.e("jstest0605 3.9. Simulator Result Packet (Data Type = 9)");
				// Must run before the reads below. TBT and TDT are hundredths (150 becomes 1.5),
				// BSTA is scaled by 1.7 (10 becomes 17.0), and the others are taken as they are.
				getHexInteger(data);

				//	TBT
				float TBT = hexValues[3] * 0.01F;
				//	TDT
				float TDT = hexValues[4] * 0.01F;
				//	BSA
				float BSA = hexValues[5];
				//	BSTA
				float BSTA = hexValues[6] * 1.7F;
				//	ATA
				float ATA = hexValues[7];
				// Reserved
				float Reserved1 = hexValues[8];
				float Reserved2 = hexValues[9];
				float Reserved3 = hexValues[10];
				float Reserved4 = hexValues[11];
				float Reserved5 = hexValues[12];
				float Reserved6 = hexValues[13];
				float Reserved7 = hexValues[14];
				float Reserved8 = hexValues[15];
				float Reserved9 = hexValues[16];
				float Reserved10 = hexValues[17];
				float Reserved11 = hexValues[18];

				SimulatorDataDTO simulatorDataDTO = new SimulatorDataDTO();
				simulatorDataDTO.setTBT(TBT);
				simulatorDataDTO.setTDT(TDT);
				simulatorDataDTO.setBSA(BSA);
				simulatorDataDTO.setBSTA(BSTA);
				simulatorDataDTO.setATA(ATA);
				simulatorDataDTO.setReserved1(Reserved1);
				simulatorDataDTO.setReserved2(Reserved2);
				simulatorDataDTO.setReserved3(Reserved3);
				simulatorDataDTO.setReserved4(Reserved4);
				simulatorDataDTO.setReserved5(Reserved5);
				simulatorDataDTO.setReserved6(Reserved6);
				simulatorDataDTO.setReserved7(Reserved7);
				simulatorDataDTO.setReserved8(Reserved8);
				simulatorDataDTO.setReserved9(Reserved9);
				simulatorDataDTO.setReserved10(Reserved10);
				simulatorDataDTO.setReserved11(Reserved11);

				// Requests the impact raw data, which arrives as type 12 packets.
				TittleApplication.get_sharedBleInterface().setBleImpactRawDataRequestPacket();

				String impactLog = "Impact Det. : " + data[2] +
						"\nTBT : " + TBT +
						"\nTDT : " + TDT +
						"\nBSA : " + BSA +
						"\nBSTA : " + BSTA +
						"\nATA : " + ATA +
						"\nReserved1 : " + Reserved1 +
						"\nReserved2 : " + Reserved2 +
						"\nReserved3 : " + Reserved3 +
						"\nReserved4 : " + Reserved4 +
						"\nReserved5 : " + Reserved5 +
						"\nReserved6 : " + Reserved6 +
						"\nReserved7 : " + Reserved7 +
						"\nReserved8 : " + Reserved8 +
						"\nReserved9 : " + Reserved9 +
						"\nReserved10 : " + Reserved10 +
						"\nReserved11 : " + Reserved11 + "\n";
				LogMJS.e(impactLog);

				break;
				
				// Section 3.10
			case 10:
				LogMJS.e("3.10. Simulator Raw Data Send Packet (Data Type = 10)");
				getHexInteger(data);
				popupInfomation();

				break;
				
				// Section 3.11
			case 11:
				LogMJS.e("3.11. Swing Abort Packet (Data Type = 11)");

				break;

			case 12:
				LogMJS.e("3.12. Simulator Raw Data Send Packet (Data Type = 12)");
				getHexInteger(data);

				// Each pair is big-endian, and the short cast makes it signed: 0xFF, 0x38 gives
				// 65336, which becomes -200.
				short x0 = (short) (hexValues[2] *256 + hexValues[3]);
				short y0 = (short) (hexValues[4] *256 + hexValues[5]);
				short z0 = (short) (hexValues[6] *256 + hexValues[7]);
				short x1 = (short) (hexValues[8] *256 + hexValues[9]);
				short y1 = (short) (hexValues[10] *256 + hexValues[11]);
				short z1 = (short) (hexValues[12] *256 + hexValues[13]);
				short checkFlag = (short) hexValues[14];
				int reserved1 = hexValues[15];
				int reserved2 = hexValues[16];
				int reserved3 = hexValues[17];
				String strSimulatorMsg = "";

				String impactYN = "";
				if(mSwingLogDto.getImpact_yn() == 0) {
					impactYN = "OFF";
				} else {
					impactYN = "ON";
				}

				// The first line ends with a newline, the second adds the impact ON or OFF flag
				// and a newline, and later lines end with a bare period.
				if(mPendingCount == 0) {
					StringBuffer sb = new StringBuffer();
					sb.append(x0);
					sb.append(", ");
					sb.append(y0);
					sb.append(", ");
					sb.append(z0);
					sb.append(", ");
					sb.append(x1);
					sb.append(", ");
					sb.append(y1);
					sb.append(", ");
					sb.append(z1);
					sb.append(".\n");
					strSimulatorMsg = sb.toString();					
				} else if(mPendingCount == 1) {
					StringBuffer sb = new StringBuffer();
					sb.append(x0);
					sb.append(", ");
					sb.append(y0);
					sb.append(", ");
					sb.append(z0);
					sb.append(", ");
					sb.append(x1);
					sb.append(", ");
					sb.append(y1);
					sb.append(", ");
					sb.append(z1);
					sb.append(", ");
					sb.append(impactYN);
					sb.append(".\n");
					strSimulatorMsg = sb.toString();					
				} else {
					StringBuffer sb = new StringBuffer();
					sb.append(x0);
					sb.append(", ");
					sb.append(y0);
					sb.append(", ");
					sb.append(z0);
					sb.append(", ");
					sb.append(x1);
					sb.append(", ");
					sb.append(y1);
					sb.append(", ");
					sb.append(z1);
					sb.append(".");
					strSimulatorMsg = sb.toString();					
				}

				mPendingCount++;
				mLastMessage += strSimulatorMsg;

				// A zero check flag asks for the next raw-data packet. Otherwise the collected
				// text goes to TittleSimulatorData and both accumulators reset.
				if(checkFlag == 0x00) {
					TittleApplication.get_sharedBleInterface().setBleImpactRawDataRequestPacket();
				} else {
					TittleSimulatorData.getInstance(mContext).setImpactRawData(mLastMessage);

					mLastMessage = "";
					mPendingCount = 0;		
				}

				break;

				// Club control packet, forwarded to the E6 client
			case 15:
				byte clubData = data[2];
				// A club-control byte is forwarded only while E6Client is connected, authenticated
				// and armed.
				if(e6Client != null && E6Client.isConnected() && E6Client.isAuthenticated() && E6Client.isM_arm()) {
					e6Client.clubControl(clubData);
				}
				break;

			default:
				break;
			} // END SWITCH
			}

			// Any packet that reaches this point in mode 27, including the short echo case, means
			// the link is live. After 100 ms mode 28 sends the serial registration.
			if (mode == 27) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						LauncherActivityEx.this.setMode(28);
					}
				}, 100);
			}

			updateViews();

		} else if (SampleGattAttributes.UNKNOWN_SMARTMARKER_EVENT.equals(uuid) || UartService.RX_CHAR_UUID.equals(uuid)) {
			// Event data is only stored for getBleEvent; no parsing happens here.
			mBleEvent = data;
			updateViews();
		}
	}

	/**
	 * Restarts the search after a lost link, but only when auto-reconnect is on and an address is
	 * remembered. It never connects directly; setMode(21) scans and connects again through modes
	 * 26 and 27.
	 */
	private void checkBleReconnect() {
		if(mContext == null) {
			return;
		}

		String reConnectMessage = "checkBleReconnect() "
				+ "bAutoConnection:" + bAutoConnection
				+ ",state:" + mConnectionState;

		if(!bAutoConnection) {
			return;
		}

		if(mBluetoothDeviceAddress != null && mBluetoothDeviceAddress.length() > 0) {
			// The 500 ms delay lets the disconnect settle first. A link still disconnecting is
			// checked once more after a further second before searching.
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mConnectionState == BluetoothProfile.STATE_DISCONNECTED) { 
						mScanStop = false;
						setMode(21);

					} else if (mConnectionState == BluetoothProfile.STATE_DISCONNECTING) {
						mainHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(mConnectionState == BluetoothProfile.STATE_DISCONNECTED || mConnectionState == BluetoothProfile.STATE_DISCONNECTING) {
									mScanStop = false;
									setMode(21);
								}
							}
						}, 1000);
					}
				}
			}, 500);
		}
	}

	/**
	 * The cradle dialog is built once and shown only if it is not already visible and the activity
	 * is not finishing.
	 */
	private void checkCradle() {
		if(mContext == null) {
			return;
		}

		if(mCradleDialog == null && mContext != null) {
			mCradleDialog = new TittleDialog(mContext, getString(R.string.cradle_connected), getString(R.string.ok)).getDialog();		
		}
		if(!mCradleDialog.isShowing() && !isFinishing()) {
			mCradleDialog.show();
		}
	}

	/**
	 * Returns true once connectivity was seen or the user confirmed the dialog, both of which
	 * latch bCheckNetwork. It also returns true while a dialog already exists or the activity is
	 * finishing, and false only when it has just shown a new dialog.
	 */
	private boolean checkNetwork() {
		if(mContext == null) {
			return false;
		}

		if(bCheckNetwork) {
			return true;
		} else if(!UtilDevice.isNetworkAvailable(this)) {
			if(mNetworkDialog != null) {
				return true;
			}
			if(isFinishing()) {
				return true;
			}			
			mNetworkDialog = new TittleDialog(mContext, getString(R.string.checking_network))
			.setPositiveButton(getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					bCheckNetwork = true;
					if(mNetworkDialog != null) {
						mNetworkDialog.dismiss();	
					}
					mNetworkDialog = null;
				}
			})
			.create();					
			mNetworkDialog.show();

			return false;
		} else {
			bCheckNetwork = true;
			return true;
		}
	}

    /**
     * Startup work for onCreate. Both branches register the power receiver, load settings and the
     * remembered address, create the presenter and finish on devices without BLE. Only a fresh
     * start also sends the analytics page and initializes FaceBookManager.
     */
    private void checkOnSaveInstanceState(Bundle savedInstanceState) {

        if (mContext == null) return;

        if (savedInstanceState == null) {

            //Google Analytics
            TittleApplication.getAnalyticsTracker().sendTrackerPage("300000");
            //Google Analytics


            registerReceiver(mBluetoothReceiver, makeBluetoothIntentFilter());

            // The remembered MAC becomes the target address before any search starts.
            settingModel = SettingModel.getInstance(mContext);
            settingModel.getPreferences(this);
            mBluetoothDeviceAddress = settingModel.getMacAddress();

            try {
                FaceBookManager.getInstance(this);
                FaceBookManager.getInstance(this).initFacebook(savedInstanceState);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The profile is fetched only with a stored session id and when getNetworkCheck
            // returns false.
            mPresenter = new MainPresenter(this, this, getmDBManager());
            if (StaticData.getSessionId(mContext) != null) {
                if (NetworkCheck.getInstance(mContext).getNetworkCheck()) {
                    networkNotAvailable();
                } else {
                    mPresenter.getMyProfileData();
                    LogMJS.e("" + StaticData.getSessionId(mContext));
                }
            }

            // Without BLE support the activity finishes before views, services or scans are set
            // up.
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                finish();
                return;
            }


        } else {
            registerReceiver(mBluetoothReceiver, makeBluetoothIntentFilter());

            settingModel = SettingModel.getInstance(mContext);
            // A restored activity reloads the same settings, since static fields may keep stale
            // values from the old instance.
            settingModel.getPreferences(this);

            mBluetoothDeviceAddress = settingModel.getMacAddress();

            try {
                FaceBookManager.getInstance(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mPresenter = new MainPresenter(this, this, getmDBManager());
            if (StaticData.getSessionId(mContext) != null) {
                if (NetworkCheck.getInstance(mContext).getNetworkCheck()) {
                    networkNotAvailable();
                } else {
                    mPresenter.getMyProfileData();
                    LogMJS.e("" + StaticData.getSessionId(mContext));
                }
            }

            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                finish();
                return;
            }
        }

        // Clears all of the app's notifications each time this screen is created.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();


        appPrefer = PreferenceManager.getDefaultSharedPreferences(mContext);


        // Views must exist before setMode, whose updateViews writes to them. checkPermission sets
        // mBluetoothAdapter, which updateViews and checkBluetooth read.
        initViews();
        // The presenter's result arrives through getAppDataResult or getAppDataError, which fill
        // the service list.
        mPresenter.initAppData();

        checkPermission();

        // The E6Client singleton gets handlerE6 for its status and club messages.
        e6Client = E6Client.getInstance(this, handlerE6);

        TittleSimulatorData.getInstance(mContext).startSimulatorPoller();

        audio_play_d = MediaPlayer.create(mContext, R.raw.play_hitball_6);

        // The UART service is bound before the mode-0 search is queued, so a found device can be
        // connected.
        service_init();

        // Mode 41 saved by onSaveInstanceState restores the connected UI and battery text. Any
        // other saved mode starts a new search through mode 0.
        if (savedInstanceState != null && savedInstanceState.getInt("mode") == 41) {

            setMode(41);

            connectedBluetooth(true);

            launcher_main_txt_battery.setText(savedInstanceState.getString("launcher_main_txt_battery"));

        } else {
            setMode(0);

        }

    }

    // 블루투스
    private void checkPermission() {

        if (mContext == null) return;


        // Both legacy Bluetooth permissions are checked. A request uses code 100, which
        // onRequestPermissionsResult answers by binding the service again and restarting at mode
        // 0.
        if (checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED
                || checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_ADMIN);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN}, 100);
        } else {

            // The adapter is cached in the BlueAdapter singleton so later instances reuse it. A
            // device with no adapter finishes the activity.
            if (BlueAdapter.getInstance().getAdapter() == null) {

                mBluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                BlueAdapter.getInstance().setAdapter(mBluetoothAdapter);
            } else {
                mBluetoothAdapter = BlueAdapter.getInstance().getAdapter();
            }

            if (mBluetoothAdapter == null) {
                finish();
                return;
            }
        }

    }

    /**
     * The dialog is built once. OK forgets the saved address unless the mode is 14, then searches
     * again, so the nearest device can be registered in place of the old one.
     */
    private void differentDialog() {

        if (mContext == null) return;


        try {
            if (mDifferentDialog == null) {
                mDifferentDialog = new TittleDialog(mContext, getString(R.string.unregistered_device)).setPositiveButton(
                        getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if (mode != 14) {
                                    settingModel.setMacAddress("");
                                    settingModel.savePreferences(mContext);

                                    mBluetoothDeviceAddress = "";
                                }

                                setMode(21);

                            }
                        }).setNegativeButton(
                        getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();

            }

            if (!mDifferentDialog.isShowing() && !isFinishing()) {
                mDifferentDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets both flags and install labels first, so an app removed since the last check shows as
     * installable again. Matching compares package names ignoring case. mSimulatorName and
     * mPackage end up holding the last app scanned.
     */
    private void getAppData() {
        isTittleSimulator = false;
        isTittle = false;

        launcher_service_install_simulator.setText(R.string.launcher_install);
        launcher_service_install_tittle.setText(R.string.launcher_install);

        PackageManager packageManager = mContext.getPackageManager();
        List<ApplicationInfo> packageInfo = packageManager.getInstalledApplications(0);
        for (ApplicationInfo app : packageInfo) {
            mSimulatorName = String.valueOf(app.loadLabel(packageManager));
            mPackage = app.packageName;

            if (mPackage.equalsIgnoreCase(mContext.getString(R.string.launcher_app_packege_1))) {
                mSimulatorPackage = mPackage;
                isTittleSimulator = true;
                launcher_service_install_simulator.setText(R.string.launcher_play);
            }

            if (mPackage.equalsIgnoreCase(mContext.getString(R.string.launcher_app_packege_5))) {
                mTittlePackage = mPackage;
                isTittle = true;
                launcher_service_install_tittle.setText(R.string.launcher_play);
            }
        }
    }

    /**
     * Returns the shared static value, "" until a scan has seen a device.
     */
    public static String getDeviceName() {
        return mBluetoothDeviceName;
    }

    public static String getDeviceAddress() {
        return mBluetoothDeviceAddress;
    }

    /**
     * Static so other screens can read the link state without an instance of this activity.
     */
    public static int getConnectionState() {
        return mConnectionState;
    }

    public static byte getM_oReceiveClubInfo() {
        return m_oReceiveClubInfo;
    }

    /**
     * Sets a quick name from stored values at once. The first call queues mUserHandler message 0,
     * which also loads the image; later calls queue message 1 for the name only. The finally block
     * clears m_bIsFirst on either path.
     */
    private void getBitmapData() {

        if (mContext == null) return;

        try {
            // An empty stored profile_name prefers the FaceBookManager name; otherwise the stored
            // name is shown.
            if (StaticData.getPreferencesStr(mContext, "profile_name", "").length() == 0) {

                String fbName = FaceBookManager.getInstance(this).getmFacebookName();

                if (fbName != null && !fbName.equals("")) {
                    launcher_gnb_txt_user.setText(FaceBookManager.getInstance(this).getmFacebookName());
                } else {
                    launcher_gnb_txt_user.setText(StaticData.getPreferencesStr(mContext, "profile_name", getString(R.string.guest)));
                }

            } else {
                launcher_gnb_txt_user.setText(StaticData.getPreferencesStr(mContext, "profile_name", getString(R.string.guest)));
            }

            if (m_bIsFirst) {
                mUserHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                mUserHandler.sendEmptyMessageDelayed(1, 1000);
            }

        } catch (Exception e) {


            // On failure the stored profile_name is shown; only when it is empty is the guest text
            // used and the image cleared.
            String profileName = StaticData.getPreferencesStr(mContext, "profile_name", "");
            if (profileName != null && !profileName.equals("")) {
                launcher_gnb_txt_user.setText(profileName);
            } else {
                launcher_gnb_txt_user.setText(getString(R.string.guest));

                launcher_gnb_img_user.setImageBitmap(null);
            }
        } finally {
            m_bIsFirst = false;
        }
    }

    /**
     * Finds all views and attaches iClick to each clickable one. It must run before any code that
     * calls updateViews or setBleClubInfo.
     */
    private void initViews() {

        if (mContext == null) return;


        // These address angle values overwrite any stored ones on every start, and the debug text
        // reads them back.
        StaticData.savePreferencesInt(mContext, "address_ang_min", 1000);
        StaticData.savePreferencesInt(mContext, "address_ang_max", 2200);

        launcher_main_img_menu = findViewById(R.id.launcher_main_img_menu);
        main_btn_power_off = findViewById(R.id.main_btn_power_off);
        launcher_main_img_sound = findViewById(R.id.launcher_main_img_sound);
        launcher_main_img_store = findViewById(R.id.launcher_main_img_store);
        launcher_main_progress = findViewById(R.id.launcher_main_progress);
        launcher_main_img_logo = findViewById(R.id.launcher_main_img_logo);
        launcher_main_img_battery = findViewById(R.id.launcher_main_img_battery);
        launcher_main_img_battery_ani = findViewById(R.id.launcher_main_img_battery_ani);
        launcher_main_img_tittle = findViewById(R.id.launcher_main_img_tittle);
        launcher_main_txt_tittle = findViewById(R.id.launcher_main_txt_tittle);
        launcher_main_txt_battery = findViewById(R.id.launcher_main_txt_battery);
        launcher_main_txt_club = findViewById(R.id.launcher_main_txt_club);
        launcher_main_img_change = findViewById(R.id.launcher_main_img_change);
        launcher_main_img_regist = findViewById(R.id.launcher_main_img_regist);
        launcher_main_txt_regist = findViewById(R.id.launcher_main_txt_regist);

        launcher_service_e6golf = findViewById(R.id.launcher_service_e6golf);
        launcher_service_simulator = findViewById(R.id.launcher_service_simulator);
        launcher_service_fungolf = findViewById(R.id.launcher_service_fungolf);
        launcher_service_tittle = findViewById(R.id.launcher_service_tittle);
        launcher_service_galaxywatch = findViewById(R.id.launcher_service_galaxywatch);
        launcher_service_applewatch = findViewById(R.id.launcher_service_applewatch);

        launcher_main_txt_install_1 = findViewById(R.id.launcher_main_txt_install_1);
        launcher_service_install_simulator = findViewById(R.id.launcher_service_install_simulator);
        launcher_service_install_fungolf = findViewById(R.id.launcher_service_install_fungolf);
        launcher_service_install_tittle = findViewById(R.id.launcher_service_install_tittle);
        launcher_main_txt_install_5 = findViewById(R.id.launcher_main_txt_install_5);
        launcher_main_txt_install_6 = findViewById(R.id.launcher_main_txt_install_6);


        launcher_main_img_menu.setOnClickListener(iClick);
        main_btn_power_off.setOnClickListener(iClick);
        launcher_main_img_sound.setOnClickListener(iClick);
        launcher_main_img_store.setOnClickListener(iClick);
        launcher_main_img_change.setOnClickListener(iClick);
        launcher_main_img_regist.setOnClickListener(iClick);
        launcher_main_txt_regist.setOnClickListener(iClick);

        launcher_service_e6golf.setOnClickListener(iClick);
        launcher_service_simulator.setOnClickListener(iClick);
        launcher_service_fungolf.setOnClickListener(iClick);
        launcher_service_tittle.setOnClickListener(iClick);
        launcher_service_galaxywatch.setOnClickListener(iClick);
        launcher_service_applewatch.setOnClickListener(iClick);
        findViewById(R.id.launcher_service_e6pc).setOnClickListener(iClick);
        findViewById(R.id.launcher_service_e6ios).setOnClickListener(iClick);
        findViewById(R.id.launcher_service_opendevice).setOnClickListener(iClick);
        // One GuideDialog serves the three guide entries, each opening a different page.
        m_gd = new GuideDialog(this);
        m_gd.initData();

        // The icon follows voice setting 2, as in updateViews.
        if (TittleApplication.get_sharedSettingModel().getVoice() == 2) {
            launcher_main_img_sound.setImageResource(R.drawable.ic_header_sound);
        } else {
            launcher_main_img_sound.setImageResource(R.drawable.ic_header_mute);
        }

        dlDrawer = findViewById(R.id.drawer_layout);

        dtToggle = new ActionBarDrawerToggle(this, dlDrawer, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }
        };
        // The toggle's drawer callbacks only call through, so opening and closing come from
        // iClick.
        dlDrawer.setDrawerListener(dtToggle);

        drawer = findViewById(R.id.drawer);

        launcher_gnb_layout_root = findViewById(R.id.launcher_gnb_layout_root);
        launcher_gnb_layout_out = findViewById(R.id.launcher_gnb_layout_out);
        launcher_gnb_img_user = findViewById(R.id.launcher_gnb_img_user);
        launcher_gnb_txt_user = findViewById(R.id.launcher_gnb_txt_user);
        launcher_gnb_layout_partner = findViewById(R.id.launcher_gnb_layout_partner);
        launcher_gnb_layout_e6golf = findViewById(R.id.launcher_gnb_layout_e6golf);
        launcher_gnb_layout_simul = findViewById(R.id.launcher_gnb_layout_simul);
        launcher_gnb_layout_anal = findViewById(R.id.launcher_gnb_layout_anal);
        launcher_gnb_layout_gear = findViewById(R.id.launcher_gnb_layout_gear);
        launcher_gnb_layout_device = findViewById(R.id.launcher_gnb_layout_device);
        launcher_gnb_layout_help = findViewById(R.id.launcher_gnb_layout_help);
        launcher_gnb_layout_www = findViewById(R.id.launcher_gnb_layout_www);
        launcher_gnb_layout_settings = findViewById(R.id.launcher_gnb_layout_settings);
        launcher_gnb_layout_version = findViewById(R.id.launcher_gnb_layout_version);
        launcher_gnb_txt_debug = findViewById(R.id.launcher_gnb_txt_debug);
        launcher_gnb_txt_debug.setText("Version : 1.6");

        launcher_main_txt_null = findViewById(R.id.launcher_main_txt_null);
        launcher_main_service_list = findViewById(R.id.launcher_main_service_list);

        launcher_gnb_layout_root.setOnClickListener(iClick);
        launcher_gnb_layout_out.setOnClickListener(iClick);
        launcher_gnb_img_user.setOnClickListener(iClick);
        launcher_gnb_layout_partner.setOnClickListener(iClick);
        launcher_gnb_layout_e6golf.setOnClickListener(iClick);
        launcher_gnb_layout_simul.setOnClickListener(iClick);
        launcher_gnb_layout_anal.setOnClickListener(iClick);
        launcher_gnb_layout_gear.setOnClickListener(iClick);
        launcher_gnb_layout_device.setOnClickListener(iClick);
        launcher_gnb_layout_help.setOnClickListener(iClick);
        launcher_gnb_layout_www.setOnClickListener(iClick);
        launcher_gnb_layout_settings.setOnClickListener(iClick);

        // The version row is hidden, and its text is set from the literal above.
        launcher_gnb_layout_version.setVisibility(View.GONE);


        // For language code "zh" the store icon is made invisible but still takes up its space.
        if (getString(R.string.lang_code).equalsIgnoreCase("zh")) {
            launcher_main_img_store.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Power actions broadcast under the app's service package, handled by mBluetoothReceiver.
     */
    private static IntentFilter makeBluetoothIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mellatec.tittlex.service.ACTION_BLUETOOTH_ON");
        intentFilter.addAction("com.mellatec.tittlex.service.ACTION_BLUETOOTH_OFF");
        intentFilter.addAction("com.mellatec.tittlex.service.ACTION_BLUETOOTH_TURNING_ON");
        intentFilter.addAction("com.mellatec.tittlex.service.ACTION_BLUETOOTH_TURNING_OFF");
        return intentFilter;
    }

    /**
     * Local time with zero-padded fields down to seconds, used for both the date and the
     * registration stamp of a SwingLog.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

	Intent timeServiceIntent;

	// when set, finishing skips the BLE/UART service release
	boolean mSkipServiceRelease;

	/**
	 * The five actions handled by UARTStatusChangeReceiver.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
		return intentFilter;
	}

	/**
	 * Reads hexValues, which the type 10 handler fills just before calling. Each call prepends one
	 * line, so mRawData lists the newest first. A step other than 2 publishes the lines and arms
	 * the ready prompt. Step 2 speaks the ready prompt once while E6Client is armed and connected.
	 */
	private void popupInfomation() {
		Context mContext = this.mContext;
		if (mContext == null) return;
		// Example: bytes 0x01, 0x2C give 300 and 0xFF, 0x38 give -200 after the short cast.
		int[] data = hexValues;
		// each raw value is a big-endian 16-bit pair
		short raw1 = (short) (data[2] * 256 + data[3]);
		short raw2 = (short) (data[4] * 256 + data[5]);
		short raw3 = (short) (data[6] * 256 + data[7]);
		short raw4 = (short) (data[8] * 256 + data[9]);
		short raw5 = (short) (data[10] * 256 + data[11]);
		short raw6 = (short) (data[12] * 256 + data[13]);
		short step = (short) data[14];
		int extra1 = data[15];
		int extra2 = data[16];
		int extra3 = data[17];
		// The step value is saved on every packet, whichever branch follows.
		StaticData.savePreferencesInt(mContext, "is_raw_data_step", step);
		String line = raw1 + ", " + raw2 + ", " + raw3 + ", " + raw4 + ", " + raw5 + ", " + raw6
				+ ".\n";
		mRawData = line + mRawData;
		if (step != 2) {
			TittleSimulatorData.getInstance(this.mContext).setRawDataProperties(mRawData);
			LogMJS.e("step : " + step + " = " + mRawData);
			mRawData = "";
			m_isReady = true;
		} else {
			if (m_isReady && E6Client.isM_arm() && E6Client.isConnected()) {
				TittleApplication.get_sharedTTS().speak(getString(R.string.e6_ready));
				m_isReady = false;
			}
			LogMJS.e("step : " + step);
		}
	}

	/**
	 * Teardown for onDestroy. With mSkipServiceRelease set it saves settings and sends the setting
	 * packet but keeps the scan, receivers and services. Otherwise it also stops scanning,
	 * unregisters, disconnects, unbinds and stops the UART service and TimeService.
	 */
	private void rotationFinish() {
		if (mSkipServiceRelease) {
			try {
				if (settingModel != null) {
					settingModel.savePreferences(this);
				}
				FaceBookManager.getInstance(this).onDestroyCall();
				TittleApplication.get_sharedBleInterface()
						.setBleSystemSettingPacket(TittleApplication.get_sharedSettingModel().getSwing_address(), 1);
				bAutoConnection = false;
				TittleSimulatorData.getInstance(mContext).setDeleteProperties();
				RecycleUtils.recursiveRecycle(getWindow().getDecorView());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				System.gc();
			}
		} else {
			try {
				if (settingModel != null) {
					settingModel.savePreferences(this);
				}
				FaceBookManager.getInstance(this).onDestroyCall();
				TittleApplication.get_sharedBleInterface()
						.setBleSystemSettingPacket(TittleApplication.get_sharedSettingModel().getSwing_address(), 1);
				// The packet is sent while the link may still be up, and before the disconnect and
				// unbinding below.
				scanLeDevice(false);
				unregisterReceiver(mBluetoothReceiver);
				bAutoConnection = false;
				// bAutoConnection was cleared on the line before, so disconnectBle does not
				// schedule a search.
				disconnectBle();
				LocalBroadcastManager.getInstance(this).unregisterReceiver(UARTStatusChangeReceiver);
				unbindService(mServiceConnection);
				if (mUartService != null) {
					mUartService.disconnect();
					mUartService.close();
					mUartService.stopSelf();
					mUartService = null;
				}
				stopService(timeServiceIntent);
				TittleSimulatorData.getInstance(mContext).setDeleteProperties();
				RecycleUtils.recursiveRecycle(getWindow().getDecorView());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// TTS and the activity stack are released even when an earlier step throws.
				TTSManager.getInstance(this).release();
				ActivityTask.getInstance().clear();
				System.gc();
			}
		}
	}

	/**
	 * Hands the club code, the current SwingLog and the optional simulator data to
	 * TittleSimulatorData. swingInfoPacket passes null for the simulator data.
	 */
	private void saveHistory(SimulatorDataDTO dto) {
		if (mContext == null) return;
		LogMJS.e("jstest0605 TittleSimulatorData.getInstance( mContext ).setBallDataObjectProperties( mClubCode, mSwingLogDto, dto )");
		TittleSimulatorData.getInstance(mContext).setBallDataObjectProperties(mClubCode, mSwingLogDto, dto);
		mSimulatorResult = false;
	}

	/**
	 * searchs devices.
	 * 
	 * @param enable
	 *            flag
	 */
	private void scanLeDevice(final boolean enable) {
		if (mContext == null) return;
        LogMJS.e("jstest scanLeDevice() enable:"+enable+", thread:"+scanDeviceThread);

        // Starting does nothing while mScanStop is set or a thread already exists. Stopping
        // interrupts the thread, which stops the LE scan itself as it exits.
        if (enable) {
            if(mScanStop) return;
            if (scanDeviceThread == null) {
                scanDeviceThread = new ScanDeviceThread(mScanHandler);
                scanDeviceThread.start();
            }
        } else {
            if (scanDeviceThread != null) {
                scanDeviceThread.stopScan();
                scanDeviceThread = null;
            }
        }
	}

	/**
	 * Builds a spoken summary of the current swing from the "setting_tts_type" preference, and
	 * says nothing while E6Client is connected and authenticated. It needs mSwingLogDto to be set.
	 */
	private void selectedSpeakType(String Message) {
        if (mContext == null ) return;

        if (e6Client != null &&
                E6Client.isConnected() &&
                E6Client.isAuthenticated()) {
            return;
        }
        int type = StaticData.getPreferencesInt(mContext, "setting_tts_type", 0);
        switch (type) {
            case 0:
                break;
            case 1:
                if (TittleApplication.get_sharedSettingModel().getHead_speed_unit() == 3) {
                    // Head speed has one decimal and its dot is replaced by the spoken point word,
                    // so 38.4 becomes 38, the point word, then 4.
                    Message = getString(R.string.speak_head_speed_mph) + String.format(Locale.US, "%.1f", mSwingLogDto.getHeadspeed()) + getString(R.string.speak_head_unit_mph);
                } else {
                    Message = getString(R.string.speak_head_speed_ms) + String.format(Locale.US, "%.1f", mSwingLogDto.getHeadspeed()) + getString(R.string.speak_head_unit_ms);
                }

                Message = Message.replace(".", getString(R.string.speak_point));

                break;
            case 2:
                // A tempo of 0.8 or less, or 6 or more, is not spoken. For example 3.2 is read
                // with the point word in place of the dot.
                if (mSwingLogDto.getTempo() <= 0.8f || mSwingLogDto.getTempo() >= 6.f) {
                    Message = "";
                } else {
                    Message = getString(R.string.speak_tempo) + mSwingLogDto.getTempo() + getString(R.string.speak_tempo_one);
                    Message = Message.replace(".", getString(R.string.speak_point));
                }
                break;
            case 3:
                Message = getString(R.string.speak_swing_score) + mSwingLogDto.getSwing_score() + getString(R.string.speak_swing_score2);
                break;
            case 4:
                Message = getString(R.string.speak_clubrelease) + mSwingLogDto.getClubrelease_rate() + getString(R.string.speak_clubrelease_percent);
                break;
            case 5:
                Message = getString(R.string.speak_classification) + mSwingLogDto.getSwingtype() + getString(R.string.speak_classification2);
                break;
            default:
                Message = "";
                break;
        }
        LogMJS.e("TTS 메세지 == "+Message);
		// An empty message, from type 0 or an out-of-range tempo, skips speaking.
		if (!Message.equals("")) {
			TittleApplication.get_sharedTTS().speak(Message);
		}
	}

	/**
	 * Posts the device identifier given as the serial, with the app UUID and push key, to
	 * addSerialNumber.do. Any response moves to mode 13, whatever its code.
	 */
	private void sendSerial(String _serial) {
		if (mContext == null) return;
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("uuid", H5Util.getUUID(this));
		postParams.put("serialNumber", _serial);
		postParams.put("pushKey", H5Util.getRegistrationId(this));
		H5Request request = new H5Request(mContext, H5Request.BASE_URL + "addSerialNumber.do", postParams, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				LogMJS.e("H5Request.onResponse " + json.toString());
				String code;
				try {
					code = json.optString("code");
				} catch (Exception e) {
					e.getMessage();
					code = "";
				}
				if ("S".equals(code)) {

				}
				setMode(13);
			}
		});
		requestQueue.add(request);
	}

	/**
	 * Binds the UART service, registers the GATT receiver and starts TimeService. The intent is
	 * kept so rotationFinish can stop the service.
	 */
	private void service_init() {
		if (mContext == null) return;
		bindService(new Intent(this, UartService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
		LocalBroadcastManager.getInstance(this).registerReceiver(UARTStatusChangeReceiver, makeGattUpdateIntentFilter());
		startService(timeServiceIntent = new Intent(this, TimeService.class));
	}

	/**
	 * Static setter for the shared state the UART receiver and connect calls also write.
	 */
	public static void setConnectionState(int mConnectionState) {
		LauncherActivityEx.mConnectionState = mConnectionState;
	}

	public static void setM_oReceiveClubInfo(byte m_oReceiveClubInfo) {
		LauncherActivityEx.m_oReceiveClubInfo = m_oReceiveClubInfo;
	}

    //VCIM
    private double mCIMsfa;

    //HV 계산
    private double mCFASp;

    /**
     * Static and starts at 0, which is BluetoothProfile.STATE_DISCONNECTED, so a fresh process
     * counts as disconnected.
     */
    private static int mConnectionState = 0;

    private static final int REQUEST_GPS = 101;
    private static final int REQUEST_APP_CLOSE = 2000;
    /**
     * Matches the request code used in checkPermission.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;

    /**
     * Field initializers run before the constructor body, so this null is assigned first and the
     * handler built in the constructor is kept.
     */
    private Handler mBluetoothHandler = null;


    /**
     * Cleared on back press.
     */
    boolean bSearching = false;

    /**
     * Parses a type 2 swing packet into a new SwingLog and stores each value in preferences. It
     * then either saves the shot locally or sends it to E6Client, and shows the result dialog.
     * Each field has its own try, so one bad value leaves the others intact.
     */
    private void swingInfoPacket(byte[] packet)
    {

        if(mContext == null)
            return;

        float headSpeed=0;
        float tempo=0 ;

        // Fills hexValues, which every field below reads.
        getHexInteger(packet);

        mSwingLogDto = new SwingLog();
        mSwingLogDto.setSwing_seq(mSwing_seq);
        mSwingLogDto.setClub(mClubName);
        mSwingLogDto.setClub_code(mClubCode);
        mSwingLogDto.setDate(this.getDateTime());

        mSwingLogDto.setMotion(StaticData.getPreferencesInt(mContext, "motion", 0));

        // location info
        try {
            // The hole is always "-" here; both branches set the same value.
            mSwingLogDto.setHole_info("-");
        } catch (Exception Ex) {
            LogMJS.e("GPS 정보가 없음");
            mSwingLogDto.setHole_info("-");
        }
        mSwingLogDto.setReg_dt(this.getDateTime());

        //distance unit.
        String distanceUnit;
        try {
            // Byte 2 equal to 1 means meters ("M"); any other value means yards ("Y").
            distanceUnit = (hexValues[2]==1)?"M":"Y";
            mSwingLogDto.setDistance_unit(distanceUnit);
            StaticData.savePreferencesStr(mContext, "swing_distance_unit", distanceUnit + "");
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }

        //distance.
        float distance = 0;
        try{

            // Distance is a big-endian pair in hundredths: 0x30, 0x39 gives 12345, which is
            // 123.45.
            distance =  (hexValues[3] * 256 + hexValues[4])/100.0f;

            // Units 1 and 2 store the same value; any other unit leaves the SwingLog distance
            // unset, but the local value still gates the E6 shot below.
            if(TittleApplication.get_sharedSettingModel().getUnit() == 1){

                mSwingLogDto.setDistance(distance);
                StaticData.savePreferencesStr(mContext,"swing_distance",distance+"");

            } else if(TittleApplication.get_sharedSettingModel().getUnit() == 2){

                mSwingLogDto.setDistance(distance);
                StaticData.savePreferencesStr(mContext,"swing_distance",distance+"");

            }
        }catch(Exception e1){
            e1.printStackTrace();
        }

        //headspeedunit.
        String sHeadSpeedUnit = "";
        try {
            // Byte 5 equal to 3 is labelled MPH, any other value m/s; the raw code is stored in
            // the SwingLog.
            sHeadSpeedUnit = (hexValues[5]==3)? "MPH":"m/s";
            mSwingLogDto.setHeadspeedUnit(hexValues[5]);
            StaticData.savePreferencesStr(mContext, "head_speed_unit", sHeadSpeedUnit + "");
        }catch(Exception e1){
            e1.printStackTrace();
        }

        //head speed.
        int hexValue = 0;
        try {
            // Head speed is a big-endian pair in hundredths: 0x0F, 0x00 gives 3840, which is 38.4.
            hexValue = hexValues[6] * 256 + hexValues[7];

            headSpeed = hexValue/100.0f;

            StaticData.savePreferencesStr(mContext,"head_speed", headSpeed+"");
            mSwingLogDto.setHeadspeed(headSpeed);
        }catch(Exception e1){
            e1.printStackTrace();
        }

        //tempo.
        try {
            // Tempo is one byte in tenths: 32 gives 3.2.
            tempo = hexValues[8]/10.0f;
            mSwingLogDto.setTempo(tempo);
            StaticData.savePreferencesStr(mContext,"tempo", tempo+"");
        }catch(Exception e1){
            e1.printStackTrace();
        }

        //club path dir.
        String sClubPathDir = "";
        try {
            // A direction byte of 5 means left ("L"); any other value means right.
            sClubPathDir = (hexValues[9]== 5)?"L":"R";
            StaticData.savePreferencesStr(mContext,"club_path_dir", sClubPathDir);
            mSwingLogDto.setClubpath_dir(sClubPathDir);
        }catch(Exception e1){
            e1.printStackTrace();
        }

        //club path.
        float clubPathDegree = 0;
        try{
            int clubPathHigh = hexValues[10] ;
            int clubPathLow = hexValues[11] ;
            // The club path is a pair in tenths of a degree: 0, 25 gives 2.5.
            clubPathDegree = (clubPathHigh*256+clubPathLow)/10.0f;
            mSwingLogDto.setClubpath(clubPathDegree);
            StaticData.savePreferencesStr(mContext,"club_path", clubPathDegree+"");
        }catch(Exception e1){
            e1.printStackTrace();
        }

        //facce angle dir.
        String sFaceAngleDir = "";
        try{
            // The same rule as the club path direction: 5 means left, anything else right.
            sFaceAngleDir = (hexValues[12]== 5)?"L":"R";
            StaticData.savePreferencesStr(mContext,"face_angle_dir", sFaceAngleDir);
            mSwingLogDto.setFaceangle_dir(sFaceAngleDir);
        }catch(Exception e1){
            e1.printStackTrace();
        }

        //face angle.
        float faceAngleDegree = 0;
        try{
            int faceAngleHigh = hexValues[13];
            int faceAngleLow = hexValues[14];

            faceAngleDegree = (faceAngleHigh*256+faceAngleLow)/10.0f;
            mSwingLogDto.setFaceangle(faceAngleDegree);
            StaticData.savePreferencesStr(mContext,"face_angle", faceAngleDegree+"");
        }catch(Exception e1){
            e1.printStackTrace();
        }

        //Swing Type.
        try{
            // The swing type text comes from the signed packet byte, while the stored code uses
            // the unsigned value from hexValues.
            StaticData.savePreferencesStr(mContext, "swing_type", StaticData.getSwingType(mContext, packet[15]));
            mSwingLogDto.setSwingtype(StaticData.getSwingType(mContext, packet[15]));
            mSwingLogDto.setSwingtype_code(hexValues[15]);
        }catch(Exception e1){
            e1.printStackTrace();
        }

        //sensor speed.
        float sensorSpeed = 0;
        try{
            // Sensor speed is a pair in hundredths, like the head speed.
            sensorSpeed = (hexValues[16] * 256 + hexValues[17])/100.0f;
            mSwingLogDto.setSensor_speed(sensorSpeed);
            StaticData.savePreferencesStr(mContext,"sensor_speed", sensorSpeed+"");

            LogMJS.e("sensorSpeed : " + sensorSpeed);
            LogMJS.e("sensorSpeed sensorValue : " + hexValues[16]+" : "+ hexValues[17]);
        }catch(Exception e1){
            e1.printStackTrace();
        }

        //release rate.
        int clubReleaseRate;
        try{
            // The release rate at byte 18 is read only from 20-byte packets. Shorter packets leave
            // both rate fields at the SwingLog's own default.
            if(hexValues.length == 20){
                clubReleaseRate = hexValues[18];
                mSwingLogDto.setClubrelease_rate(clubReleaseRate);
                mSwingLogDto.setRelease_score(clubReleaseRate);
                StaticData.savePreferencesStr(mContext,"club_release_rate", clubReleaseRate+"");
                LogMJS.e("clubReleaseRate : " + clubReleaseRate+" %, hex.length = "+hexValues.length);
            }
        }catch(Exception e1){
            e1.printStackTrace();
        }

        try {
            mSwingLogDto.setSwing_score(0);
        }catch(Exception e1){
            e1.printStackTrace();
        }

        // The fixed coefficients from the constructor go into every SwingLog unchanged.
        mSwingLogDto.setCIMsfa(mCIMsfa);
        mSwingLogDto.setCIMsfn(mCIMsfn);
        mSwingLogDto.setCIMspa(mCIMspa);
        mSwingLogDto.setCIMspn(mCIMspn);

        //HV 계산
        mSwingLogDto.setCFASp(mCFASp);
        mSwingLogDto.setCPASp(mCPASp);
        mSwingLogDto.setCFASa(mCFASa);
        mSwingLogDto.setCPASa(mCPASa);
        mSwingLogDto.setCFASn(mCFASn);
        mSwingLogDto.setCPASn(mCPASn);

        mSwingLogDto.setCHSV(mCHSV);
        mSwingLogDto.setCBVS(mCBVS);
        mSwingLogDto.setCBFV(mCBFV);
        mSwingLogDto.setCBPV(mCBPV);
        mSwingLogDto.setCDF(mCDF);
        mSwingLogDto.setCPGV(mCPGV);
        mSwingLogDto.setCDFF(mCDFF);
        mSwingLogDto.setCDFP(mCDFP);
        mSwingLogDto.setCDFR(mCDFR);
        mSwingLogDto.setCSFF(mCSFF);
        mSwingLogDto.setCSFR(mCSFR);
        mSwingLogDto.setCSBR(mCSBR);


        // Without an authenticated E6 link the swing is saved locally through saveHistory.
        if(e6Client == null || !E6Client.isConnected() || !E6Client.isAuthenticated()){

            try{
                mSimulatorResult = true;

                saveHistory(null);
            }catch(Exception ex){
                ex.printStackTrace();
            }

        }else if(E6Client.isConnected() && E6Client.isAuthenticated() && (m_oReceiveClubInfo == 15 || distance >= 5)) {

            // With E6 connected, a shot is sent only for club 15 or a distance of at least 5.
            // Otherwise the swing is neither saved nor sent, but the dialog still shows. The
            // presenter's club data supplies HV and GV.
            e6Client.logging("shot club:" + m_oReceiveClubInfo + ", HV:"+mPresenter.getClubData(m_oReceiveClubInfo).getHv()+", GV:"+mPresenter.getClubData(m_oReceiveClubInfo).getGv()+", UVc:"+mPresenter.getClubData(m_oReceiveClubInfo).getUvc()+ "SS:" + sensorSpeed + "HS:" + headSpeed + ", dist:" + distance);

            // Angles are signed for E6: left directions become negative, so a left path of 2.5 is
            // sent as -2.5 and stored that way in the SwingLog.
            if(sClubPathDir.equals("R") == false){
                clubPathDegree *= -1;
            }
            if (sFaceAngleDir.equals("R") == false) {
                faceAngleDegree *= -1;
            }

            mSwingLogDto.setClubpath(clubPathDegree);
            mSwingLogDto.setFaceangle(faceAngleDegree);

            // clubpath, faceangle 부호 수정
            e6Client.SendShot(m_oReceiveClubInfo, mPresenter.getClubData(m_oReceiveClubInfo).getHv(), mPresenter.getClubData(m_oReceiveClubInfo).getGv(), mSwingLogDto);
            toast("E6Client sendShot");
        }

        // 결과창 다이얼로그 Analyser Tittle
        try {

            // The previous result dialog is closed before the new one opens, so only the latest
            // swing is shown.
            if(m_anal_popup != null){
                m_anal_popup.dismiss();
                m_anal_popup = null;
            }
            m_anal_popup = new TittleAnalyserDialog(mContext);
            m_anal_popup.show();
            m_anal_popup.updateData(mSwingLogDto);

        }catch(Exception err){
            err.printStackTrace();
        }

        LogMJS.e(" * mSwingLogDto * " + mSwingLogDto);


    }

    /**
     * Chooses the device from mAddresses, but only in search modes 21 to 25. Outside them it stops
     * a running scan.
     */
    private void updateSearch(){
        if(mContext == null)
            return;

        if(	mode == 21 ||
                mode == 22 ||
                mode == 23 ||
                mode == 24 ||
                mode == 25) {
            // Nothing found yet gives mode 22; scanning goes on, and the next tick checks again.
            if(mAddresses.size() == 0) {
                setMode(22);
                return;
            }else if(mAddresses.size() == 1){
                Iterator<String> it = mAddresses.keySet().iterator();
                String address = it.next();
                // With one device and no remembered address, that device is adopted. If it matches
                // the remembered one it is confirmed; any other address gives mode 25.
                if(mBluetoothDeviceAddress == null || mBluetoothDeviceAddress.length() == 0){

                    mBluetoothDeviceAddress = address;
                    settingModel.setMacAddress(address);

                }else if(mBluetoothDeviceAddress.equalsIgnoreCase(address)){
                    settingModel.setMacAddress(mBluetoothDeviceAddress);
                }else{
                    setMode(25);
                    return;
                }
                setMode(26);
                return;
            }else if(mAddresses.size() > 1){
                // With several devices, a remembered address must be among them or the method
                // falls through to mode 24. With none remembered, the strongest RSSI wins: {A:
                // -70, B: -55} picks B.
                int maxRSSI = Integer.MIN_VALUE;
                String maxAddress = "";
                if(mBluetoothDeviceAddress != null && mBluetoothDeviceAddress.length() > 0){
                    // a remembered device only matches its own address
                    for(String macaddr : mAddresses.keySet()){
                        if(macaddr==null || macaddr.length()==0) continue;

                        if(macaddr.equalsIgnoreCase(mBluetoothDeviceAddress)){
                            settingModel.setMacAddress(mBluetoothDeviceAddress);
                            setMode(26);
                            return;
                        }
                    }
                } else {
                    // no remembered device: pick the strongest signal
                    for(String macaddr : mAddresses.keySet()){
                        if(macaddr==null || macaddr.length()==0) continue;

                        int rssi = mAddresses.get(macaddr);
                        if(maxRSSI < rssi) {
                            maxAddress = macaddr;
                            maxRSSI = rssi;
                        }
                    }
                }

                // maxAddress is only filled in the no-remembered-address branch, so a remembered
                // address without a match reaches mode 24.
                if(maxAddress!= null && maxAddress.length() > 0){
                    mBluetoothDeviceAddress = maxAddress;
                    settingModel.setMacAddress(maxAddress);
                    setMode(26);
                    return;
                }

            }
            setMode(24);
        } else {
            if (mScanning) {
                scanLeDevice(false);
            }
        }
    }

    /**
     * Finishes the activity 2 s later on the thread that calls it.
     */
    public void appClose(){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };

        Handler handler = new Handler();
        handler.postDelayed(runnable, 2000);
    }

    /**
     * Returns true only when Bluetooth is already on. If it is off, it tries
     * UtilDevice.setBluetoothEnable and returns true on success. Otherwise it opens the system
     * request once, and mBluetoothRequestEnable blocks further requests until the result arrives.
     */
    public boolean checkBluetooth()
    {
        if(mContext == null)
            return false;

        if(mBluetoothAdapter.isEnabled() == false) {
            if(mBluetoothRequestEnable)
                return false;

            if(UtilDevice.setBluetoothEnable(mContext, true)) {
                return true;
            } else {
                mBluetoothRequestEnable = true;
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }

            return false;
        }

        return true;
    }

    /**
     * Only starts a connect. The state is set to connecting before the service call, and the GATT
     * broadcasts report the outcome. An empty address returns false and changes nothing.
     */
    public boolean connectBle(String address)
    {
        if(mContext == null)
            return false;

        String log = "connectBle() " + address;

        if(address == null || address.length() == 0)
            return false;

        mConnectionState = BluetoothProfile.STATE_CONNECTING;
        if(mUartService != null)
            mUartService.connect(address);
        lastReceiveTime = System.currentTimeMillis();

        return true;
    }

    /**
     * Shows the connected dialog and remembers the new state. The connected UI and command chain
     * start 3 s later through mBluetoothHandler 0. Removing both 0 and 1 first means only the
     * latest change is applied.
     */
    public void connectedBluetooth(boolean device)
    {
        if (mContext == null)
            return;

        if(mContext != null && mConnectDialog == null)
            mConnectDialog = new TittleDialog(mContext, getString(R.string.clubsetting_2_text3), getString(R.string.ok)).getDialog();

        if(mContext != null && mConnectDialog != null) {
            mConnectDialog.setMessage(getString(R.string.clubsetting_2_text3));
            mConnectDialog.show();
        }

        mConnectedDevice = device;

        mBluetoothHandler.removeMessages(0);
        mBluetoothHandler.removeMessages(1);
        mBluetoothHandler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * Marks the link as disconnecting, asks the service to disconnect, resets session values, and
     * then schedules a reconnect if auto-reconnect is still on. Callers that want the link to stay
     * down clear bAutoConnection first.
     */
    public void disconnectBle() {
        if(mContext == null)
            return;

        mConnectionState = BluetoothProfile.STATE_DISCONNECTING;
        if(mUartService != null)
            mUartService.disconnect();
        lastReceiveTime = System.currentTimeMillis();
        if(connectTime > 0){
            connectTime = 0;
            mTTSPlayTime = 0;
            mDeviceBattery = 0;
        }
        checkBleReconnect();
    }

    /**
     * The counterpart of connectedBluetooth: it drops queued updates and applies the disconnected
     * UI after the same 3 s delay.
     */
    public void disconnectedBluetooth(boolean device) {
        if(mContext == null)
            return;

        mConnectedDevice = device;

        mBluetoothHandler.removeMessages(0);
        mBluetoothHandler.removeMessages(1);
        mBluetoothHandler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    public void getAppDataResult(IntroduceResult data) {
        try {

            if(mContext != null && data != null && data.getIntroduce_info().size()>0){
                launcher_main_txt_null.setVisibility(View.GONE);
            }else{
                launcher_main_txt_null.setVisibility(View.VISIBLE);
                return;
            }

            List<IntroduceData> listService = data.getIntroduce_info();

            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            launcher_main_service_list.setLayoutManager(layoutManager);
            mServiceAdapter = new ServiceAdapter(this,listService);
            mServiceAdapter.setClickListener(this.iServiceClick);
            launcher_main_service_list.setAdapter(mServiceAdapter);
        }catch(Exception err) {
            err.printStackTrace();
            launcher_main_txt_null.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getAppDataError()
    {
        launcher_main_txt_null.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.launcher_activity3);
        // The layout must be set before checkOnSaveInstanceState, because initViews looks up its
        // views.
        LauncherActivity.mContext = this; // GuideDialog and DeviceActivity cast it to LauncherActivityEx
        checkOnSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        // Teardown runs before the superclass destroy, while the window and services are still
        // available.
        rotationFinish();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        if(mContext == null)
            return;

        // Clearing isDevice stops a late status reply from opening DeviceActivity after the user
        // has left.
        isDevice = false;
        FaceBookManager.getInstance(LauncherActivityEx.this).onPauseCall();
        super.onPause();
    }

    /**
     * Results with no case here go straight to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {   if(mContext == null)
            return;

        LogMJS.e("onActivityResult() requestCode:" + requestCode + ", resultCode:" + resultCode);

        switch (requestCode)
        {
            // Only clears the pending flag, so the next checkBluetooth may ask again if Bluetooth
            // is still off.
            case REQUEST_ENABLE_BT:
                mBluetoothRequestEnable = false;
                break;

            case REQUEST_GPS:
                if(mGPSDialog != null) {
                    mGPSDialog.dismiss();
                    mGPSDialog = null;
                }
                break;

            case REQUEST_APP_CLOSE:
            {
                // The activity finishes now, and appClose calls finish again about 3 s later.
                finish();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        appClose();
                    }
                }, 1000);
            }
            break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // bSearching is cleared before the default back handling.
        bSearching = false;
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(mContext == null)
            return;

        switch(requestCode)
        {
            case PERMISSION_REQUEST_CODE:
                // Reinitialisation needs both of the first two requested permissions. Granting
                // only one, or a cancelled request (no results), does nothing.
                if(grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                {
                    // Re-Service Init.
                    service_init();
                    // Mode 0 restarts the search after permissions arrive, as at startup.
                    setMode(0);

                }
                break;
        }
    }

    /**
     * Converts signed bytes to 0 to 255 and stores the result in the shared hexValues field as
     * well as returning it. A byte of -1 (0xFF) becomes 255, and positives are unchanged.
     */
    public int[] getHexInteger(byte[] hexArray){

        hexValues = new int[hexArray.length];

        if(hexArray != null && hexArray.length>0){

            for (int i=0;i<hexArray.length;i++){
                if (hexArray[i]==0){
                    hexValues[i]=0;
                }else if (hexArray[i]<0){
                    hexValues[i]=0xff & hexArray[i];
                }else{
                    hexValues[i]=hexArray[i];
                }
            }
        }
        return hexValues;
    }


    /**
     * These getters return the stored arrays themselves, not copies.
     */
    public byte[] getBleState(){
        return mBleState;
    }
    public byte[] getBleEvent(){
        return mBleEvent;
    }

    public EventType getBleEventType(){
        return bleEventType;
    }


    public int getDeviceBattery(){
        return mDeviceBattery;
    }

    public float getDeviceBatteryVolt(){
        return mDeviceBatteryVolt;
    }

    /**
     * Part of IMain and empty here: callers that hit a network problem just skip their network
     * step.
     */
    @Override
    public void networkNotAvailable()
    {

    }

    /**
     * Both counters are reset by stopConnection; receiveCount is also reset on each disconnect.
     */
    private long connectCount = 0;
    private long receiveCount = 0;

    /**
     * Set once the battery reads between 1 and 14 percent; nothing in this class clears it.
     */
    private boolean bLowBattery = false;
    private BluetoothAdapter mBluetoothAdapter = null;

    /**
     * Refreshes installed apps, the profile, the Bluetooth prompt and the club label on every
     * return to this screen. It resumes scanning in search modes, reconnects after another app had
     * the device, and resends the system setting packet with 1.
     */
    @Override
    protected void onResume(){
        if(mContext == null)
            return;

        FaceBookManager.getInstance(this).onReSumeCall();

       getAppData();
        getBitmapData();
        super.onResume();

        checkBle();

        // The "setting_trigger" preference defaults to "1" the first time it is found empty.
        if (StaticData.getPreferencesStr(mContext, "setting_trigger", "").equals("")){
            StaticData.savePreferencesStr(mContext, "setting_trigger", "1");
        }

        // Scanning resumes only when Bluetooth is on and the mode is one of the search codes 21 to
        // 25.
        if (checkBluetooth()) {
            if (mode == 21 || mode == 22 || mode == 23 || mode == 24 || mode == 25) {
                scanLeDevice(true);
            }
        }

        // After another app used the device, a link that is down is reconnected once Bluetooth is
        // on. The flag stays set, and the reconnect is retried on the next resume, while Bluetooth
        // is off.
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

        // Codes 1 to 15 get a short label and the club-setting icon; any other value clears the
        // label and shows the add icon. The labels match setBleClubInfo, so change both together.
        switch(LauncherActivityEx.getM_oReceiveClubInfo()){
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

        // Sent on every resume, whatever the connection state.
        TittleApplication.get_sharedBleInterface().setBleSystemSettingPacket(TittleApplication.get_sharedSettingModel().getSwing_address(), 1);

    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);
        if(mContext == null)
            return;

        // Only the mode and battery text are saved. checkOnSaveInstanceState acts on mode 41
        // alone.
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

        // The swing sensitivity for the club code is saved before the club name is published.
        StaticData.saveSwingSensitivity(mContext, mClubCode);

        TittleSimulatorData.getInstance(mContext).setClubTypeProperties(mClubName);
        StaticData.savePreferencesStr(mContext, "club_info", mClubName);


        if(e6Client != null){
            if (E6Client.isConnected() && E6Client.isAuthenticated()) {

                // After a disconnect during E6 play, E6's own last club is sent to E6Client, and
                // after 2 s message 2 pushes it to the device.
                if(E6Activity.getInstance() != null && isE6Play){
                    e6Client.SendClubType(E6Activity.getmLast_Club());
                    mBluetoothHandler.sendEmptyMessageDelayed(2, 2000);
                    isE6Play = false;
                }else{
                    // Otherwise E6 gets the current club. The device gets the same club only when
                    // the change came from E6, with the left-handed setting 2 s later.
                    e6Client.SendClubType(m_oReceiveClubInfo);
                    if(bBleClubSync) {
                        mBleHandler.sendEmptyMessageDelayed(12, 0);
                        mBleHandler.sendEmptyMessageDelayed(14, 2000);
                    }
                }
            }
        }

        // A registered listener gets the name first and then the change notification.
        if(SendManager.getInstance().getmClubChanged() != null) {
            SendManager.getInstance().getmClubChanged().clubName(mClubName);
            SendManager.getInstance().getmClubChanged().clubChange();
        }
    }

    /**
     * Switches to a new mode code, ignoring a repeat of the current one. Most branches schedule
     * the next mode after a delay, forming the chain 0, 21, 26, 27, 28, 13, 41. Modes 0, 33, 34
     * and 13 return before updateViews.
     */
    public void setMode(int _mode){
        if(mContext == null)
            return;

        if(mode == _mode)
            return;

        mode = _mode;

        // Mode 0 clears all gesture flags and searches after 500 ms; modes 33 and 34 only schedule
        // the same search.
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
            // Registration succeeded: the address is saved, searching is blocked, and 100 ms later
            // the app is marked connected and moves to mode 41.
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
            // Clears the saved address and, after 100 ms, marks the app not connected and searches
            // again. Unlike mode 13, this branch falls through to updateViews.
            settingModel.setMacAddress("");
            settingModel.savePreferences(mContext);

            Handler handler = new Handler()
            {
                @Override public void handleMessage(Message msg)
                {
                    TittleApplication.setConnected(false);
                    setMode(21);
                }
            };

            handler.sendEmptyMessageDelayed(0, 100);
        }else if(mode == 21){
            // Searching reloads the remembered address, since differentDialog and mode 14 may have
            // cleared it.
            mBluetoothDeviceAddress = settingModel.getMacAddress();
            mScanStop = false;
            scanLeDevice(true);
        }else if(mode == 26){
            // The scan stops before connecting. An empty address goes straight back to searching;
            // otherwise connecting starts after 100 ms.
            mScanStop = true;
            scanLeDevice(false);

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
            // The address is saved before connecting, so a reconnect after a drop targets the same
            // device.
            settingModel.setMacAddress(mBluetoothDeviceAddress);
            settingModel.savePreferences(mContext);

            connectBle(mBluetoothDeviceAddress);

        }else if(mode == 28) {
            // The device's MAC address is sent as the serial, and the response moves on to mode
            // 13.
            sendSerial(mBluetoothDeviceAddress);
        }
        updateViews();
    }

    /**
     * Ends the link without a search afterwards and resets the counters and the clip flag.
     */
    public void stopConnection(){
        if(mContext == null)
            return;

        bAutoConnection = false;

        disconnectBle();

        connectCount = 0;
        receiveCount = 0;

        bClipOn = false;
    }

    public void updateViews(){
        if(mContext == null)
            return;

        // These getters are called only for their results, which are discarded.
        settingModel.getTbox();
        settingModel.getGreen();
        settingModel.getUnit();
        settingModel.getAltitude();
        settingModel.getPin();
        settingModel.getVoice();

        if (TittleApplication.get_sharedSettingModel().getVoice() == 2) {
            launcher_main_img_sound.setImageResource(R.drawable.ic_header_sound);
        } else {
            launcher_main_img_sound.setImageResource(R.drawable.ic_header_mute);
        }

        // The connect UI reacts only to a real change: connected with the UI still disconnected,
        // or disconnected with the UI still connected. A transitional state only forces the
        // disconnected UI when the adapter is off.
        if(mConnectionState == BluetoothProfile.STATE_CONNECTED){
            if(!mConnectedDevice)
                connectedBluetooth(true);

        }else if(mConnectionState == BluetoothProfile.STATE_DISCONNECTED){
            if(mConnectedDevice)
                disconnectedBluetooth(false);

        }else{
            if(mBluetoothAdapter.isEnabled() == false){
                disconnectedBluetooth(false);
                mDifferentDevice = false;
            }
        }

        // The flag is raised once for a reading from 1 to 14 percent.
        if(bLowBattery == false && mDeviceBattery > 0 && mDeviceBattery < 15){
            bLowBattery = true;
        }

        // A different device found in mode 25 opens differentDialog once, and mDifferentDevice
        // keeps later refreshes from reopening it.
        if(mode == 25){
            if(mBluetoothDeviceAddress != null && mBluetoothDeviceAddress.length() > 0) {
                if(mDifferentDevice == false)
                    differentDialog();
                mDifferentDevice = true;
            }
        }
        // Called on every refresh so a disabled adapter prompts the user, at most once while a
        // request is pending.
        checkBluetooth();
    }

    /**
     * The characteristic argument is ignored; the bytes go to the UART service's RX packet.
     */
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data) {
        if(mUartService != null){
            mUartService.setRxPacket(data);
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

    /**
     * Background scan loop: it starts an LE scan, ticks the handler every second, and restarts the
     * scan about every ten seconds until stopped or interrupted.
     */
    private class ScanDeviceThread extends Thread{
        private boolean mStopRequested;
        private Handler mScanHandler;
        private long mLastScanTime;

        /**
         * The handler passed in is the activity's mScanHandler, so all ticks are handled on the UI
         * thread.
         */
        ScanDeviceThread(Handler handler){
            super();
            mStopRequested = false;
            mScanHandler = null;
            mLastScanTime = 0;
            setName("ScanDeviceThread");
            mScanHandler = handler;
        }

        public void stopScan(){
            // The flag and the interrupt together end the loop, even when it is inside
            // Thread.sleep.
            mStopRequested = true;
            interrupt();

        }

        /**
         * An empty body, so a call does not reach Thread's own destroy.
         */
        public void destroy() {
        }

        // Restarts the LE scan every 10 seconds and ticks the handler once a second
        @Override
        @SuppressLint("NewApi")
        public void run(){
            if(mContext == null)
                return;

            // scanStartTime starts the two-second window in which the scan callback records
            // devices without updating the list.
            mLastScanTime = System.currentTimeMillis();
            scanStartTime = mLastScanTime;

            if(mScanHandler != null){
                // Each new thread starts with an empty device map, so stale addresses from an
                // earlier search do not win.
                mAddresses.clear();

                // A scan still running with the same callback is stopped before restarting.
                if(mScanning){
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }

                mScanning = true;
                mBluetoothAdapter.startLeScan(mLeScanCallback);

                while(mStopRequested == false && isInterrupted() == false){
                    try{
                        Thread.sleep(1000);

                        long now = System.currentTimeMillis();
                        // About every ten seconds message 21 is posted and the scan restarts. The
                        // map is not cleared here, so devices seen earlier in this thread stay
                        // candidates.
                        if(now - mLastScanTime >= 10000){
                            mScanHandler.sendEmptyMessage(21);

                            mLastScanTime = System.currentTimeMillis();

                            if(mScanning){
                                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                            }

                            mScanning = true;
                            mBluetoothAdapter.startLeScan(mLeScanCallback);
                        }
                        // The one-second tick (message 0) runs updateSearch on the UI thread.
                        mScanHandler.sendEmptyMessage(0);
                    }
                    catch(InterruptedException ignore){
                        // Sleep clears the interrupt flag, so it is set again for the loop
                        // condition to see it and exit.
                        interrupt();
                    }
                    catch(Exception ignore){
                    }
                }

                // The LE scan is stopped when the loop ends, which is how scanLeDevice(false)
                // stops scanning.
                if(mScanning){
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }
        }
    }
}
