package com.mellatec.tittlex.main.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.mellatec.tittlex.BaseActivity;
import com.mellatec.tittlex.customview.TextViewEx;
import com.mellatec.tittlex.dto.SettingModel;
import com.mellatec.tittlex.main.data.IMain;
import com.mellatec.tittlex.main.data.MainPresenter;
import com.mellatec.tittlex.main.data.ServiceAdapter;
import com.mellatec.tittlex.model.swing.data.SwingLog;
import com.mellatec.tittlex.service.UartService;
import com.mellatec.tittlex.trugolf.data.E6Client;
import com.mellatec.tittlex.trugolf.ui.E6GuideDialog;
import java.util.Map;

import org.json.JSONObject;

public class LauncherActivity extends BaseActivity implements IMain{

    // Events reported by the device
    public enum EventType {
        /**
         * Reordering or inserting constants changes ordinal(): None is 0 and PowerOff is 14.
         */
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
     * Plain int codes rather than an enum, so nothing enforces uniqueness; keep every MODE_ value
     * distinct. Numeric order does not follow the flow: the register results 0x0D and 0x0E sit
     * below the whole search block.
     */
    public static final int MODE_INTRO              = 0x00;
    public static final int MODE_RESTART            = 0x01;
    public static final int MODE_SEARCH_START       = 0x15;
    public static final int MODE_SEARCH_FAIL        = 0x16;
    public static final int MODE_SEARCH_RESTART     = 0x17;
    public static final int MODE_SEARCH_MULTI       = 0x18;
    public static final int MODE_SEARCH_DIFFERENT   = 0x19;
    public static final int MODE_SEARCH_OK          = 0x1A;
    public static final int MODE_CONNECTING         = 0x1B;
    public static final int MODE_CONNECTED          = 0x1C;
    public static final int MODE_REGIST_OK          = 0x0D;
    public static final int MODE_REGIST_FAIL        = 0x0E;

    /**
     * Four consecutive codes, 0x1F to 0x22 (31 to 34).
     */
    public static final int MODE_DOWNLOAD           = 0x1F;
    public static final int MODE_DOWNLOADING        = 0x20;
    public static final int MODE_DOWNLOAD_SUCC      = 0x21;
    public static final int MODE_DOWNLOAD_FAIL      = 0x22;

    /**
     * 0x36 and 0x37 are skipped, so MODE_RESEARCH_OK is not MODE_RESEARCH_RESTART + 1.
     */
    public static final int MODE_RESEARCH_START     = 0x33;
    public static final int MODE_RESEARCH_FAIL      = 0x34;
    public static final int MODE_RESEARCH_RESTART   = 0x35;
    public static final int MODE_RESEARCH_OK        = 0x38;

    public static final int MODE_COURSE             = 0x29;

    /**
     * The request codes are all distinct: 201, 101, 2000, 2020, 3000, and 456 below. A new code
     * must not reuse any of them.
     */
    private static final int REQUEST_ENABLE_BT = 201;
    private static final int REQUEST_ENABLE_GPS = 101;
    private static final int REQUEST_DFU_MANAGER = 2000;
    private static final int REQUEST_DFU_HELPS = 2020;
    private static final int REQUEST_TTS_SETTINGS = 3000;

    /**
     * A compile-time constant equal to 456. It is public so other classes can use the same value.
     */
    public static final int REQUEST_UVB_SETTING = (456 + 0);

    /**
     * Call and SMS alerts are numbered 1 and 2 here, one lower than the matching BLE_MODE_ALERT_
     * values.
     */
    private static final int PHONE_ALERT_CALL = 1;
    private static final int PHONE_ALERT_SMS = 2;

    private static final int STOPLOOPER = 6;

    /**
     * Static fields are shared by every instance of this activity and outlive any single one of
     * them.
     */
    public static boolean ble_init = true;
    private static int mConnectionState;
    public static Context mContext;
    private static byte m_oReceiveClubInfo;

    private DrawerLayout dlDrawer;
    private ActionBarDrawerToggle dtToggle;

