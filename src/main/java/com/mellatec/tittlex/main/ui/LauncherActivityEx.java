package com.mellatec.tittlex.main.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

public class LauncherActivityEx extends BaseActivity implements IMain {

	public SettingModel settingModel;
    private ActionBarDrawerToggle dtToggle;
    private DrawerLayout dlDrawer;
    private View.OnClickListener iClick;
    private ServiceAdapter.ItemClickListener iServiceClick;
    private BluetoothAdapter mBluetoothAdapter;
    private ScanDeviceThread scanDeviceThread;
    private boolean mScanning, mScanStop;
    private static final long SCAN_PERIOD = 10000;
    /**
     * Final with no initializer, so every constructor must assign it exactly once, and it cannot
     * change afterwards.
     */
    private final int MY_PERMISSION_REQUEST_STORAGE;
    /**
     * Request codes must stay distinct from one another so result callbacks can tell the requests
     * apart.
     */
    private final static int REQUEST_ENABLE_GPS = 101;
    private final static int REQUEST_ENABLE_BT = 201;
    private final static int REQUEST_DFU_MANAGER = 2000;
    private final static int REQUEST_DFU_HELPS = 2020;
    private final static int REQUEST_TTS_SETTINGS = 3000;
    /**
     * Public, unlike the other request codes, so other classes can reuse this code; changing it
     * affects them too.
     */
    public final static int REQUEST_UVB_SETTING = 456;

    /**
     * Inserting a constant shifts the ordinal of every later one. Add new events at the end if
     * ordinals are ever relied on.
     */
    public enum EventType {None, ClipOn, ClipOff, FlipUp, FlipDown ,ForwardTilt, BackwardTilt, LeftTilt, RightTilt, Marking, ShakingX, ShakingY, ShakingZ, Vertical, PowerOff};
    /**
     * Screen modes share one int space. Groups by tens are 13–14 registration, 21–28 search and
     * connection, 31–34 download, 41 course and 51–56 research. Any new value must not collide
     * with an existing one.
     */
    public static final int MODE_INTRO = 0;
    public static final int MODE_RESTART = 1;

    public static final int MODE_REGIST_FAIL = 14;
    public static final int MODE_REGIST_OK = 13;

    public static final int MODE_CONNECTING = 27;
    public static final int MODE_CONNECTED = 28;
    public static final int MODE_DOWNLOAD = 31;
    public static final int MODE_DOWNLOADING = 32;
    public static final int MODE_DOWNLOAD_SUCC = 33;
    public static final int MODE_DOWNLOAD_FAIL = 34;
    private static final int PHONE_ALERT_CALL = 1;
    private static final int PHONE_ALERT_SMS = 2;
    /**
     * These BLE mode values 0–4 overlap numerically with MODE_INTRO, MODE_RESTART and the
     * PHONE_ALERT codes. What a number means depends on which field holds it, so never compare
     * across these groups.
     */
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
    /**
     * Declared after MODE_RESEARCH_RESTART but numbered between the start and restart codes.
     * Ordering by declaration does not match ordering by value.
     */
    public static final int MODE_RESEARCH_FAIL = 52;
    public static final int MODE_RESEARCH_OK = 56;
    public static final int MODE_COURSE = 41;

