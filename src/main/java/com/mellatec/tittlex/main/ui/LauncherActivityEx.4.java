package com.mellatec.tittlex.main.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.mellatec.tittlex.BaseActivity;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.customview.TextViewEx;
import com.mellatec.tittlex.customview.TittleDialog;
import com.mellatec.tittlex.dto.SettingModel;
import com.mellatec.tittlex.facebook.FaceBookManager;
import com.mellatec.tittlex.main.data.BlueAdapter;
import com.mellatec.tittlex.main.data.IMain;
import com.mellatec.tittlex.main.data.MainPresenter;
import com.mellatec.tittlex.network.NetworkCheck;
import com.mellatec.tittlex.simulator.TittleSimulatorData;
import com.mellatec.tittlex.trugolf.data.E6Client;
import com.mellatec.tittlex.util.LogMJS;
import com.mellatec.tittlex.util.StaticData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LauncherActivityEx extends BaseActivity implements IMain {
    /**
     * Static fields are shared by every instance of this activity and survive its recreation
     * within the same process; the static getters below expose them to other classes.
     */
    private static String mBluetoothDeviceName;
    private static String mBluetoothDeviceAddress;
    private static int mConnectionState;
    private static byte m_oReceiveClubInfo;

    private SharedPreferences appPrefer;
    private Handler mUserHandler;
    private BluetoothAdapter mBluetoothAdapter;
    private MediaPlayer audio_play_d;
    private MainPresenter mPresenter;
    public SettingModel settingModel;
    private View drawer;
    private ActionBarDrawerToggle dtToggle;
    private DrawerLayout dlDrawer;
    private ImageView launcher_main_img_menu,
            launcher_main_img_sound,
            launcher_main_img_store,
            launcher_main_img_battery,
            launcher_main_img_battery_ani,
            launcher_main_img_tittle,
            launcher_main_img_logo,
            launcher_main_img_change,
            launcher_main_img_regist;
    private TextViewEx launcher_main_txt_tittle,
            main_btn_power_off,
            launcher_main_txt_battery,
            launcher_main_txt_club,
            launcher_main_txt_regist,
            launcher_main_txt_install_1,
            launcher_service_install_simulator,
            launcher_service_install_fungolf,
            launcher_service_install_tittle,
            launcher_main_txt_install_5,
            launcher_main_txt_install_6,
            launcher_gnb_txt_debug,
            launcher_main_txt_null;
    private ProgressBar launcher_main_progress;
    private RecyclerView launcher_main_service_list;
    private LinearLayout launcher_service_e6golf,
            launcher_service_simulator,
            launcher_service_fungolf,
            launcher_service_tittle,
            launcher_service_galaxywatch,
            launcher_service_applewatch;
    private ImageView launcher_gnb_img_user;
    private TextViewEx launcher_gnb_txt_user;
    private LinearLayout launcher_gnb_layout_root,
            launcher_gnb_layout_out,
            launcher_gnb_layout_partner,
            launcher_gnb_layout_e6golf,
            launcher_gnb_layout_simul,
            launcher_gnb_layout_anal,
            launcher_gnb_layout_gear,
            launcher_gnb_layout_device,
            launcher_gnb_layout_help,
            launcher_gnb_layout_www,
            launcher_gnb_layout_settings,
            launcher_gnb_layout_version;
    /**
     * 0 is the mode used at startup unless a saved state carries 41.
     */
    private int mode = 0;

    private E6Client e6Client;
    private Handler handlerE6;

    private AlertDialog mDifferentDialog;

    private final BroadcastReceiver mBluetoothReceiver;

    private boolean isTittle = false;
    private boolean isTittleSimulator = false;
    private String mSimulatorName;
    private String mPackage;
    private String mTittlePackage;
    private String mSimulatorPackage;

    private View.OnClickListener iClick;
    /**
     * getBitmapData() sets this to false after every call.
     */
    private boolean m_bIsFirst;

    private void checkOnSaveInstanceState(Bundle savedInstanceState) {

        if (mContext == null) return;

        // A fresh start also sends the analytics page and runs initFacebook; a restored start only
        // obtains the FaceBookManager instance. Both branches then register the Bluetooth
        // receiver, load settings and create the presenter.
        if (savedInstanceState == null) {

            //Google Analytics
            TittleApplication.getAnalyticsTracker().sendTrackerPage("300000");
            //Google Analytics


            registerReceiver(mBluetoothReceiver, makeBluetoothIntentFilter());

            settingModel = SettingModel.getInstance(mContext);
            settingModel.getPreferences(this);
            mBluetoothDeviceAddress = settingModel.getMacAddress();

            try {
                FaceBookManager.getInstance(this);
                FaceBookManager.getInstance(this).initFacebook(savedInstanceState);
            } catch (Exception e) {
                e.printStackTrace();
            }


            mPresenter = new MainPresenter(this, this, getmDBManager());
            // When getNetworkCheck() returns true, networkNotAvailable() is called and the profile
            // is not requested; the profile is fetched only when it returns false.
            if (StaticData.getSessionId(mContext) != null) {
                if (NetworkCheck.getInstance(mContext).getNetworkCheck()) {
                    networkNotAvailable();
                } else {
                    mPresenter.getMyProfileData();
                    LogMJS.e("" + StaticData.getSessionId(mContext));
                }
            }

            // This exit comes before initViews(), so no view field is set and the rest of setup is
            // skipped when the device has no BLE.
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                finish();
                return;
            }


        } else {
            registerReceiver(mBluetoothReceiver, makeBluetoothIntentFilter());

            settingModel = SettingModel.getInstance(mContext);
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

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted, each time the launcher is created.
        notificationManager.cancelAll();


        appPrefer = PreferenceManager.getDefaultSharedPreferences(mContext);


        // initViews() attaches iClick to every clickable view, so iClick must be assigned before
        // this point; while it is null the views get no click listener.
        initViews();

        checkPermission();

        // handlerE6 is passed as it stands at this point in creation.
        e6Client = E6Client.getInstance(this, handlerE6);

        TittleSimulatorData.getInstance(mContext);

        audio_play_d = MediaPlayer.create(mContext, R.raw.play_hitball_6);

        service_init();

        // Bundle.getInt returns 0 when "mode" is absent, so a restored state without that key
        // falls through to setMode(0) just like a fresh start. Views must already exist here
        // because the battery text is written back directly.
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


        // If either permission is missing, both are requested together under request code 100, and
        // mBluetoothAdapter is left unset on this path.
        if (checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED
                || checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_ADMIN);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN}, 100);
        } else {

            // The adapter is cached in the BlueAdapter singleton, so only the first call queries
            // BluetoothManager and later calls reuse it.
            if (BlueAdapter.getInstance().getAdapter() == null) {

                mBluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                BlueAdapter.getInstance().setAdapter(mBluetoothAdapter);
            } else {
                mBluetoothAdapter = BlueAdapter.getInstance().getAdapter();
            }

            // BluetoothManager returns a null adapter when the device has no Bluetooth, and the
            // launcher closes in that case.
            if (mBluetoothAdapter == null) {
                finish();
                return;
            }
        }

    }

    private void differentDialog() {

        if (mContext == null) return;


        try {
            // The dialog is built once and reused on later calls, so its texts and handlers are
            // fixed by the first call.
            if (mDifferentDialog == null) {
                mDifferentDialog = new TittleDialog(mContext, getString(R.string.unregistered_device)).setPositiveButton(
                        getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // mode is read when OK is clicked, not when the dialog is built,
                                // so the reused dialog follows the current mode. When it is 14 the
                                // saved MAC address is kept; otherwise it is cleared in
                                // preferences and in the static field. setMode(21) runs in both
                                // cases.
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

            // Skips a second show while it is already visible, and never shows it on a finishing
            // activity, whose window can no longer be used.
            if (!mDifferentDialog.isShowing() && !isFinishing()) {
                mDifferentDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getAppData() {
        // Flags and labels are reset before the scan, so an app removed since the last call goes
        // back to the install label.
        isTittleSimulator = false;
        isTittle = false;

        launcher_service_install_simulator.setText(R.string.launcher_install);
        launcher_service_install_tittle.setText(R.string.launcher_install);

        PackageManager packageManager = mContext.getPackageManager();
        List<ApplicationInfo> packageInfo = packageManager.getInstalledApplications(0);
        // mSimulatorName and mPackage are overwritten on every iteration; after the loop they hold
        // the last app in the list, not a matched one.
        for (ApplicationInfo app : packageInfo) {
            mSimulatorName = String.valueOf(app.loadLabel(packageManager));
            mPackage = app.packageName;

            // Package names come from string resources and are compared case-insensitively.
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
     * Returns the shared static value, which may be null until it is assigned.
     */
    public static String getDeviceName() {
        return mBluetoothDeviceName;
    }

    /**
     * Set from the saved MAC address on every create; the unregistered-device dialog can clear it
     * to "".
     */
    public static String getDeviceAddress() {
        return mBluetoothDeviceAddress;
    }

    public static int getConnectionState() {
        return mConnectionState;
    }

    public static byte getM_oReceiveClubInfo() {
        return m_oReceiveClubInfo;
    }

    private void getBitmapData() {

        if (mContext == null) return;

        try {
            // The stored profile_name wins when it is non-empty; otherwise the Facebook name is
            // used if non-empty, and only then the preference with the guest default.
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

            // Message 0 is posted only while m_bIsFirst is set and 1 otherwise, each after 1000
            // ms. The finally block clears the flag even when this call fails, so only one call
            // ever posts 0.
            if (m_bIsFirst) {
                mUserHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                mUserHandler.sendEmptyMessageDelayed(1, 1000);
            }

        } catch (Exception e) {


            // Fallback on any failure above: shows profile_name if set, else the guest label. The
            // user image is cleared only in the guest case.
            String mEmail = StaticData.getPreferencesStr(mContext, "profile_name", "");
            if (mEmail != null && !mEmail.equals("")) {
                launcher_gnb_txt_user.setText(mEmail);
            } else {
                launcher_gnb_txt_user.setText(getString(R.string.guest));

                launcher_gnb_img_user.setImageBitmap(null);
            }
        } finally {
            m_bIsFirst = false;
        }
    }

    private void initViews() {

        if (mContext == null) return;


        // Both angle limits are overwritten with 1000 and 2200 on every call, replacing any values
        // saved earlier under these keys.
        StaticData.savePreferencesInt(mContext, "address_ang_min", 1000);
        StaticData.savePreferencesInt(mContext, "address_ang_max", 2200);

        launcher_main_img_menu = (ImageView) findViewById(R.id.launcher_main_img_menu);
        main_btn_power_off = (TextViewEx) findViewById(R.id.main_btn_power_off);
        launcher_main_img_sound = (ImageView) findViewById(R.id.launcher_main_img_sound);
        launcher_main_img_store = (ImageView) findViewById(R.id.launcher_main_img_store);
        launcher_main_progress = (ProgressBar) findViewById(R.id.launcher_main_progress);
        launcher_main_img_logo = (ImageView) findViewById(R.id.launcher_main_img_logo);
        launcher_main_img_battery = (ImageView) findViewById(R.id.launcher_main_img_battery);
        launcher_main_img_battery_ani = (ImageView) findViewById(R.id.launcher_main_img_battery_ani);
        launcher_main_img_tittle = (ImageView) findViewById(R.id.launcher_main_img_tittle);
        launcher_main_txt_tittle = (TextViewEx) findViewById(R.id.launcher_main_txt_tittle);
        launcher_main_txt_battery = (TextViewEx) findViewById(R.id.launcher_main_txt_battery);
        launcher_main_txt_club = (TextViewEx) findViewById(R.id.launcher_main_txt_club);
        launcher_main_img_change = (ImageView) findViewById(R.id.launcher_main_img_change);
        launcher_main_img_regist = (ImageView) findViewById(R.id.launcher_main_img_regist);
        launcher_main_txt_regist = (TextViewEx) findViewById(R.id.launcher_main_txt_regist);

        launcher_service_e6golf = (LinearLayout) findViewById(R.id.launcher_service_e6golf);
        launcher_service_simulator = (LinearLayout) findViewById(R.id.launcher_service_simulator);
        launcher_service_fungolf = (LinearLayout) findViewById(R.id.launcher_service_fungolf);
        launcher_service_tittle = (LinearLayout) findViewById(R.id.launcher_service_tittle);
        launcher_service_galaxywatch = (LinearLayout) findViewById(R.id.launcher_service_galaxywatch);
        launcher_service_applewatch = (LinearLayout) findViewById(R.id.launcher_service_applewatch);

        launcher_main_txt_install_1 = (TextViewEx) findViewById(R.id.launcher_main_txt_install_1);
        launcher_service_install_simulator = (TextViewEx) findViewById(R.id.launcher_service_install_simulator);
        launcher_service_install_fungolf = (TextViewEx) findViewById(R.id.launcher_service_install_fungolf);
        launcher_service_install_tittle = (TextViewEx) findViewById(R.id.launcher_service_install_tittle);
        launcher_main_txt_install_5 = (TextViewEx) findViewById(R.id.launcher_main_txt_install_5);
        launcher_main_txt_install_6 = (TextViewEx) findViewById(R.id.launcher_main_txt_install_6);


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

        // Only a voice setting of exactly 2 shows the sound icon; every other value shows the mute
        // icon.
        if (TittleApplication.get_sharedSettingModel().getVoice() == 2) {
            launcher_main_img_sound.setImageResource(R.drawable.ic_header_sound);
        } else {
            launcher_main_img_sound.setImageResource(R.drawable.ic_header_mute);
        }

        dlDrawer = findViewById(R.id.drawer_layout);

        // Both drawer callbacks only call super; the toggle adds no behaviour of its own.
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
        dlDrawer.setDrawerListener(dtToggle);

        drawer = findViewById(R.id.drawer);

        launcher_gnb_layout_root = (LinearLayout) findViewById(R.id.launcher_gnb_layout_root);
        launcher_gnb_layout_out = (LinearLayout) findViewById(R.id.launcher_gnb_layout_out);
        launcher_gnb_img_user = (ImageView) findViewById(R.id.launcher_gnb_img_user);
        launcher_gnb_txt_user = (TextViewEx) findViewById(R.id.launcher_gnb_txt_user);
        launcher_gnb_layout_partner = (LinearLayout) findViewById(R.id.launcher_gnb_layout_partner);
        launcher_gnb_layout_e6golf = (LinearLayout) findViewById(R.id.launcher_gnb_layout_e6golf);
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

        // The version row is hidden and has no click listener attached.
        launcher_gnb_layout_version.setVisibility(View.GONE);


        // INVISIBLE keeps the store icon's layout space, so the header does not shift for the "zh"
        // language code.
        if (getString(R.string.lang_code).equalsIgnoreCase("zh")) {
            launcher_main_img_store.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The receiver registered with this filter gets only these four app-defined actions, not the
     * platform's Bluetooth state broadcasts. A new filter is built on each call.
     */
    private static IntentFilter makeBluetoothIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mellatec.tittlex.service.ACTION_BLUETOOTH_ON");
        intentFilter.addAction("com.mellatec.tittlex.service.ACTION_BLUETOOTH_OFF");
        intentFilter.addAction("com.mellatec.tittlex.service.ACTION_BLUETOOTH_TURNING_ON");
        intentFilter.addAction("com.mellatec.tittlex.service.ACTION_BLUETOOTH_TURNING_OFF");
        return intentFilter;
    }

    private String getDateTime() {
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        // The result is local time on a 24-hour clock, always 19 characters long.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

}