    private LinearLayout launcher_service_e6golf,launcher_service_simulator,launcher_service_fungolf,launcher_service_tittle,launcher_service_applewatch,launcher_service_galaxywatch,launcher_service_e6pc,launcher_service_e6ios,launcher_service_opendevice;
    private TextViewEx main_btn_power_off,launcher_main_txt_install_1,launcher_main_txt_club,launcher_gnb_txt_debug,launcher_main_txt_battery,launcher_main_txt_battery2;
    private ImageView launcher_main_img_sound,launcher_main_img_store,launcher_main_img_tittle,launcher_main_img_logo,launcher_main_img_battery,launcher_main_img_battery2,launcher_main_img_battery_ani,launcher_main_img_battery_ani2;
    private ImageView launcher_main_img_change,launcher_main_img_menu,launcher_main_img_regist;
    private TextViewEx launcher_main_txt_install_6,launcher_main_txt_install_5;
    private RelativeLayout launcher_layout_device,launcher_layout_device2,launcher_main_change;
    private TextViewEx launcher_main_txt_device,launcher_main_txt_null,launcher_main_txt_regist;
    private TextViewEx launcher_service_install_simulator,launcher_service_install_fungolf,launcher_service_install_tittle;
    private TextViewEx launcher_main_txt_tittle;
    private ProgressBar launcher_main_progress;
    private RecyclerView launcher_main_service_list;
    private View drawer;
    private LinearLayout launcher_gnb_layout_root,launcher_gnb_layout_out,launcher_gnb_layout_partner,launcher_gnb_layout_e6golf,launcher_gnb_layout_simul,launcher_gnb_layout_anal,
                            launcher_gnb_layout_gear,launcher_gnb_layout_device,launcher_gnb_layout_help,launcher_gnb_layout_www,launcher_gnb_layout_settings,launcher_gnb_layout_version;
    private TextViewEx launcher_gnb_txt_user;
    private ImageView launcher_gnb_img_user;
    private ImageView launcher_img_logo,launcher_img_shop,launcher_img_1,launcher_img_2,launcher_img_3,launcher_img_4,launcher_img_5,launcher_img_6;
    private ImageView launcher_img_logo_sel,launcher_img_shop_sel,launcher_img_1_sel,launcher_img_2_sel,launcher_img_3_sel,launcher_img_4_sel,launcher_img_5_sel,launcher_img_6_sel;
    private TextViewEx launcher_txt_debug,launcher_txt_myclub;
    private ServiceAdapter mServiceAdapter;

    private MainPresenter mPresenter;

    /**
     * Blank final: every constructor must assign it exactly once, or the class will not compile.
     * The same holds for UARTStatusChangeReceiver, mBluetoothReceiver and
     * MY_PERMISSION_REQUEST_STORAGE.
     */
    private final String APP_DEBUG_VERSION;

    private MediaPlayer audio_play_d;

    private SharedPreferences appPrefer;

    private BluetoothGattCharacteristic mNotifyState;
    private BluetoothGattCharacteristic mNotifyEvent;

    /**
     * An int field starts at 0, which equals MODE_INTRO until a mode is set.
     */
    private int mode;

    private BluetoothAdapter mBluetoothAdapter;
    private boolean mBluetoothRequestEnable;
    private boolean mScanStop;
    private boolean mScanning;
    private static final long SCAN_PERIOD = 10000;

    private UartService mUartService;
    private Map<String, String> mAddresses;
    private int mBluetoothState;
    /**
     * Starts as an empty string, while the two address fields below start null.
     */
    private static String mBluetoothDeviceName = "";
    private static String mBluetoothDeviceAddress;
    private static String mBluetoothDeviceAddressOld;

    /**
     * Contiguous from 0 to 4. These are separate from the MODE_ codes, which also use 0 and 1.
     */
    public static final int BLE_MODE_DEFAULT       = 0;
    public static final int BLE_MODE_CARRY         = 1;
    /**
     * These differ from PHONE_ALERT_CALL (1) and PHONE_ALERT_SMS (2) above. A call is 2 here but 1
     * there, so the two sets cannot be used interchangeably.
     */
    public static final int BLE_MODE_ALERT_CALL    = 2;
    public static final int BLE_MODE_ALERT_SMS     = 3;
    public static final int BLE_MODE_OFF           = 4;

    private ScanThread scanDeviceThread;

    private TextToSpeech mTTS;
    private final BroadcastReceiver UARTStatusChangeReceiver;