    private static final int STOPLOOPER = 6;
    /**
     * Final with no initializer, so every constructor must assign it exactly once.
     */
    private final String APP_DEBUG_VERSION;
    Handler mainHandler;
    private BluetoothGattCharacteristic mNotifyEvent;
    private BluetoothGattCharacteristic mNotifyState;
    private UartService mUartService;
    private Map<String, Integer> mAddresses;
    /**
     * Static, so this value is shared by every instance of the activity and outlives a recreated
     * instance within the same process; it is not reset when a new instance is built.
     */
    private static int mConnectionState;
    private int mBluetoothState;
    public boolean bGameStart;
    public boolean bGameEnd;
    public boolean bVoiceInit;
    private boolean bVoiceHoleInfo;
    private AlertDialog mGPSDialog, mBluetoothDialog, mDifferentDialog, mNetworkDialog, mUVbDialog, mSimulatorDialog;
    private E6GuideDialog mGuideDialog;
    /**
     * Static like mConnectionState, so the name and address stay visible to a new instance of the
     * activity in the same process.
     */
    private static String  mBluetoothDeviceName;
    private static String  mBluetoothDeviceAddress;
    private boolean mBluetoothRequestEnable;
    private TextToSpeech mTTS;
    private boolean bTTSPlayed;
    private String mClubName;
    private int mClubCode;
    private String m_sFirmware;
    private JSONObject m_oBleJsonData;
    private MediaPlayer audio_play_d;
    private byte[] mBleState, mBleEvent;
    private int mDeviceBattery;
    private float mDeviceBatteryVolt;
    private float mDeviceConnectTime;
    private float mDeviceReceveTime;
    private boolean bAutoConnection;
    private boolean bClipOn,bFlipUp,bForwardTilt,bBackwardTilt,bLeftTilt,bRightTilt,bMarking,bShakingX,bShakingY,bShakingZ;
    private long lastTimeShakingX,lastTimeShakingZ,lastTimeClipOn,lastTimeClipOff,lastReceiveTime;
    private int nBleMode, missedSMSCount, missedCallCount;
    private boolean bBleModeChanged, bBleGreenChanged;
    private Location mCarryLocation;
    public EventType bleEventType;
    private long connectTime;
    private long mTTSPlayTime;
    private int delayTime;
    private long connectCount;
    private long receiveCount;
    private long scanStartTime;
    private ImageView launcher_main_img_menu,launcher_main_img_store,launcher_main_img_sound;
    private LinearLayout launcher_service_e6golf,launcher_service_simulator, launcher_service_fungolf, launcher_service_tittle, launcher_service_galaxywatch, launcher_service_applewatch;
    private TextViewEx launcher_main_txt_install_5, launcher_main_txt_install_6, launcher_main_txt_install_1;
    private TextViewEx launcher_service_install_simulator,launcher_service_install_fungolf, launcher_service_install_tittle, launcher_gnb_txt_debug, launcher_main_txt_null;
    private RecyclerView launcher_main_service_list;
    private ServiceAdapter mServiceAdapter;
    private View drawer;
    private LinearLayout launcher_gnb_layout_partner, launcher_gnb_layout_e6golf, launcher_gnb_layout_simul, launcher_gnb_layout_anal, launcher_gnb_layout_gear, launcher_gnb_layout_device, launcher_gnb_layout_help, launcher_gnb_layout_www, launcher_gnb_layout_settings, launcher_gnb_layout_version;
    private TextViewEx launcher_txt_myclub, launcher_main_txt_club;
    private LinearLayout launcher_gnb_layout_root,launcher_gnb_layout_out;
    private ImageView launcher_gnb_img_user, launcher_img_logo, launcher_img_logo_sel, launcher_img_shop, launcher_img_shop_sel, launcher_img_1, launcher_img_1_sel, launcher_img_2, launcher_img_2_sel, launcher_img_3, launcher_img_3_sel,launcher_img_4, launcher_img_4_sel, launcher_img_5, launcher_img_5_sel,launcher_img_6, launcher_img_6_sel;
    private TextViewEx launcher_main_txt_regist, launcher_main_txt_tittle, launcher_gnb_txt_user, launcher_txt_debug;;
    private ProgressBar launcher_main_progress;
    /**
     * Static and therefore shared across instances; a new activity instance may start with the
     * value left by an earlier one.
     */
    private static byte m_oReceiveClubInfo;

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
    /**
     * Suppresses the lint API-level check for this field declaration only.
     */
    @SuppressLint("NewApi")
    private BluetoothAdapter.LeScanCallback mLeScanCallback;
    private Handler mScanHandler,mUserHandler,mDebugHandler;
    private AlertDialog mDialog;
    private Handler mBleHandler;
    private Handler mBluetoothHandler;
    /**
     * Both receivers are final, so each field refers to one receiver object for the life of this
     * activity instance.
     */
    private final BroadcastReceiver UARTStatusChangeReceiver;
    private final BroadcastReceiver mBluetoothReceiver;

    private MainPresenter mPresenter;
    private boolean m_bIsFirst, isTittle, isSamsung,isOkOnGolf,isOkOnGolfRun,isDevice,isGolfStar,isBubbaGolf,isTittleSimulator,isSmartGolf,isE6Play;
    private String mTittlePackage,mPackage,mSimulatorPackage,mOkOnPackage,mStarPackage,mSmartGolfPackage,mSimulatorName;

    private E6Client e6Client;
    Intent mServiceIntent;
    boolean bBleClubSync;

    private SharedPreferences appPrefer;
    private Handler handlerE6;

    int hexValues [];
    String	mLastMessage;
    int		mPendingCount;
    private String  mDebugMessage;

    private String  mRawData;
    boolean bSearching;
    private boolean m_isReady;
    private int checkReconnectCount;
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
    private int    mCSFF;
    private double mCSFR;
    private double mCSBR;
    long lastTime;
    boolean bClubSearch;
    private boolean bCheckNetwork;

    private SwingLog mSwingLogDto;
    private boolean mSimulatorResult;
    private TittleAnalyserDialog m_anal_popup;
    private int mSwing_seq;
    private Dialog mSwingDialog;
    private int mode;
    private boolean mDifferentDevice;
    private boolean mConnectedDevice;
    private AlertDialog mConnectDialog;

    private AnimationDrawable mFrameAnimation;
    int tempValue;
    private AlertDialog mCradleDialog;
    private boolean bLowBattery;
    private Handler circleHandler;
    private Runnable circleRun;
    private ImageView launcher_main_img_tittle, launcher_main_img_logo,  launcher_main_img_battery, launcher_main_img_battery_ani,launcher_main_img_change,launcher_main_img_regist;
    private TextViewEx launcher_main_txt_battery;
    private TextViewEx main_btn_power_off;
}
