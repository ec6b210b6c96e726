/*
 * Runs the main screen for a Bluetooth LE golf swing sensor. It loads the remembered device
 * address, binds UartService and listens for its GATT broadcasts, runs a background LE scan, and
 * picks one device to register and connect. It also turns swing packets into a SwingLog, which it
 * shows in an analyser dialog and, when an E6Client session is connected and authenticated, sends
 * on as a shot. Progress is driven by integer modes passed to setMode, which moves from search
 * (21) to search complete (26) to save-and-connect (27). Other classes read the static address,
 * name, connection state and club code through the static getters. Many methods return at once
 * while the static mContext is null, so onCreate must set it before any setup runs.
 */
package com.mellatec.tittlex.main.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.mellatec.tittlex.customview.TextViewEx;
import com.mellatec.tittlex.customview.TittleDialog;
import com.mellatec.tittlex.dto.SettingModel;
import com.mellatec.tittlex.dto.SimulatorDataDTO;
import com.mellatec.tittlex.facebook.FaceBookManager;
import com.mellatec.tittlex.main.data.BlueAdapter;
import com.mellatec.tittlex.main.data.IMain;
import com.mellatec.tittlex.main.data.IntroduceData;
import com.mellatec.tittlex.main.data.IntroduceResult;
import com.mellatec.tittlex.main.data.MainPresenter;
import com.mellatec.tittlex.main.data.ServiceAdapter;
import com.mellatec.tittlex.model.swing.data.SwingLog;
import com.mellatec.tittlex.network.H5Request;
import com.mellatec.tittlex.network.NetworkCheck;
import com.mellatec.tittlex.send.data.SendManager;
import com.mellatec.tittlex.service.TimeService;
import com.mellatec.tittlex.service.UartService;
import com.mellatec.tittlex.simulator.TittleSimulatorData;
import com.mellatec.tittlex.trugolf.data.E6Client;
import com.mellatec.tittlex.trugolf.ui.E6Activity;
import com.mellatec.tittlex.trugolf.ui.E6GuideDialog;
import com.mellatec.tittlex.util.ActivityTask;
import com.mellatec.tittlex.util.H5Util;
import com.mellatec.tittlex.util.LogMJS;
import com.mellatec.tittlex.util.RecycleUtils;
import com.mellatec.tittlex.util.StaticData;
import com.mellatec.tittlex.util.TTSManager;
import com.mellatec.tittlex.util.UtilDevice;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Implements IMain, and MainPresenter is built with this activity as its first two arguments. The
 * overrides networkNotAvailable, getAppDataError and getAppDataResult below belong to that
 * interface.
 */
public class LauncherActivity extends BaseActivity implements IMain{

    // Events reported by the device
    public enum EventType {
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
     * Values for the mode field. setMode and updateSearch compare against plain decimal numbers,
     * not these names. So 0x15 is 21, 0x16 to 0x19 are 22 to 25, 0x1A is 26, 0x1B is 27, 0x1C is
     * 28, 0x0D is 13 and 0x0E is 14. Changing a constant here does not move any branch in setMode.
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
     * These are 31 to 34 in decimal. setMode(31) skips every branch and only refreshes the views,
     * while setMode(33) and setMode(34) schedule a new search after 500 ms.
     */
    public static final int MODE_DOWNLOAD           = 0x1F;
    public static final int MODE_DOWNLOADING        = 0x20;
    public static final int MODE_DOWNLOAD_SUCC      = 0x21;
    public static final int MODE_DOWNLOAD_FAIL      = 0x22;

    /**
     * These are 51, 52, 53 and 56 in decimal. setMode has no branch for them, so setting one only
     * stores the mode and calls updateViews.
     */
    public static final int MODE_RESEARCH_START     = 0x33;
    public static final int MODE_RESEARCH_FAIL      = 0x34;
    public static final int MODE_RESEARCH_RESTART   = 0x35;
    public static final int MODE_RESEARCH_OK        = 0x38;

    /**
     * This is 41 in decimal. Mode 13 moves here after 100 ms, and checkOnSaveInstanceState
     * restores it from a saved bundle.
     */
    public static final int MODE_COURSE             = 0x29;

    /**
     * onActivityResult tests the literals 101, 201 and 2000, and checkBluetooth starts its request
     * with the literal 201. These constants must therefore keep their values for the result
     * handling to match.
     */
    private static final int REQUEST_ENABLE_BT = 201;
    private static final int REQUEST_ENABLE_GPS = 101;
    private static final int REQUEST_DFU_MANAGER = 2000;
    private static final int REQUEST_DFU_HELPS = 2020;
    private static final int REQUEST_TTS_SETTINGS = 3000;

    public static final int REQUEST_UVB_SETTING = (456 + 0);

    private static final int PHONE_ALERT_CALL = 1;
    private static final int PHONE_ALERT_SMS = 2;

    private static final int STOPLOOPER = 6;

    public static boolean ble_init = true;

    private DrawerLayout dlDrawer;
    private ActionBarDrawerToggle dtToggle;

    private View drawer;
    private ImageView launcher_img_logo,launcher_img_shop,launcher_img_1,launcher_img_2,launcher_img_3,launcher_img_4,launcher_img_5,launcher_img_6;
    private ImageView launcher_img_logo_sel,launcher_img_shop_sel,launcher_img_1_sel,launcher_img_2_sel,launcher_img_3_sel,launcher_img_4_sel,launcher_img_5_sel,launcher_img_6_sel;
    private TextViewEx launcher_txt_debug,launcher_txt_myclub;
    private ServiceAdapter mServiceAdapter;

    private MainPresenter mPresenter;

    private final String APP_DEBUG_VERSION;

    private MediaPlayer audio_play_d;

    private SharedPreferences appPrefer;

    private BluetoothGattCharacteristic mNotifyState;
    private BluetoothGattCharacteristic mNotifyEvent;

    /**
     * Set to true when checkBluetooth opens the system enable request and cleared by
     * onActivityResult for code 201. While it is true, checkBluetooth returns false without asking
     * again, so only one request is open at a time.
     */
    private boolean mBluetoothRequestEnable;
    /**
     * True while ScanThread has an LE scan running. ScanThread uses it to stop a scan before
     * starting a new one, and updateSearch uses it to stop scanning outside the search modes.
     */
    private boolean mScanning;
    /**
     * Equal to the 10000 ms restart period that ScanThread.run writes as a literal.
     */
    private static final long SCAN_PERIOD = 10000;

    /**
     * Scan results keyed by device address. updateSearch splits each value at the comma, parses
     * part 0 as the RSSI integer and uses part 1 as the device name, so each value must look like
     * "rssi,name". ScanThread clears the map when a thread starts.
     */
    private Map<String, String> mAddresses;
    private int mBluetoothState;

    public static final int BLE_MODE_DEFAULT       = 0;
    public static final int BLE_MODE_CARRY         = 1;
    public static final int BLE_MODE_ALERT_CALL    = 2;
    public static final int BLE_MODE_ALERT_SMS     = 3;
    public static final int BLE_MODE_OFF           = 4;

    private TextToSpeech mTTS;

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
    /**
     * These calibration values are copied unchanged into every SwingLog that swingInfoPacket
     * builds.
     */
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
    /**
     * Replaced on each call to swingInfoPacket. saveHistory and the analyser dialog read the
     * latest one.
     */
    private SwingLog mSwingLogDto;
    /**
     * Set to true just before saveHistory runs for a shot with no E6 session, and reset to false
     * inside saveHistory.
     */
    private boolean mSimulatorResult;
    /**
     * Only one analyser dialog is kept. swingInfoPacket dismisses the previous one before it shows
     * the next.
     */
    private TittleAnalyserDialog m_anal_popup;
    private Dialog mSwingDialog;
    private AlertDialog mCradleDialog;
    private ServiceConnection mServiceConnection;
    private BluetoothAdapter.LeScanCallback mSearchScanCallback;
    private Handler mBleHandler;
    private int checkReconnectCount;
    Intent intent;
    private Handler mScanHandler;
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
    private String mDebugMessage;
    private Handler mDebugHandler;
    boolean toggled;
    long timestamp;
    boolean pending;
    /**
     * Stops updateViews from reopening the mismatch dialog on every refresh in mode 25. It is
     * cleared when updateViews finds the adapter disabled.
     */
    private boolean mDifferentDevice;
    /**
     * The connection state last passed to connectedBluetooth or disconnectedBluetooth. updateViews
     * compares it with mConnectionState so those two run only when the state changes.
     */
    private boolean mConnectedDevice;
    private AlertDialog mConnectDialog;
    private boolean isE6Play;
    private Handler mBluetoothHandler;
    int counter;
    private Handler circleHandler;
    private Runnable circleRun;
    private ServiceAdapter.ItemClickListener iServiceClick;
    private int toastChange;
    private Handler toastHandler;
    private Runnable toastRunnable;

    // Nothing starts this class (LauncherActivityEx is the main screen); this only lets the blank finals compile.
    public LauncherActivity() {
        APP_DEBUG_VERSION = null;
        UARTStatusChangeReceiver = null;
        mBluetoothReceiver = null;
        MY_PERMISSION_REQUEST_STORAGE = 100;
    }

    /**
     * onCreate sets this before checkOnSaveInstanceState, and the early null returns throughout
     * the class depend on that order.
     */
    public static Context mContext; // 액티비티 context

    private BluetoothAdapter mBluetoothAdapter; // 블루투스 어댑터 객체
    /**
     * Null or empty means no device is registered. It is loaded from SettingModel at startup and
     * again in mode 21, and other classes read it through getDeviceAddress.
     */
    private static String mBluetoothDeviceAddress; // 드라이버 어드레스
    /**
     * differentDialog copies the current address here just before it clears the registration.
     */
    private static String mBluetoothDeviceAddressOld;
    /**
     * Starts as an empty string, while the two address fields above start null.
     */
    private static String mBluetoothDeviceName = ""; // 드라이버 이름
    /**
     * Holds BluetoothProfile STATE_ values. connectBle sets CONNECTING, disconnectBle sets
     * DISCONNECTING, and other code can set any state through setConnectionState.
     */
    private static int mConnectionState; // 현재 BLE 연결 상태