    int[] intValues;
    private int mClubCode;
    private String mClubName;
    private float m_fClubPath;
    private float m_fClubReleaseRate;
    private float m_fFaceAngle;
    private float m_fHeadSpeed;
    private float m_fSensorSpeed;
    private float m_fSwingDistance;
    private float m_fTempo;
    private GuideDialog m_gd;
    private int m_nTargetSmul;
    private int m_nUnit;
    private JSONObject m_oBleJsonData;
    private String m_sCDir;
    private String m_sDis;
    private String m_sFDir;
    private String m_sFirmware;
    private String m_sSwingType;
    private AlertDialog mDifferentDialog;
    private AlertDialog mBluetoothDialog;
    private AlertDialog mGPSDialog;
    private AlertDialog mNetworkDialog;
    private AlertDialog mUVbDialog;
    private AlertDialog mSimulatorDialog;
    private E6GuideDialog mGuideDialog;
    private int mSwing_seq;
    Handler handler;
    public boolean bGameStart;
    public boolean bGameEnd;
    private boolean bVoiceHoleInfo;
    public boolean bVoiceInit;
    private boolean bTTSPlayed;
    private byte[] mBleState;
    private byte[] mBleEvent;
    private int mDeviceBattery;
    private float mDeviceBatteryVolt;
    private float mDeviceConnectTime;
    private float mDeviceReceveTime;
    private boolean bAutoConnection;
    private boolean bClipOn;
    private boolean bFlipUp;
    private boolean bForwardTilt;
    private boolean bBackwardTilt;
    private boolean bLeftTilt;
    private boolean bRightTilt;
    private boolean bMarking;
    private boolean bShakingX;
    private boolean bShakingY;
    private boolean bShakingZ;
    private long lastTimeShakingX;
    private long lastTimeShakingZ;
    private long lastTimeClipOn;
    private long lastTimeClipOff;
    private long lastReceiveTime;
    private int nBleMode;
    private boolean bBleModeChanged;
    private boolean bBleGreenChanged;
    private Location mCarryLocation;
    /**
     * Object fields start null, so this is null, not EventType.None, until something assigns it.
     */
    public EventType bleEventType;
    private int missedSMSCount;
    private int missedCallCount;
    private long connectTime;
    private long mTTSPlayTime;
    private int delayTime;
    private long connectCount;
    private long receiveCount;
    private long scanStartTime;
    private boolean bLowBattery;
    public SettingModel settingModel;
    private E6Client e6Client;
    boolean stateFlag;
    private Handler handlerE6;
    private boolean m_isTIttle2;
    private int club_num;
    String text;
    int count;
    private AlertDialog mDialog;
    private String mRawData;
    private boolean m_isReady;
    private double mCIMsfa;
    private double mCIMsfn;
    private double mCIMspa;
    private double mCIMspn;
    private double mCFASp;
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
    private int mCSFF;
    private double mCSFR;
    private double mCSBR;
    private SwingLog mSwingLogDto;
    private boolean mSimulatorResult;
    private TittleAnalyserDialog m_anal_popup;
    private Dialog mSwingDialog;
    private AlertDialog mCradleDialog;
    private ServiceConnection mServiceConnection;
    private BluetoothAdapter.LeScanCallback mSearchScanCallback;
    private Handler mBleHandler;
    private int checkReconnectCount;
    Intent intent;
    private Handler mScanHandler;
    /**
     * The suppression only silences lint's API-level check for this field. It adds no runtime
     * version guard, so any use must still respect the device's API level.
     */
    @SuppressLint("NewApi")
    private BluetoothAdapter.LeScanCallback mLeScanCallback;
    private final BroadcastReceiver mBluetoothReceiver;
    private final int MY_PERMISSION_REQUEST_STORAGE;
    private boolean isDevice;
    private boolean isTittle;
    private boolean isSamsung;
    private boolean isSmartGolf;
    private boolean isTittleSimulator;
    private boolean isBubbaGolf;
    private boolean isOkOnGolf;
    private boolean isSimulatorOrOkOnGolfRun;
    private boolean isGolfStar;
    private String mSimulatorName;
    private String mPackage;
    private String mTittlePackage;
    private String mSmartGolfPackage;
    private String mSimulatorPackage;
    private String mOkOnPackage;
    private String mStarPackage;
    private View.OnClickListener iClick;
    private boolean m_bIsFirst;
    private Handler mUserHandler;
    private String mDebugMessage;
    private Handler mDebugHandler;
    boolean toggled;
    long timestamp;
    boolean pending;
    private boolean bCheckNetwork;
    private boolean mDifferentDevice;
    private boolean mConnectedDevice;
    private AlertDialog mConnectDialog;
    private String msgStr;
    private boolean isE6Play;
    private Handler mBluetoothHandler;
    int counter;
    private Handler circleHandler;
    private Runnable circleRun;
    private ServiceAdapter.ItemClickListener iServiceClick;
    private int toastChange;
    private Handler toastHandler;
    private Runnable toastRunnable;
}