    /**
     * getBitmapData sends message 0 to this handler one second after it shows the user name.
     */
    private Handler mUserHandler; // 사용자 정보 갱신 핸들러
    Handler mMainHandler;

    /**
     * setMode returns at once when asked for the mode it already holds, so repeated requests for
     * the same mode have no effect.
     */
    private int mode; // 현재 UI Mode

    private TextViewEx launcher_gnb_txt_user; // 사용자 이름 표시
    private TextViewEx launcher_main_txt_battery; // 배터리 잔량 표시
    private TextViewEx launcher_main_txt_battery2; // 배터리 잔량 표시

    public static int getConnectionState()
    {
        return mConnectionState;
    }

    public static String getDeviceAddress()
    {
        return mBluetoothDeviceAddress;
    }

    public static String getDeviceName()
    {
        return mBluetoothDeviceName;
    }

    /**
     * Returns the club code last stored through setM_oReceiveClubInfo. onResume and setBleClubInfo
     * map 1 to 15 to club labels and treat any other value as no club.
     */
    public static byte getM_oReceiveClubInfo()
    {
        return m_oReceiveClubInfo;
    }

    /**
     * Acts only when auto connection is on and an address is registered. After 500 ms it reads the
     * state: DISCONNECTED starts a new search, and DISCONNECTING waits one more second and
     * searches if the state is still DISCONNECTED or DISCONNECTING. CONNECTING or CONNECTED does
     * nothing. Since disconnectBle sets DISCONNECTING right before calling here, that second wait
     * is the usual path unless the service changes the state first.
     */
    private void checkBleReconnect()
    {
        if (mContext == null) return;

        String s = "checkBleReconnect() bAutoConnection:"+bAutoConnection+",state:"+getConnectionState();
        if (bAutoConnection && mBluetoothDeviceAddress != null && mBluetoothDeviceAddress.length() > 0)
        {

            mMainHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                if (getConnectionState() == BluetoothProfile.STATE_DISCONNECTED)
                {
                    // setMode(21) is ignored while mode is already 21, so a search that is already
                    // running just keeps going.
                    mScanStop = false;
                    setMode(21);

                }
                else if (getConnectionState() == BluetoothProfile.STATE_DISCONNECTING)
                {
                    // 연결 중이면 1초 후 다시 확인
                    mMainHandler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (getConnectionState() == BluetoothProfile.STATE_DISCONNECTED || getConnectionState() == BluetoothProfile.STATE_DISCONNECTING)
                            {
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
     * Once true, checkNetwork returns true without checking again. It is set after a successful
     * check or when the user confirms the offline dialog.
     */
    private boolean bCheckNetwork = false;

    /**
     * Returns false only when it has just opened the offline dialog. It returns true when a check
     * already passed, the network is available, the dialog is already open or the activity is
     * finishing, so true does not always mean the network is up.
     */
    private boolean checkNetwork()
    {
        if (mContext == null) return false;

        if (bCheckNetwork) return true;

        if (!UtilDevice.isNetworkAvailable(this))
        {
            // An open dialog counts as handled, so a second call does not stack another dialog.
            if (mNetworkDialog != null) return true;

            if (isFinishing()) return true;

            mNetworkDialog = new TittleDialog(mContext, getString(R.string.checking_network))
                    .setPositiveButton(getString(R.string.btn_confirm), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            // After confirming, later checks are skipped even if the device is
                            // still offline.
                            bCheckNetwork = true;
                            if (mNetworkDialog != null)
                                mNetworkDialog.dismiss();

                            mNetworkDialog = null;
                        }
                    }).create();

            mNetworkDialog.show();

            return false;
        }

        bCheckNetwork = true;

        return true;
    }

    /**
     * Builds the cradle dialog once and reuses it. It shows the dialog only when it is not already
     * showing and the activity is not finishing.
     */
    private void checkCradle()
    {
        if (mContext == null) return;

        if (mCradleDialog == null && mContext != null)
            mCradleDialog = new TittleDialog(mContext, getString(R.string.cradle_connected), getString(R.string.ok)).getDialog();

        if (!mCradleDialog.isShowing() && !isFinishing())
            mCradleDialog.show();
    }

    /**
     * Both branches set up the same things: the Bluetooth receiver, the saved address and name,
     * the presenter and a profile request when a session id exists. Only a fresh start (null
     * bundle) also sends the analytics page and calls initFacebook. A device without the LE
     * feature finishes the activity. Then the shared setup runs, and the saved mode 41 is
     * restored, or setMode(0) is called otherwise.
     */
    private void checkOnSaveInstanceState(Bundle bundle)
    {
        if (mContext == null) return;

        if (bundle == null)
        {
            TittleApplication.getAnalyticsTracker().sendTrackerPage("300000");
            registerReceiver(mBluetoothReceiver, makeBluetoothIntentFilter());
            settingModel = SettingModel.getInstance(mContext);
            settingModel.getPreferences(this);
            mBluetoothDeviceAddress = settingModel.getMacAddress();
            mBluetoothDeviceName = settingModel.getMacName();

            try
            {
                FaceBookManager.getInstance(this);
                FaceBookManager.getInstance(this).initFacebook(bundle);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            mPresenter = new MainPresenter(this, this, getmDBManager());
            if (StaticData.getSessionId(mContext) != null)
            {
                // When getNetworkCheck returns true, networkNotAvailable is called in place of the
                // profile request.
                if (NetworkCheck.getInstance(mContext).getNetworkCheck())
                    networkNotAvailable();
                else
                {
                    mPresenter.getMyProfileData();
                    LogMJS.e("" + StaticData.getSessionId(mContext));
                }
            }

            // The return matters because finish() does not stop this method. Without it, the
            // views, permissions and service binding below would still be set up.
            if (!getPackageManager().hasSystemFeature("android.hardware.bluetooth_le"))
            {
                finish();
                return;
            }
        }
        else
        {
            registerReceiver(mBluetoothReceiver, makeBluetoothIntentFilter());
            settingModel = SettingModel.getInstance(mContext);
            settingModel.getPreferences(this);
            mBluetoothDeviceAddress = settingModel.getMacAddress();
            mBluetoothDeviceName = settingModel.getMacName();

            try
            {
                FaceBookManager.getInstance(this);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            mPresenter = new MainPresenter(this, this, getmDBManager());
            if (StaticData.getSessionId(mContext) != null)
            {
                if (NetworkCheck.getInstance(mContext).getNetworkCheck())
                    networkNotAvailable();
                else
                {
                    mPresenter.getMyProfileData();
                    LogMJS.e("" + StaticData.getSessionId(mContext));
                }
            }

            if (!getPackageManager().hasSystemFeature("android.hardware.bluetooth_le"))
            {
                finish();
                return;
            }
        }

        ((NotificationManager) getSystemService("notification")).cancelAll();
        appPrefer = PreferenceManager.getDefaultSharedPreferences(mContext);
        // initViews must run before anything that reaches updateViews, which writes to the views
        // found there. checkPermission must also run first, because it sets mBluetoothAdapter,
        // which updateViews and checkBluetooth use.
        initViews();
        checkPermission();
        e6Client = E6Client.getInstance(this, handlerE6);
        TittleSimulatorData.getInstance(mContext);
        audio_play_d = MediaPlayer.create(mContext, R.raw.play_hitball_6);
        service_init();

        // 저장된 상태가 mode 41 이면 복원
        if (bundle != null && bundle.getInt("mode") == 41)
        {
            setMode(41);
            launcher_main_txt_battery.setText(bundle.getString("launcher_main_txt_battery"));
            launcher_main_txt_battery2.setText(bundle.getString("launcher_main_txt_battery"));
        }
        else
            setMode(0);
    }

    /**
     * A check result of 0 is PackageManager.PERMISSION_GRANTED. With both permissions granted, it
     * reuses the adapter held by the BlueAdapter singleton, or fetches it from the "bluetooth"
     * system service and stores it there. If there is no adapter, the activity finishes. Otherwise
     * it requests both permissions with code 100, which onRequestPermissionsResult checks.
     */
    private void checkPermission()
    {
        if (mContext == null) return;

        if (checkCallingOrSelfPermission("android.permission.BLUETOOTH") == 0
                && checkCallingOrSelfPermission("android.permission.BLUETOOTH_ADMIN") == 0)
        {
            if (BlueAdapter.getInstance().getAdapter() == null)
            {
                mBluetoothAdapter = ((BluetoothManager) getSystemService("bluetooth")).getAdapter();
                BlueAdapter.getInstance().setAdapter(mBluetoothAdapter);
            }
            else
                mBluetoothAdapter = BlueAdapter.getInstance().getAdapter();

            if (mBluetoothAdapter == null)
            {
                finish();
                return;
            }
        }
        else
        {
            ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.BLUETOOTH_ADMIN");
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN"}, 100);
        }
    }

    /**
     * Builds the dialog once and sets its message on each call, because the same instance is
     * reused. Button -1 is DialogInterface.BUTTON_POSITIVE and -2 is BUTTON_NEGATIVE. The positive
     * button forgets the registered device and starts a new search, and the negative button only
     * closes the dialog. Any exception is printed and the dialog is not shown.
     */
    private void differentDialog(boolean bChangeDevice)
    {
        if (mContext == null) return;

        try
        {
            if (mDifferentDialog == null)
            {
                mDifferentDialog = new TittleDialog(mContext).getDialog();
                mDifferentDialog.setMessage(getString(R.string.unregistered_device));
                mDifferentDialog.setButton(-1, getString(R.string.ok), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        // In mode 14, setMode(14) has already saved an empty address and name, so
                        // only the search is restarted here.
                        if (mode != 14)
                        {
                            mBluetoothDeviceAddressOld = mBluetoothDeviceAddress;
                            settingModel.setMacAddress("");
                            settingModel.setMacName("");
                            settingModel.savePreferences(mContext);
                            mBluetoothDeviceName = "";
                            mBluetoothDeviceAddress = "";
                            // The in-memory address and name are cleared as well as the saved
                            // ones, so a later mode 21 reloads them empty and the search can take
                            // any device.
                            disconnectedBluetooth(false);
                        }
                        mScanStop = false;
                        setMode(21);
                    }
                });
                mDifferentDialog.setButton(-2, getString(R.string.no), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                    }
                });
            }

            if (bChangeDevice)
                mDifferentDialog.setMessage(getString(R.string.change_device));
            else
                mDifferentDialog.setMessage(getString(R.string.unregistered_device));

            if (!mDifferentDialog.isShowing() && !isFinishing())
                mDifferentDialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty profile_name is used first. If it is empty, the Facebook name is used when it is
     * non-empty; otherwise profile_name is read again with the guest string as its default. If any
     * step throws, the catch block shows profile_name or the guest string. m_bIsFirst is cleared
     * in every case.
     */
    private void getBitmapData()
    {
        if (mContext == null) return;

        try
        {
            String userName;
            if (StaticData.getPreferencesStr(mContext, "profile_name", "").length() == 0)
            {
                String facebookName = FaceBookManager.getInstance(this).getmFacebookName();
                if (facebookName != null && !facebookName.equals(""))
                    userName = FaceBookManager.getInstance(this).getmFacebookName();
                else
                    userName = StaticData.getPreferencesStr(mContext, "profile_name", getString(R.string.guest));
            }
            else
                userName = StaticData.getPreferencesStr(mContext, "profile_name", getString(R.string.guest));

            launcher_gnb_txt_user.setText(userName);
            mUserHandler.sendEmptyMessageDelayed(0, 1000);
        }
        catch (Exception e)
        {
            String profileName = StaticData.getPreferencesStr(mContext, "profile_name", "");
            if (profileName == null || profileName.equals(""))
                profileName = getString(R.string.guest);

            launcher_gnb_txt_user.setText(profileName);
        }
        finally
        {
            m_bIsFirst = false;
        }
    }

    /**
     * Builds a new formatter on each call. The pattern gives a 19-character, 24-hour timestamp,
     * and the device's default locale decides how the digits are written.
     */
    private String getDateTime()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date currentTime = new Date();

        return sdf.format(currentTime);
    }

	/**
	 * rotationFinish takes the short cleanup path only when this is true. onBackPressed sets it to
	 * false before the activity finishes, which selects the full teardown.
	 */
	boolean bBackPressed = false;// 키눌림감지

	/** 장비 검색용 */
	private ScanThread scanDeviceThread;
	/**
	 * While true, scanLeDevice(true) returns without starting a thread. Modes 13 and 26 set it,
	 * and mode 21, checkBleReconnect and the dialog restart paths clear it.
	 */
	private boolean mScanStop = false;

	private ImageView launcher_main_img_menu;		// 설정 메뉴
	private TextViewEx main_btn_power_off;		// 파워 오프
	private ImageView launcher_main_img_sound;		// 음성
	private ImageView launcher_main_img_store;		// 판매처
	private ProgressBar launcher_main_progress;		// 초기화 프로그레스 바
	private ImageView launcher_main_img_logo;		// 메인 로고
	private ImageView launcher_main_img_battery;		// 장비 베터리
	private ImageView launcher_main_img_battery2;		// 장비1,2 베터리
	private ImageView launcher_main_img_battery_ani;		// 장비 베터리 - 애니메이션용
	private ImageView launcher_main_img_battery_ani2;		// 장비1,2 베터리 - 애니메이션용
	private ImageView launcher_main_img_tittle;		// 장비 (티틀로고)
	private TextViewEx launcher_main_txt_tittle;		// 장비명
	private TextViewEx launcher_main_txt_club;			// 스윙 클럽 정보 노출
	private RelativeLayout launcher_main_change;			// 장비교체 전체
	private ImageView launcher_main_img_change;			// 장비교체 아이콘(기어)
	private ImageView launcher_main_img_regist;			// 장비등록 아이콘(기어)
	private TextViewEx launcher_main_txt_regist;			// 장비교체 문자
	private LinearLayout launcher_service_e6golf;			// 서비스(이미지고리스트) : E6 Motion Golf
	private LinearLayout launcher_service_simulator;			// 서비스(이미지고리스트) : Simulator Golf
	private LinearLayout launcher_service_fungolf;			// 서비스(이미지고리스트) : Fun Golf
	private LinearLayout launcher_service_tittle;			// 서비스(이미지고리스트) : Tittle
	private LinearLayout launcher_service_galaxywatch;			// 서비스(이미지고리스트) : Galaxy Watch
	private LinearLayout launcher_service_applewatch;			// 서비스(이미지고리스트) : Apple Watch
	private LinearLayout launcher_service_e6pc;			// 서비스(이미지고리스트) : E6 Motion Golf PC Link
	private LinearLayout launcher_service_e6ios;			// 서비스(이미지고리스트) : E6 Motion Golf IOS Link
	private LinearLayout launcher_service_opendevice;			// 서비스(이미지고리스트) : Tittle Accessory
	private TextViewEx launcher_main_txt_install_1;			// 서비스(이미지고리스트)문자
	private TextViewEx launcher_service_install_simulator;			// 서비스(이미지고리스트)문자
	private TextViewEx launcher_service_install_fungolf;
	private TextViewEx launcher_service_install_tittle;
	private TextViewEx launcher_main_txt_install_5;			// 서비스(이미지고리스트)문자
	private TextViewEx launcher_main_txt_install_6;			// 서비스(이미지고리스트)문자
	private TextViewEx launcher_gnb_txt_debug;

	private RelativeLayout launcher_layout_device;			// 장비(이미지고리스트)
	private RelativeLayout launcher_layout_device2;			// 장비(이미지고리스트)
	private TextViewEx launcher_main_txt_device;			// 장비(이미지고리스트)문자
	private TextViewEx launcher_main_txt_null;			// 장비(이미지 오른쪽노브)문자
	private RecyclerView launcher_main_service_list;			// 서비스(블랙마켓)

	private LinearLayout launcher_gnb_layout_root;			// 좌측 메뉴 전체
	private LinearLayout launcher_gnb_layout_out;			// 좌측 메뉴 닫기
	private ImageView launcher_gnb_img_user;			// 좌측 메뉴 사용자 아이콘
	private LinearLayout launcher_gnb_layout_partner;			// 좌측 메뉴 Partner Info
	private LinearLayout launcher_gnb_layout_e6golf;			// 좌측 메뉴 Tittle Golf
	private LinearLayout launcher_gnb_layout_simul;			// 좌측 메뉴 Simulator Golf
	private LinearLayout launcher_gnb_layout_anal;			// 좌측 메뉴 Swing Analysis
	private LinearLayout launcher_gnb_layout_gear;			// 좌측 메뉴 Gear Guide
	private LinearLayout launcher_gnb_layout_device;			// 좌측 메뉴 Tittle Info
	private LinearLayout launcher_gnb_layout_help;			// 좌측 메뉴 고객센터 Info
	private LinearLayout launcher_gnb_layout_www;			// 좌측 메뉴 Tittle Website
	private LinearLayout launcher_gnb_layout_settings;			// 좌측 메뉴 설정
	private LinearLayout launcher_gnb_layout_version;			// 좌측 메뉴 클러버전

	/**
	 * Static so other classes can set it through setM_oReceiveClubInfo. swingInfoPacket and
	 * clubControl treat 0x0F (15, shown as "PT") as a special case.
	 */
	private static byte m_oReceiveClubInfo;

	/**
	 * popupInfomation reads indexes 2 through 17, so it needs an array of at least 18 values.
	 */
	int[] hexIntegers;

	/**
	 * Every call made through it is guarded by a null check, so connect, disconnect and writes are
	 * skipped while no service is held.
	 */
	private UartService mUartService;//서비스

	/**
	 * Broadcast updates Handler for service
	 */
	private final BroadcastReceiver UARTStatusChangeReceiver;
	/**
	 * Kept so rotationFinish can stop the same TimeService that service_init started.
	 */
	Intent mLaunchIntent;

	/**
	 * Stores fixed address angle limits of 1000 and 2200 on every call, builds the GuideDialog,
	 * finds the views and gives all buttons the one shared iClick listener. A voice setting of 2
	 * shows ic_header_sound, and any other value shows ic_header_mute. It also sets up the drawer
	 * toggle, hides the version row and hides the store icon when lang_code is "zh".
	 */
	private void initViews() {
		if (mContext == null) {return;}

		StaticData.savePreferencesInt(mContext, "address_ang_min", 1000);// 회전가능각도 최소값
		StaticData.savePreferencesInt(mContext, "address_ang_max", 2200);// 회전가능각도 최대값

		m_gd = new GuideDialog(this);
		m_gd.initData();

		launcher_main_img_menu = findViewById(R.id.launcher_main_img_menu);		// 설정 메뉴
		main_btn_power_off = findViewById(R.id.main_btn_power_off);		// 파워오프
		launcher_main_img_sound = findViewById(R.id.launcher_main_img_sound);		// 음성
		launcher_main_img_store = findViewById(R.id.launcher_main_img_store);		// 판매처
		launcher_main_progress = findViewById(R.id.launcher_main_progress);		// 초기화 프로그레스 바
		launcher_main_img_logo = findViewById(R.id.launcher_main_img_logo);		// 메인 로고
		launcher_main_img_battery = findViewById(R.id.launcher_main_img_battery);		// 장비 베터리
		launcher_main_img_battery2 = findViewById(R.id.launcher_main_img_battery2);		// 장비1,2 베터리
		launcher_main_img_battery_ani = findViewById(R.id.launcher_main_img_battery_ani);		// 장비 베터리
		launcher_main_img_battery_ani2 = findViewById(R.id.launcher_main_img_battery_ani2);		// 장비1,2 베터리
		launcher_main_img_tittle = findViewById(R.id.launcher_main_img_tittle);		// 장비
		launcher_main_txt_tittle = findViewById(R.id.launcher_main_txt_tittle);		// 장비명
		launcher_main_txt_battery = findViewById(R.id.launcher_main_txt_battery);		// 장비 베터리 수치
		launcher_main_txt_battery2 = findViewById(R.id.launcher_main_txt_battery2);		// 장비1,2 베터리 수치
		launcher_main_txt_club = findViewById(R.id.launcher_main_txt_club);		// 스윙 클럽 정보 노출
		launcher_main_change = findViewById(R.id.launcher_main_change);					// 장비교체 전체
		launcher_main_img_change = findViewById(R.id.launcher_main_img_change);		// 장비교체 아이콘(기어)
		launcher_main_img_regist = findViewById(R.id.launcher_main_img_regist);		// 장비등록 아이콘(기어)
		launcher_main_txt_regist = findViewById(R.id.launcher_main_txt_regist);		// 장비교체 문자
		launcher_service_e6golf = findViewById(R.id.launcher_service_e6golf);					// 서비스(이미지고리스트) : E6 Golf
		launcher_service_simulator = findViewById(R.id.launcher_service_simulator);					// 서비스(이미지고리스트) : Simulator Golf
		launcher_service_fungolf = findViewById(R.id.launcher_service_fungolf);					// 서비스(이미지고리스트) : Fun Golf
		launcher_service_tittle = findViewById(R.id.launcher_service_tittle);						// 서비스(이미지고리스트) : Tittle
		launcher_service_galaxywatch = findViewById(R.id.launcher_service_galaxywatch);					// 서비스(이미지고리스트) : Galaxy Watch
		launcher_service_applewatch = findViewById(R.id.launcher_service_applewatch);			// 서비스(이미지고리스트) : Apple Watch
		launcher_service_e6pc = findViewById(R.id.launcher_service_e6pc);				// 서비스(이미지고리스트) : E6 Golf PC Link
		launcher_service_e6ios = findViewById(R.id.launcher_service_e6ios);				// 서비스(이미지고리스트) : E6 Golf IOS Link
		launcher_service_opendevice = findViewById(R.id.launcher_service_opendevice);					// 서비스(이미지고리스트) : Tittle Accessory
		launcher_main_txt_install_1 = findViewById(R.id.launcher_main_txt_install_1);		// 서비스(이미지고리스트)문자
		launcher_service_install_simulator = findViewById(R.id.launcher_service_install_simulator);		// 서비스(이미지고리스트)문자
		launcher_service_install_fungolf = findViewById(R.id.launcher_service_install_fungolf);		// 서비스(이미지고리스트)문자
		launcher_service_install_tittle = findViewById(R.id.launcher_service_install_tittle);		// 서비스(이미지고리스트)문자
		launcher_main_txt_install_5 = findViewById(R.id.launcher_main_txt_install_5);		// 서비스(이미지고리스트)문자
		launcher_main_txt_install_6 = findViewById(R.id.launcher_main_txt_install_6);		// 서비스(이미지고리스트)문자


		launcher_main_img_menu.setOnClickListener(iClick);		// 설정 메뉴
		main_btn_power_off.setOnClickListener(iClick);		// 파워 오프
		launcher_main_img_sound.setOnClickListener(iClick);		// 음향시설
		launcher_main_img_store.setOnClickListener(iClick);		// 판매처
		launcher_main_img_change.setOnClickListener(iClick);// 장비교체 (mr_ui_btn_main_change : 장비등록)
		launcher_main_img_regist.setOnClickListener(iClick);	// 장비등록
		launcher_main_txt_regist.setOnClickListener(iClick);	// 장비분실 (mr_ui_btn_main_regist : 보완중)
		launcher_service_e6golf.setOnClickListener(iClick);		// 서비스 E6 Golf
		launcher_service_simulator.setOnClickListener(iClick);		// 서비스 Simulator Golf
		launcher_service_fungolf.setOnClickListener(iClick);		// 서비스 Fun Golf
		launcher_service_tittle.setOnClickListener(iClick);		// 서비스 Tittle
		launcher_service_galaxywatch.setOnClickListener(iClick);		// 서비스 Galaxy Watch
		launcher_service_applewatch.setOnClickListener(iClick);		// 서비스 Apple Watch
		launcher_service_e6pc.setOnClickListener(iClick);		// 서비스 E6 Golf
		launcher_service_e6ios.setOnClickListener(iClick);		// 서비스 E6 Golf
		launcher_service_opendevice.setOnClickListener(iClick);		// 서비스
		// 음성 설정에 따른 음향 아이콘
		launcher_main_img_sound.setImageResource((TittleApplication.get_sharedSettingModel().getVoice() == 2) ? R.drawable.ic_header_sound : R.drawable.ic_header_mute);

		//////////////////////////gnb trigger

		dlDrawer = findViewById(R.id.drawer_layout);
		// Both overrides only call super. The toggle matters because it is added as the drawer
		// listener.
		dtToggle = new ActionBarDrawerToggle(this, dlDrawer,
				R.string.app_name, R.string.app_name) {
			// Called when a drawer has settled in a completely closed state.
			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
			}

			// Called when a drawer has settled in a completely open state.
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
		};
		dlDrawer.addDrawerListener(dtToggle);

		drawer = findViewById(R.id.drawer);

		launcher_gnb_layout_root = findViewById(R.id.launcher_gnb_layout_root);							// 좌측 메뉴 전체
		launcher_gnb_layout_out = findViewById(R.id.launcher_gnb_layout_out);							// 좌측 메뉴 닫기
		launcher_gnb_img_user = findViewById(R.id.launcher_gnb_img_user);								// 좌측 메뉴 사용자 아이콘
		launcher_gnb_txt_user = findViewById(R.id.launcher_gnb_txt_user);								// 좌측 메뉴 사용자 문자
		launcher_gnb_layout_partner = findViewById(R.id.launcher_gnb_layout_partner);			// 좌측 메뉴 Partner Info
		launcher_gnb_layout_e6golf = findViewById(R.id.launcher_gnb_layout_e6golf);				// 좌측 메뉴 Tittle Golf
		launcher_gnb_layout_simul = findViewById(R.id.launcher_gnb_layout_simul);			// 좌측 메뉴 Simulator Golf
		launcher_gnb_layout_anal = findViewById(R.id.launcher_gnb_layout_anal);				// 좌측 메뉴 Swing Analysis
		launcher_gnb_layout_gear = findViewById(R.id.launcher_gnb_layout_gear);					// 좌측 메뉴 Gear Guild
		launcher_gnb_layout_device = findViewById(R.id.launcher_gnb_layout_device);				// 좌측 메뉴 Tittle Info
		launcher_gnb_layout_help = findViewById(R.id.launcher_gnb_layout_help);			// 좌측 메뉴 고객센터 Info
		launcher_gnb_layout_www = findViewById(R.id.launcher_gnb_layout_www);							// 좌측 메뉴 Tittle Website
		launcher_gnb_layout_settings = findViewById(R.id.launcher_gnb_layout_settings);			// 좌측 메뉴 설정
		launcher_gnb_layout_version = findViewById(R.id.launcher_gnb_layout_version);			// 좌측 메뉴 클럽버전
		launcher_gnb_txt_debug = findViewById(R.id.launcher_gnb_txt_debug);

		launcher_gnb_txt_debug.setText( "Version : 1.6");


		launcher_layout_device = findViewById(R.id.launcher_layout_device);							// 장비(이미지고리스트)
		launcher_layout_device2 = findViewById(R.id.launcher_layout_device2);							// 장비(이미지고리스트)
		launcher_main_txt_device = findViewById(R.id.launcher_main_txt_device);							// 장비(이미지고리스트)문자
		launcher_main_txt_null = findViewById(R.id.launcher_main_txt_null);							// 장비(이미지 오른쪽노브)문자
		launcher_main_service_list = findViewById(R.id.launcher_main_service_list);					// 서비스(블랙마켓)

		launcher_gnb_layout_root.setOnClickListener(iClick);		// 좌측 메뉴 전체
		launcher_gnb_layout_out.setOnClickListener(iClick);		// 좌측 메뉴 닫기
		launcher_gnb_img_user.setOnClickListener(iClick);		// 좌측 메뉴 사용자 아이콘
		launcher_gnb_layout_partner.setOnClickListener(iClick);		// 좌측 메뉴 Partner Info
		launcher_gnb_layout_e6golf.setOnClickListener(iClick);		// 좌측 메뉴 E6 Golf
		launcher_gnb_layout_simul.setOnClickListener(iClick);		// 좌측 메뉴 Simulator
		launcher_gnb_layout_anal.setOnClickListener(iClick);		// 좌측 메뉴 Swing Analysis
		launcher_gnb_layout_gear.setOnClickListener(iClick);		// 좌측 메뉴 Gear Guild
		launcher_gnb_layout_device.setOnClickListener(iClick);		// 좌측 메뉴 Tittle Info
		launcher_gnb_layout_help.setOnClickListener(iClick);		// 좌측 메뉴 고객센터 Info
		launcher_gnb_layout_www.setOnClickListener(iClick);		// 좌측 메뉴 Tittle Website
		launcher_gnb_layout_settings.setOnClickListener(iClick);		// 좌측 메뉴 설정
		// The version row is hidden rather than given a click listener, so it takes no taps.
		launcher_gnb_layout_version.setVisibility(View.GONE);		// 좌측 메뉴 클럽버전

		// lang_code comes from the string resources, so the store icon is hidden whenever the
		// Chinese resource set is active.
		if (getString(R.string.lang_code).equalsIgnoreCase("zh")) {
			launcher_main_img_store.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Four app-defined actions. The filter is registered with the global registerReceiver for
	 * mBluetoothReceiver in checkOnSaveInstanceState, and unregistered only on the full path of
	 * rotationFinish.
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
	 * Registered through LocalBroadcastManager, so only broadcasts sent inside this process reach
	 * UARTStatusChangeReceiver. It is removed again in rotationFinish.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
		return intentFilter;
	}

	/**
	 * 필터링을 끝낸 원본값과 분류된 구분변수(값)를 출력해주기 위한 메소드
	 */
	private void popupInfomation() {
		if (mContext == null) {return;}

		short sum_rx_longitude = (short) ((hexIntegers[2] << 8) + hexIntegers[3]);
		short sum_rx_altitude = (short) ((hexIntegers[4] << 8) + hexIntegers[5]);
		short sum_rx_latitude = (short) ((hexIntegers[6] << 8) + hexIntegers[7]);
		short sum_rx_left_leg = (short) ((hexIntegers[8] << 8) + hexIntegers[9]);
		short sum_rx_mid_leg = (short) ((hexIntegers[10] << 8) + hexIntegers[11]);
		short sum_rx_right_leg = (short) ((hexIntegers[12] << 8) + hexIntegers[13]);
		short sum_rx_realtimeDataStep = (short) (hexIntegers[14]);

		int sum_rx_battery = hexIntegers[15];
		int sum_rx_siteBatteryLevel = hexIntegers[16];
		int sum_is_swing_enalbe = hexIntegers[17];

		StaticData.savePreferencesInt(mContext, "is_raw_data_step", sum_rx_realtimeDataStep);

		// The new line goes in front, so the text lists the newest six-value reading first.
		mRawData = sum_rx_longitude + ", " + sum_rx_altitude + ", " + sum_rx_latitude + ", " + sum_rx_left_leg + ", " + sum_rx_mid_leg + ", " + sum_rx_right_leg + ".\n" + mRawData;

		// Any step other than 2 flushes the collected lines and clears the buffer, so each batch
		// is handed over only once.
		if (sum_rx_realtimeDataStep != 2) {
			TittleSimulatorData.getInstance(LauncherActivity.mContext).setRawDataProperties(mRawData);

			LogMJS.e("step : " + sum_rx_realtimeDataStep + " = " + mRawData);
			mRawData = "";

			m_isReady = true;
		} else {
			if (m_isReady == true) {
				if ((E6Client.isM_arm() == true) && E6Client.isConnected()) {
					TittleApplication.get_sharedTTS().speak(getString(R.string.e6_ready));//임팩트 준비하십시오.
					// Clearing the flag means the prompt plays once per batch, even though many
					// step-2 packets may follow.
					m_isReady = false;
				}
			}

			LogMJS.e("step : " + sum_rx_realtimeDataStep);
		}
	}

	/*앱 화면전환 대응 코드*/
	private void rotationFinish() {
		// Called from onDestroy. Both paths save settings, end the Facebook session, send the
		// system setting packet with value 1, stop auto connection, delete simulator data and
		// recycle the view tree. The full path also stops the scan, removes both receivers,
		// disconnects and stops the services, and in finally releases TTS and clears ActivityTask.
		// An exception skips the rest of the try block, but finally still runs.
		if (bBackPressed == true) {
			try {
				if (this.settingModel != null) {
					this.settingModel.savePreferences(LauncherActivity.this);
				}

				FaceBookManager.getInstance(LauncherActivity.this).onDestroyCall();
				TittleApplication.get_sharedBleInterface().setBleSystemSettingPacket(TittleApplication.get_sharedSettingModel().getSwing_address(), 1);
				bAutoConnection = false;

				TittleSimulatorData.getInstance(mContext).setDeleteProperties();
				RecycleUtils.recursiveRecycle(this.getWindow().getDecorView());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				System.gc();
			}
		} else {

			try {
				if (this.settingModel != null) {
					this.settingModel.savePreferences(LauncherActivity.this);
				}

				FaceBookManager.getInstance(LauncherActivity.this).onDestroyCall();
				TittleApplication.get_sharedBleInterface().setBleSystemSettingPacket(TittleApplication.get_sharedSettingModel().getSwing_address(), 1);
				scanLeDevice(false);
				unregisterReceiver(mBluetoothReceiver);
				// Auto connection is turned off before disconnectBle, because disconnectBle calls
				// checkBleReconnect, which would otherwise schedule a new search while the
				// activity is closing.
				bAutoConnection = false;
				disconnectBle();

				LocalBroadcastManager.getInstance(this).unregisterReceiver(UARTStatusChangeReceiver);

				unbindService(mServiceConnection);

				// The service is closed and stopped directly as well as unbound, and the field is
				// cleared so later null checks skip it.
				if (mUartService != null) {
					mUartService.disconnect();
					mUartService.close();
					mUartService.stopSelf();
					mUartService = null;
				}

				stopService(mLaunchIntent);
				TittleSimulatorData.getInstance(mContext).setDeleteProperties();
				RecycleUtils.recursiveRecycle(this.getWindow().getDecorView());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				TTSManager.getInstance(this).release();
				ActivityTask.getInstance().clear();
				System.gc();
			}

		}
	}

	/**
	 * 타석의 스윙 정보를 저장하는 메소드
	 *
	 * @param dto 스윙 정보
	 */
	private void saveHistory(final SimulatorDataDTO dto) {
		if (mContext == null) {return;}

		LogMJS.e("jstest0605 TittleSimulatorData.getInstance( mContext ).setBallDataObjectProperties( mClubCode, mSwingLogDto, dto )");
		// dto may be null, which is what swingInfoPacket passes. The club code and the latest
		// SwingLog are stored together with it.
		TittleSimulatorData.getInstance(mContext).setBallDataObjectProperties(mClubCode, mSwingLogDto, dto);

		mSimulatorResult = false;

	}

	/**
	 * 블루투스 장비 검색
	 *
	 * @param enable
	 */
	private void scanLeDevice(final boolean enable) {
		if (mContext == null) {return;}

		LogMJS.e("jstest scanLeDevice() enable:" + enable + ", thread:" + scanDeviceThread);

		// At most one ScanThread exists at a time. Enabling does nothing while mScanStop is set or
		// a thread is already running. Disabling asks the thread to stop and drops the reference,
		// so the next enable starts a new thread, which clears mAddresses.
		if (enable) {
			if (mScanStop) {
				return;
			}

			if (scanDeviceThread == null) {
				scanDeviceThread = new ScanThread(mScanHandler);
				scanDeviceThread.start();
			}
		} else {
			if (scanDeviceThread != null) {
				scanDeviceThread.requestStop();
				scanDeviceThread = null;
			}
		}
	}

	/**
	 * 제품 시리얼 정보 전송
	 */
	private void sendSerial(String serial) {
		if (mContext == null) {return;}

		// Creates a new Volley queue on each call. setMode(28) passes the device address as the
		// serial number.
		RequestQueue queue = Volley.newRequestQueue(this);

		Map<String, String> params = new HashMap<>();
		params.put("uuid", H5Util.getUUID(this));
		params.put("serialNumber", serial);
		params.put("pushKey", H5Util.getRegistrationId(this));

		H5Request request = new H5Request(
				mContext,
				H5Request.BASE_URL + "addSerialNumber.do",
				params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogMJS.e("H5Request.onResponse " + response.toString());
						String tmpCode = "";
						try {
							tmpCode = response.optString("code");
						} catch (Exception e) {
							e.getMessage();
						}
						"S".equals(tmpCode);

						// Only a response listener is given here. It advances to mode 13 whatever
						// code the server returns, and mode 13 saves the device and moves on to
						// mode 41.
						setMode(13);
					}
				}
		);
		queue.add(request);
	}


	private void service_init() {
		if (mContext == null) {return;}

		// BIND_AUTO_CREATE creates UartService if it is not running. The bind is asynchronous, so
		// mUartService may still be null for a while after this returns.
		Intent bindIntent = new Intent(this, UartService.class);
		bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

		LocalBroadcastManager.getInstance(this).registerReceiver(UARTStatusChangeReceiver, makeGattUpdateIntentFilter());

		mLaunchIntent = new Intent(this, TimeService.class);
		startService(mLaunchIntent);
	}

	/**
	 * Static so the service side can report connection changes. updateViews reads the value on its
	 * next refresh.
	 */
	public static void setConnectionState(final int connectionState) {
		mConnectionState = connectionState;
	}

	public static void setM_oReceiveClubInfo(byte value) {
		m_oReceiveClubInfo = value;
	}

    // 마지막으로 변환한 스윙 패킷 값 (부호 없는 정수)
    int[] hexValues;

    /**
     * Copied into each SwingLog as its sequence number.
     */
    private int mSwing_seq;		// 스윙갯수

    /**
     * 스윙 정보 계산
     */
    private void swingInfoPacket(byte[] data) {
        if(mContext == null) return;
        // Packet layout, after conversion to 0..255 values: [2] distance unit, [3..4] distance
        // /100, [5] head speed unit, [6..7] head speed /100, [8] tempo /10, [9..11] club path
        // direction and value /10, [12..14] face direction and value /10, [15] swing type,
        // [16..17] sensor speed /100, and [18] release rate for 20-byte packets. Each field has
        // its own try block, so a short packet leaves the later fields at their defaults.
        int[] hexData = getHexInteger(data);

        mSwingLogDto = new SwingLog();
        mSwingLogDto.setSwing_seq(mSwing_seq);
        mSwingLogDto.setClub(mClubName);
        mSwingLogDto.setClub_code(mClubCode);
        mSwingLogDto.setDate(getDateTime());

        mSwingLogDto.setMotion(StaticData.getPreferencesInt(mContext, "motion",0));

        try {
            mSwingLogDto.setHole_info("-");			// TODO GPS 정보
        } catch(Exception e) {
            LogMJS.e("GPS 정보가 없음");
            mSwingLogDto.setHole_info("-");
        }
        mSwingLogDto.setReg_dt(getDateTime());

        // 거리단위
        String dist_unit = "";
        try {
            // A value of 1 means meters, and any other value is stored as yards.
            if(hexData[2] == 1) {
                dist_unit = "M";
            } else {
                dist_unit = "Y";
            }
            mSwingLogDto.setDistance_unit(dist_unit);
            StaticData.savePreferencesStr(mContext, "swing_distance_unit", "" + dist_unit);
        } catch(Exception e) {
            e.printStackTrace();
        }

        // 거리 hexData[3],hexData[4]
        float distance = 0;
        try {
            // For example, 0x01 and 0x2C give 1*256+44 = 300, which is 3.00.
            distance = (hexData[3] * 256 + hexData[4]) / 100.f;			// 거리

            // Both unit branches store the same value. A unit setting other than 1 or 2 leaves the
            // distance out of the log and out of the preferences.
            if(TittleApplication.get_sharedSettingModel().getUnit() == 1) {
                mSwingLogDto.setDistance(distance);
                StaticData.savePreferencesStr(mContext, "swing_distance", "" + distance);
            } else if(TittleApplication.get_sharedSettingModel().getUnit() == 2) {
                mSwingLogDto.setDistance(distance);
                StaticData.savePreferencesStr(mContext, "swing_distance", "" + distance);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        // 헤드스피드단위 hexData[5]
        String head_speed_unit = "";
        int head_speed_unit_num = 0;
        try {
            head_speed_unit_num = hexData[5];
            // A value of 3 means MPH, and any other value is stored as m/s. The raw code is what
            // goes into the log.
            if(hexData[5] == 3) {
                head_speed_unit = "MPH";
            } else {
                head_speed_unit = "m/s";
            }
            mSwingLogDto.setHeadspeedUnit(head_speed_unit_num);
            StaticData.savePreferencesStr(mContext, "head_speed_unit", "" + head_speed_unit);
        } catch(Exception e) {
            e.printStackTrace();
        }

        // 헤드스피드 hexData[6],hexData[7]
        float headSpeed = 0;
        try {
            headSpeed = (hexData[6] * 256 + hexData[7]) / 100.f;
            StaticData.savePreferencesStr(mContext, "head_speed", "" + headSpeed);
            mSwingLogDto.setHeadspeed(headSpeed);
        } catch(Exception e) {
            e.printStackTrace();
        }

        // 템포 hexData[8]
        float tempo = 0.f;
        try {
            // For example, a raw 32 gives a tempo of 3.2.
            tempo = hexData[8] / 10.f;
            mSwingLogDto.setTempo(tempo);
            StaticData.savePreferencesStr(mContext, "tempo", "" + tempo);
        } catch(Exception e) {
            e.printStackTrace();
        }


        // 클럽패스 방향 hexData[9]

        String club_path_dir = "";
        try {
            // A value of 5 means left, and anything else counts as right. The face direction at
            // index 12 uses the same rule.
            if(hexData[9] == 5) {
                club_path_dir = "L";
            } else {
                club_path_dir = "R";
            }
            StaticData.savePreferencesStr(mContext, "club_path_dir", "" + club_path_dir);
            mSwingLogDto.setClubpath_dir(club_path_dir);
        } catch(Exception e) {
            e.printStackTrace();
        }

        // 클럽패스  hexData[10],hexData[11]
        float clubPath = 0;
        try {
            clubPath = (hexData[10] * 256 + hexData[11]) / 10.0f;
            mSwingLogDto.setClubpath(clubPath);
            StaticData.savePreferencesStr(mContext, "club_path", "" + clubPath);
        } catch(Exception e) {
            e.printStackTrace();
        }

        // 페이스방향   hexData[12]
        String face_angle_dir = "";
        try {
            if(hexData[12] == 5) {
                face_angle_dir = "L";
            } else {
                face_angle_dir = "R";
            }
            StaticData.savePreferencesStr(mContext, "face_angle_dir", "" + face_angle_dir);
            mSwingLogDto.setFaceangle_dir(face_angle_dir);
        } catch(Exception e) {
            e.printStackTrace();
        }


        // 페이스각도 hexData[13],hexData[14]
        float faceAngle = 0;
        try {
            faceAngle = (hexData[13] * 256 + hexData[14]) / 10.0f;
            mSwingLogDto.setFaceangle(faceAngle);
            StaticData.savePreferencesStr(mContext, "face_angle", "" + faceAngle);
        } catch(Exception e) {
            e.printStackTrace();
        }

        // 스윙 타입     hexData[15]
        try {
            // getSwingType receives the signed byte, while the stored code is the 0..255 value.
            // For bytes above 0x7F the two differ; for example, 0x80 is -128 as a byte and 128 as
            // a code.
            StaticData.savePreferencesStr(mContext, "swing_type", StaticData.getSwingType(mContext, data[15]));
            mSwingLogDto.setSwingtype(StaticData.getSwingType(mContext, data[15]));
            mSwingLogDto.setSwingtype_code(hexData[15]);
        } catch(Exception e) {
            e.printStackTrace();
        }

        // 스윙 센서 헤드 스피드  hexData[16],hexData[17]
        float sensorSpeed = 0;
        try {
            sensorSpeed = (hexData[16] * 256 + hexData[17]) / 100.f;
            mSwingLogDto.setSensor_speed(sensorSpeed);
            StaticData.savePreferencesStr(mContext, "sensor_speed", "" + sensorSpeed);
            LogMJS.e("sensorSpeed : " + sensorSpeed);
            LogMJS.e("sensorSpeed sensorValue : " + hexData[16] + " : " + hexData[17]);
        } catch(Exception e) {
            e.printStackTrace();
        }

        try {
            // 클럽 릴리즈 비율 hexData[18]
            if(hexData.length == 20) {
                int clubReleaseRate = hexData[18];
                mSwingLogDto.setClubrelease_rate(clubReleaseRate);
                mSwingLogDto.setRelease_score(clubReleaseRate);	// TODO 릴리즈 스코어
                StaticData.savePreferencesStr(mContext, "club_release_rate", "" + clubReleaseRate);
                LogMJS.e("clubReleaseRate : " + clubReleaseRate + " %, hex.length = " + hexData.length);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        // 스윙 점수
        try {
            //TODO 계산 로직이 보강되어야함
            mSwingLogDto.setSwing_score(0);
        } catch(Exception e) {
            e.printStackTrace();
        }

        mSwingLogDto.setCIMsfa(mCIMsfa);
        mSwingLogDto.setCIMsfn(mCIMsfn);
        mSwingLogDto.setCIMspa(mCIMspa);
        mSwingLogDto.setCIMspn(mCIMspn);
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

        // With no connected and authenticated E6 session, the swing is saved locally. Otherwise a
        // shot is sent when the club is 0x0F or the distance is 5.00 or more. A shorter distance
        // with any other club is neither sent nor saved here.
        if (e6Client == null || !E6Client.isConnected() || !E6Client.isAuthenticated()) {
            try {
                mSimulatorResult = true;		// 심플렛 모드를 설정함.
                saveHistory(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (m_oReceiveClubInfo == (byte) 0x0f || !(distance < 5)) {
            e6Client.logging("shot club:" + m_oReceiveClubInfo + ", HV:" + mPresenter.getClubData(m_oReceiveClubInfo).getHv() + ", GV:" + mPresenter.getClubData(m_oReceiveClubInfo).getGv()
                    + ", UVc:" + mPresenter.getClubData(m_oReceiveClubInfo).getUvc() + "SS:" + sensorSpeed + "HS:" + headSpeed + ", dist:" + distance);

            // Left directions become negative before sending. For example, an "L" path of 3.5 is
            // sent as -3.5, and the logged value is overwritten too, so the analyser dialog shows
            // the signed number.
            if (club_path_dir.equals("R") == false)
            {
                clubPath *= -1;
            }
            if (face_angle_dir.equals("R") == false)
            {
                faceAngle *= -1;
            }

            mSwingLogDto.setClubpath(clubPath);
            mSwingLogDto.setFaceangle(faceAngle);

            e6Client.SendShot(m_oReceiveClubInfo, mPresenter.getClubData(m_oReceiveClubInfo).getHv(), mPresenter.getClubData(m_oReceiveClubInfo).getGv(), mSwingLogDto);
            toast("E6Client sendShot");
        }

        // The dialog is shown before updateData runs, so it opens first and is then filled with
        // this swing's log.
        try
        {
            if (m_anal_popup != null)
            {
                m_anal_popup.dismiss();
                m_anal_popup = null;
            }
            m_anal_popup = new TittleAnalyserDialog(mContext);

            m_anal_popup.show();

            m_anal_popup.updateData(mSwingLogDto);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        LogMJS.e(" * mSwingLogDto * " + mSwingLogDto);
    }

    private String msgStr = "";

    /**
     * Tittle 장비 검색 및 장비 등록
     */
    private void updateSearch() {
        if(mContext == null) return;
        // Works only in the search modes 21 to 25; any other mode just stops a running scan. With
        // no results it moves to 22. With one result it adopts that device if none is registered,
        // or moves to 25 if the found address differs. With several, a registered device must be
        // among them, or else the strongest RSSI is taken. Addresses are set in SettingModel here
        // but saved to preferences in mode 27.
        if ((mode == 21) || (mode == 22) 		 // 시작도 검색
                || (mode == 23) 				// 새로 등록
                || (mode == 24) 				// 재 검색
                || (mode == 25)) 				// 재등록
        {
            if (mAddresses.size() == 0)
            {
                // 정상적인 기기검색 실패
                setMode(22);				// 기기검색 실패
            }
            else if (mAddresses.size() == 1)
            {
                // 검색된 기기가 1 개이면
                Set<String> set = mAddresses.keySet();
                Iterator<String> it = set.iterator();
                String sKey = it.next();

                String sName = mAddresses.get(sKey);
                String []rssiAndName=sName.split(",");
                // The map key is the address. Part 1 of the value is the name; when the registered
                // address matches, the stored name is kept instead.
                String name = rssiAndName[1];

                // 장비가 등록이 되어 있는지를 검사
                if ((mBluetoothDeviceAddress == null) || (mBluetoothDeviceAddress.length() == 0))
                {
                    // 장비가 등록되어 있지 않고 장비가 검색 되었을때
                    mBluetoothDeviceAddress = sKey;
                    mBluetoothDeviceName = name;
                    settingModel.setMacAddress(mBluetoothDeviceAddress);
                }
                else
                {
                    if (mBluetoothDeviceAddress.equalsIgnoreCase(sKey) == false)
                    {
                        setMode(25);		// 장비 등록 불일치
                        return;
                    }
                    settingModel.setMacAddress(mBluetoothDeviceAddress);
                }
                settingModel.setMacName(mBluetoothDeviceName);
                setMode(26);				// 장비 검색 완료
            }
            else
            {
                // Starting at Integer.MIN_VALUE means the first parsed RSSI always wins. For
                // example, "-70,A" then "-55,B" selects B, because -55 > -70.
                int nMaxRssi = Integer.MIN_VALUE;
                String sMaxName = "";
                String sMaxKey = "";
                // 검색된 기기가 1개 이상이면


                Set<String> set = mAddresses.keySet();
                Iterator<String> it = set.iterator();
                while (it.hasNext())
                {
                    String sKey = it.next();
                    if ((sKey != null) && (sKey.length() != 0))
                    {
                        // 장비가 등록이 되어 있는지를 검사
                        if ((mBluetoothDeviceAddress == null) || (mBluetoothDeviceAddress.length() == 0))
                        {
                            // 장비가 등록되어 있지 않고 장비가 검색 되었을때
                            String sName = mAddresses.get(sKey);
                            String []rssiAndName=sName.split(",");
                            String rssi = rssiAndName[0];
                            int nRssi = Integer.parseInt(rssi);
                            if (nMaxRssi < nRssi)
                            {
                                nMaxRssi = nRssi;
                                sMaxKey = sKey;
                                sMaxName = rssiAndName[1];
                            }
                        }
                        else
                        {
                            // The first key that matches the registered address ends the search,
                            // whatever its RSSI.
                            if (sKey.equalsIgnoreCase(mBluetoothDeviceAddress) == true)
                            {
                                // 등록된 장비 정보가 등록이되었음.
                                // 등록된 장비의 이름과 등록된 장비의 주소를 설정함
                                settingModel.setMacAddress(mBluetoothDeviceAddress);
                                settingModel.setMacName(mBluetoothDeviceName);
                                setMode(26);							// 장비 검색 완료 (사용자가 장비를 설정함)
                                return;
                            }
                        }
                    }
                }

                // RSSI가 제일 큰것이 있으면
                if ((sMaxKey != null) && (sMaxKey.length() > 0))
                {
                    mBluetoothDeviceAddress = sMaxKey;
                    mBluetoothDeviceName = sMaxName;
                    settingModel.setMacAddress(sMaxKey);
                    settingModel.setMacName(mBluetoothDeviceName);
                    setMode(26);								// 장비 검색 완료
                    return;
                }
                // Reached when a registered device is not among several found devices, because the
                // RSSI pick runs only when nothing is registered.
                setMode(24);									// 재검색 버튼
            }
        }
        else
        {
            // 장비 검색 상태가 아닐때는 장비 검색을 중지함
            if (mScanning == true)
            {
                scanLeDevice(false);
            }
        }
    }

    /**
     * 새로운 장비 연결
     */
    public boolean connectBle(String deviceAddress) {
        if(mContext == null) return false;
        String txt = "connectBle() " + deviceAddress;

        // A null or empty address returns false without changing the connection state.
        if ((deviceAddress == null) || (deviceAddress.length() == 0))
        {
            return false;
        }

        // The state becomes CONNECTING and true is returned even when no service is held, and the
        // receive timer restarts from now.
        mConnectionState = BluetoothProfile.STATE_CONNECTING;
        if (mUartService != null)
        {
            mUartService.connect(deviceAddress);
        }

        lastReceiveTime = System.currentTimeMillis();
        return true;
    }

    /**
     * 장비 연결 끊기
     */
    public void disconnectBle() {
        if(mContext == null) return;
        // DISCONNECTING is set before checkBleReconnect runs, which sends it down its one-second
        // recheck. The battery and timers are reset only when a connect time was recorded.
        mConnectionState = BluetoothProfile.STATE_DISCONNECTING;
        if (mUartService != null)
        {
            mUartService.disconnect();
        }
        lastReceiveTime = System.currentTimeMillis();

        if (connectTime > 0)
        {
            connectTime = 0;
            mTTSPlayTime = 0;
            mDeviceBattery = 0;
        }
        checkBleReconnect();
    }

    /**
     * Turns signed bytes into 0..255, e.g. (byte)0xB0 = -80 becomes 176, so two bytes can be
     * joined as high*256+low. The result is also kept in field hexValues, which every call replaces.
     */
    public int[] getHexInteger(byte[] byteData) {
        hexValues = new int[byteData.length];
        if(byteData != null && byteData.length > 0) {
            for(int i=0;i<byteData.length;i++) {
                if(byteData[i] == 0x00) {
                    hexValues[i] = 0;
                } else if(byteData[i] < 0) {
                    hexValues[i] = byteData[i] & 0xff;
                } else {
                    hexValues[i] = byteData[i];
                }
            }
        }
        return hexValues;
    }


    public byte[] getBleState() {
        return mBleState;
    }

    public byte[] getBleEvent() {
        return mBleEvent;
    }

    public int getDeviceBattery() {
        return mDeviceBattery;
    }

    public float getDeviceBatteryVolt() {
        return mDeviceBatteryVolt;
    }

    public EventType getBleEventType() {
        return bleEventType;
    }

    public boolean checkBluetooth() {
        if(mContext == null) return false;
        // Returns true when the adapter is on. When it is off, it returns false while a request is
        // pending, then tries UtilDevice.setBluetoothEnable. If that reports true, it returns true
        // without reading isEnabled again. Otherwise it opens the system enable dialog with code
        // 201.
        if (!mBluetoothAdapter.isEnabled())
        {
            if (mBluetoothRequestEnable == true)
            {
                return false;
            }

            // 시스템 세팅에서 Bluetooth 가 Enable 되었는지를 검사함
            boolean isBluetoothSetting = UtilDevice.setBluetoothEnable(mContext, true);
            if (isBluetoothSetting == false)
            {
                mBluetoothRequestEnable = true;
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 201);

                // Bluetooth 가 Enable 되지 않으면 종료함
                return false;
            }
        }

        return true;
    }

    public void connectedBluetooth(boolean connectedDevice) {
        if(mContext == null) return;
        // Device names that start with "Gear" or contain "Galaxy" get the watch message. The
        // dialog is built once with the default text, and its message is replaced on every call.
        msgStr = getString(R.string.clubsetting_2_text3);
        if(getDeviceName().startsWith("Gear") || getDeviceName().contains("Galaxy")) {
            msgStr = getString(R.string.watch_run_tittlex);
        }
        if(mContext != null && mConnectDialog == null) {
            mConnectDialog = new TittleDialog(mContext, getString(R.string.clubsetting_2_text3), getString(R.string.ok)).getDialog();
        }

        if(mContext != null && mConnectDialog != null) {
            mConnectDialog.setCanceledOnTouchOutside(true);
            mConnectDialog.setCancelable(true);
            mConnectDialog.setMessage(msgStr);
            mConnectDialog.show();
        }

        // 장비 접속 상태를 설정함
        mConnectedDevice = connectedDevice;
        // Messages 0 and 1 are removed first, so only the most recent connect or disconnect report
        // stays pending. This one fires after three seconds.
        mBluetoothHandler.removeMessages(0);
        mBluetoothHandler.removeMessages(1);
        mBluetoothHandler.sendEmptyMessageDelayed(0, 3000L);
    }

    public void disconnectedBluetooth(boolean connectedDevice) {
        if(mContext == null) return;
        // 접속 상태를 변경함
        mConnectedDevice = connectedDevice;

        // Message 1 is sent at once, and any pending connected message 0 is removed.
        mBluetoothHandler.removeMessages(0);
        mBluetoothHandler.removeMessages(1);
        mBluetoothHandler.sendEmptyMessageDelayed(1, 0L);
    }

    /**
     * Plus turns 1 to 14 into one higher, 15 into 1 and 0 into 1. Minus turns 2 to 15 into one
     * lower, 1 into 15, and 0 into nothing sent. For example, 15 ("PT") plus becomes 1 ("D"). Any
     * other check value sends the current club unchanged.
     */
    public void clubControl(int check) {	// 1:+, 2:-
        if(mContext == null) return;

        m_isTIttle2 = true;
        byte club_info = getM_oReceiveClubInfo();
        club_num = club_info;
        switch(check) {
            case 1:
                if(club_info >= (byte)0x0f) {
                    if(club_info == (byte)0x0f) {
                        club_num = 1;
                    } else if(club_info == 0) {
                        m_isTIttle2 = false;
                    }
                } else {
                    int num = club_info;
                    num += 1;

                    club_num = num;
                }
                break;
            case 2:
                if(club_info <= (byte)0x01) {
                    if(club_info == (byte)0x01) {
                        club_num = 15;
                    } else if(club_info == 0) {
                        m_isTIttle2 = false;
                    }
                } else {
                    int num = club_info;
                    num -= 1;

                    club_num = num;
                }
                break;
            default:
                break;
        }

        if(m_isTIttle2 == false) {
            // 클럽버튼을 처리하지 않음
            return;
        }
        TittleApplication.get_sharedBleInterface().setBleManualClubSelectPacket(club_num);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mContext == null) return;
        LogMJS.e("onActivityResult() " + "requestCode:" + requestCode + ", resultCode:" + resultCode);
        // Code 101 closes the GPS dialog. Code 201 clears the pending flag whatever the result, so
        // checkBluetooth may ask again. Code 2000 finishes the activity and calls appClose a
        // second later.
        if(requestCode == 101) {
            if(mGPSDialog != null) {
                mGPSDialog.dismiss();
                mGPSDialog = null;
            }
        } else if(requestCode == 201) {
            mBluetoothRequestEnable = false;
        } else if(requestCode == 2000) {
            finish();
            Handler handler = new Handler();
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    appClose();
                }
            };
            handler.postDelayed(run, 1000L);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finishes the activity after two seconds on a new Handler, which uses the looper of the
     * calling thread.
     */
    public void appClose() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                finish();
            }

        };
        Handler handler = new Handler();
        handler.postDelayed(run, 2000L);
    }

    @Override
    public void networkNotAvailable() {

    }

    @Override
    public void getAppDataError() {
        launcher_main_txt_null.setVisibility(View.VISIBLE);
    }

    @Override
    public void getAppDataResult(IntroduceResult response) {
        try {
            // A null response or an empty list shows the placeholder text. An exception while
            // building the list also shows it, through the catch block.
            if(mContext == null || response == null || response.getIntroduce_info().size() <= 0) {
                launcher_main_txt_null.setVisibility(View.VISIBLE);
                return;
            }
            launcher_main_txt_null.setVisibility(View.GONE);
            List<IntroduceData> list = response.getIntroduce_info();

            LinearLayoutManager horizontalLayoutManagaer
                    = new LinearLayoutManager(LauncherActivity.this, LinearLayoutManager.HORIZONTAL, false);
            // A new horizontal layout manager and adapter are built on each result, and every item
            // shares iServiceClick.
            launcher_main_service_list.setLayoutManager(horizontalLayoutManagaer);
            mServiceAdapter = new ServiceAdapter(LauncherActivity.this, list);
            mServiceAdapter.setClickListener(iServiceClick);
            launcher_main_service_list.setAdapter(mServiceAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            launcher_main_txt_null.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Only when true does setBleClubInfo post messages 12 and 14 to mBleHandler after sending the
     * club to E6.
     */
    boolean bSendClubToBle;

    @Override
    public void onBackPressed() {
        // With the drawer open, back only closes the drawer and the press is used up.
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
        // setContentView must come first so initViews can find its views. mContext must be set
        // before checkOnSaveInstanceState, which, like the methods it calls, returns at once while
        // it is null.
        mContext = this;

        checkOnSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Teardown runs before super.onDestroy, while the window and services are still reachable.
        rotationFinish();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mContext == null) return;

        isDevice = false;

        FaceBookManager.getInstance(this).onPauseCall();

        // onResume posts the runnable again after five seconds, so it only runs while the activity
        // stays in front.
        toastHandler.removeCallbacks(toastRunnable);

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mContext == null) return;

        // Both results must be granted, at indexes 0 and 1, matching the order checkPermission
        // requested them in.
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

        // Any pending runnable is removed before posting, so only one is ever queued.
        toastHandler.removeCallbacks(toastRunnable);
        toastHandler.postDelayed(toastRunnable, 5000L);

        FaceBookManager.getInstance(this).onReSumeCall();
        getBitmapData();
        super.onResume();

        // Sets the trigger to "1" the first time, when no value has been stored.
        if (StaticData.getPreferencesStr(mContext, "setting_trigger", "").equals(""))
            StaticData.savePreferencesStr(mContext, "setting_trigger", "1");

        // Scanning resumes only in the search modes. checkBluetooth may open the enable request.
        if (checkBluetooth() && (mode == 21 || mode == 22 || mode == 23 || mode == 24 || mode == 25))
            scanLeDevice(true);

        // The static flag is cleared after one check, so the reconnect attempt happens once per
        // return from the guide flow.
        if (GuideDialog.isTittleOrSimulatorOrFungolf && mConnectionState == BluetoothProfile.STATE_DISCONNECTED && mBluetoothAdapter.isEnabled()) {
            bAutoConnection = true;
            checkBleReconnect();
        }
        GuideDialog.isTittleOrSimulatorOrFungolf = false;

        updateViews();


        //-- 클럽표시부분
        switch (getM_oReceiveClubInfo()) {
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

        // Sent on every resume with value 1, the same packet rotationFinish sends.
        TittleApplication.get_sharedBleInterface().setBleSystemSettingPacket(TittleApplication.get_sharedSettingModel().getSwing_address(), 1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mContext == null) return;

        // Only mode and one battery text are saved, and checkOnSaveInstanceState restores them
        // only for mode 41.
        outState.putInt("mode", mode);
        outState.putString("launcher_main_txt_battery", launcher_main_txt_battery.getText().toString());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void setBleClubInfo() {
        if (mContext == null) return;

        // Maps the code to a name and label. For example, 8 gives "7-Iron" and "I7", while codes
        // outside 1 to 15 give "None", an empty label and the add icon. The name then goes to the
        // sensitivity, simulator and preference stores.
        mClubCode = m_oReceiveClubInfo;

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

        StaticData.saveSwingSensitivity(mContext, mClubCode);

        TittleSimulatorData.getInstance(mContext).setClubTypeProperties(mClubName);
        StaticData.savePreferencesStr(mContext, "club_info", mClubName);

        // When E6Activity exists and isE6Play is set, its last club is sent and message 2 follows
        // after two seconds. Clearing isE6Play makes that path run once. Otherwise the received
        // club code is sent.
        if (e6Client != null && E6Client.isConnected() && E6Client.isAuthenticated()) {
            if (E6Activity.getInstance() != null && isE6Play) {
                e6Client.SendClubType(E6Activity.getmLast_Club());
                mBluetoothHandler.sendEmptyMessageDelayed(2, 2000L);
                isE6Play = false;
            } else {
                e6Client.SendClubType(m_oReceiveClubInfo);

                if (bSendClubToBle) {
                    mBleHandler.sendEmptyMessageDelayed(12, 0L);
                    mBleHandler.sendEmptyMessageDelayed(14, 2000L);
                }
            }
        }

        // The club change listener, if one is set, gets the name first and then the change call.
        if (SendManager.getInstance().getmClubChanged() != null) {
            SendManager.getInstance().getmClubChanged().clubName(mClubName);
            SendManager.getInstance().getmClubChanged().clubChange();
        }
    }

    public void setMode(int mode) {
        if (mContext == null) return;

        // A request for the current mode is ignored, so none of the branches below runs twice in a
        // row.
        if (this.mode == mode) return;

        this.mode = mode;

        // Mode 0 clears all the gesture flags and schedules a search 500 ms later. It returns
        // before updateViews, so the screen is not refreshed for it.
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

        // Mode 31 skips every branch and only refreshes the views.
        if (mode != 31) {
            if (mode == 13) {
                settingModel.setMacAddress(mBluetoothDeviceAddress);
                settingModel.setMacName(mBluetoothDeviceName);
                settingModel.savePreferences(mContext);
                this.mScanStop = true;

                // Saves the device, blocks new scans, and after 100 ms marks the app connected and
                // moves to 41. It returns early, so updateViews runs for mode 41 rather than for
                // 13.
                new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        TittleApplication.setConnected(true);
                        setMode(41);
                    }
                }.sendEmptyMessageDelayed(0, 100L);
                return;
            }

            // Forgets the remembered device by saving empty address and name, then after 100 ms
            // marks the app not connected and searches again.
            if (mode == 14) {
                settingModel.setMacAddress("");
                settingModel.setMacName("");
                settingModel.savePreferences(mContext);

                new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        TittleApplication.setConnected(false);
                        setMode(21);
                    }
                }.sendEmptyMessageDelayed(0, 100L);
            } else if (mode == 21) {
                // The address is reloaded from settings, so a registration cleared by mode 14 or
                // by the dialog takes effect in this search.
                mBluetoothDeviceAddress = settingModel.getMacAddress();
                mBluetoothDeviceName = settingModel.getMacName();
                this.mScanStop = false;
                scanLeDevice(true);
            } else if (mode == 26) {
                // Scanning is blocked and stopped first, so the thread cannot keep adding results
                // while the device is connected. An empty address sends the flow back to 21, and
                // otherwise mode 27 follows after 100 ms.
                mScanStop = true;
                scanLeDevice(false);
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
                // The chosen address and name are saved to preferences before connectBle starts
                // the connection.
                settingModel.setMacAddress(mBluetoothDeviceAddress);
                settingModel.setMacName(mBluetoothDeviceName);
                settingModel.savePreferences(mContext);
                connectBle(mBluetoothDeviceAddress);
            } else if (mode == 28) {
                // Mode 28 posts the device address as its serial number, and the response moves on
                // to mode 13.
                sendSerial(mBluetoothDeviceAddress);
            }
        }

        updateViews();
    }

    public void stopConnection() {
        if (mContext == null) return;

        if (mBluetoothAdapter.isEnabled()) {
            // Auto connection is turned off before disconnectBle, so checkBleReconnect does
            // nothing and no new search starts. Nothing happens when the adapter is off.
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

        // A voice setting of 2 shows the sound icon, and any other value shows mute.
        if (TittleApplication.get_sharedSettingModel().getVoice() == 2)
            this.launcher_main_img_sound.setImageResource(R.drawable.ic_header_sound);
        else
            this.launcher_main_img_sound.setImageResource(R.drawable.ic_header_mute);

        // The connected and disconnected reports are sent only on a change. In CONNECTING or
        // DISCONNECTING, a disabled adapter is reported as disconnected and mDifferentDevice is
        // cleared, so the mismatch dialog can appear again.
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

        // Latches once the battery reads between 1 and 14 percent, and is not cleared here.
        if (bLowBattery == false && mDeviceBattery > 0 && mDeviceBattery < 15)
            bLowBattery = true;

        // In mode 25 with a registered address, the mismatch dialog opens once, until
        // mDifferentDevice is cleared.
        if (mode == 25 && mBluetoothDeviceAddress != null && mBluetoothDeviceAddress.length() > 0) {
            if (mDifferentDevice == false) differentDialog(false);
            mDifferentDevice = true;
        }

        // Runs last, so a disabled adapter can open the enable request after the views are
        // updated.
        checkBluetooth();
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data) {
        // Only the bytes are used. They go to the service's setRxPacket, and nothing is sent while
        // no service is held.
        if (this.mUartService != null) this.mUartService.setRxPacket(data);
    }


    // Runs an LE scan and restarts it every 10 seconds until stopped
    private class ScanThread extends Thread {
        /**
         * requestStop also interrupts the thread, which wakes a sleeping loop at once. The loop
         * checks both conditions.
         */
        private boolean stopRequested = false;

        private Handler handler = null;

        private long lastScanTime = 0L;

        ScanThread(Handler handler) {
            setName("ScanDeviceThread");
            this.handler = handler;
        }

        public void requestStop() {
            this.stopRequested = true;
            interrupt();
        }

        /**
         * Replaces Thread.destroy with an empty body, so calling it does nothing.
         */
        public void destroy() {
        }

        @Override
        @SuppressLint("NewApi")
        public void run() {
            // Nothing is scanned when no handler was given.
            if (mContext == null) return;

            lastScanTime = System.currentTimeMillis();

            if (this.handler != null) {
                // Results from an earlier thread are dropped. Results are not cleared on the
                // ten-second restarts within one run, so the map keeps growing until the next
                // thread.
                mAddresses.clear();
                if (mScanning) mBluetoothAdapter.stopLeScan(mLeScanCallback);
                mScanning = true;
                mBluetoothAdapter.startLeScan(mLeScanCallback);
                // Sends message 0 about once a second. Each time ten seconds have passed, it first
                // sends 21 and restarts the LE scan. For example, with a start at t=0, at about
                // t=10 s the difference reaches 10000, so 21 goes out and the scan restarts, then
                // 0 follows.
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
                        // Catching InterruptedException clears the interrupt flag, so it is set
                        // again here to make isInterrupted end the loop.
                        interrupt();
                    } catch (Exception ex) {
                    }
                }
                // The scan is stopped and the flag cleared on exit, so the next thread starts from
                // a clean state.
                if (mScanning) {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }
        }
    }
}
