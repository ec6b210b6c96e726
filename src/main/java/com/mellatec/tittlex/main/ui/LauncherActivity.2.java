package com.mellatec.tittlex.main.ui;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import androidx.core.app.ActivityCompat;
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
import com.mellatec.tittlex.util.UtilDevice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LauncherActivity extends BaseActivity implements IMain
{
    /**
     * Every method here returns at once while this is null.
     */
    public static Context mContext; // 액티비티 context

    private BluetoothAdapter mBluetoothAdapter; // 블루투스 어댑터 객체
    private static String mBluetoothDeviceAddress; // 드라이버 어드레스
    private static String mBluetoothDeviceAddressOld;
    private static String mBluetoothDeviceName = ""; // 드라이버 이름
    /**
     * This is static, so the static getters read the latest state without an activity instance.
     */
    private static int mConnectionState; // 현재 BLE 연결 상태
    private static byte m_oReceiveClubInfo;

    private MainPresenter mPresenter;
    public SettingModel settingModel;

    private Handler mUserHandler; // 사용자 정보 갱신 핸들러
    Handler mMainHandler;
    private Handler handlerE6;

    private int mode; // 현재 UI Mode
    private boolean mScanStop;
    private boolean bAutoConnection;
    private boolean m_bIsFirst;

    private TextViewEx launcher_gnb_txt_user; // 사용자 이름 표시
    private TextViewEx launcher_main_txt_battery; // 배터리 잔량 표시
    private TextViewEx launcher_main_txt_battery2; // 배터리 잔량 표시

    private SharedPreferences appPrefer;
    private AlertDialog mDifferentDialog;
    private AlertDialog mNetworkDialog;
    private MediaPlayer audio_play_d;
    private E6Client e6Client;
    private final BroadcastReceiver mBluetoothReceiver;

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

    public static byte getM_oReceiveClubInfo()
    {
        return m_oReceiveClubInfo;
    }

    private void checkBleReconnect()
    {
        if (mContext == null) return;

        String s = "checkBleReconnect() bAutoConnection:"+bAutoConnection+",state:"+getConnectionState();
        // Reconnection is tried only when auto-connect is on and a stored address is non-empty. A
        // cleared address ("") skips it.
        if (bAutoConnection && mBluetoothDeviceAddress != null && mBluetoothDeviceAddress.length() > 0)
        {

            // After 500 ms, state 0 restarts scanning via mode 21. State 3 gets one more check
            // 1000 ms later, so the latest retry starts about 1.5 s after the call.
            mMainHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                if (getConnectionState() == 0)
                {
                    mScanStop = false;
                    setMode(21);

                }
                else if (getConnectionState() == 3)
                {
                    // 연결 중이면 1초 후 다시 확인
                    mMainHandler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Scanning restarts if the state is still 0 or 3. Any other state is
                            // left alone, and no further check is scheduled.
                            if (getConnectionState() == 0 || getConnectionState() == 3)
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

    private boolean bCheckNetwork = false;

    private boolean checkNetwork()
    {
        if (mContext == null) return false;

        // Once set, this flag is never cleared here, so after the first pass or a confirmation the
        // network is not checked again.
        if (bCheckNetwork) return true;

        if (!UtilDevice.isNetworkAvailable(this))
        {
            // While the dialog exists, or the activity is finishing, this returns true without a
            // new dialog. False is returned only when the dialog is shown just now.
            if (mNetworkDialog != null) return true;

            if (isFinishing()) return true;

            mNetworkDialog = new TittleDialog(mContext, getString(R.string.checking_network))
                    .setPositiveButton(getString(R.string.btn_confirm), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            // Confirming sets the flag, so later calls return true even if the
                            // network is still down.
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

    private AlertDialog mCradleDialog;

    private void checkCradle()
    {
        if (mContext == null) return;

        // The cradle dialog is built once and reused; later calls only show it again.
        if (mCradleDialog == null && mContext != null)
            mCradleDialog = new TittleDialog(mContext, getString(R.string.cradle_connected), getString(R.string.ok)).getDialog();

        if (!mCradleDialog.isShowing() && !isFinishing())
            mCradleDialog.show();
    }

    private void checkOnSaveInstanceState(Bundle bundle)
    {
        if (mContext == null) return;

        // A null bundle means a fresh start. Only this branch sends the analytics page and calls
        // initFacebook; otherwise both branches do the same setup.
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
                if (NetworkCheck.getInstance(mContext).getNetworkCheck())
                    networkNotAvailable();
                else
                {
                    mPresenter.getMyProfileData();
                    LogMJS.e("" + StaticData.getSessionId(mContext));
                }
            }

            // Without BLE support the activity finishes and returns before the views, Bluetooth
            // and mode are set up.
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
        // Views must be initialised before setMode and the battery text below use them.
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

    private void checkPermission()
    {
        if (mContext == null) return;

        // 0 is PackageManager.PERMISSION_GRANTED, and both permissions must be granted.
        if (checkCallingOrSelfPermission("android.permission.BLUETOOTH") == 0
                && checkCallingOrSelfPermission("android.permission.BLUETOOTH_ADMIN") == 0)
        {
            // The adapter is cached in the BlueAdapter singleton, so only the first call asks
            // BluetoothManager for it.
            if (BlueAdapter.getInstance().getAdapter() == null)
            {
                mBluetoothAdapter = ((BluetoothManager) getSystemService("bluetooth")).getAdapter();
                BlueAdapter.getInstance().setAdapter(mBluetoothAdapter);
            }
            else
                mBluetoothAdapter = BlueAdapter.getInstance().getAdapter();

            // A device without a Bluetooth adapter closes the activity.
            if (mBluetoothAdapter == null)
            {
                finish();
                return;
            }
        }
        else
        {
            ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.BLUETOOTH_ADMIN");
            // Request code 100 identifies this request in the permission result callback.
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN"}, 100);
        }
    }

    private void differentDialog(boolean bChangeDevice)
    {
        if (mContext == null) return;

        try
        {
            // The dialog is built once. Its message is reset on every call, so one dialog serves
            // both cases.
            if (mDifferentDialog == null)
            {
                mDifferentDialog = new TittleDialog(mContext).getDialog();
                mDifferentDialog.setMessage(getString(R.string.unregistered_device));
                // -1 is DialogInterface.BUTTON_POSITIVE and -2 is BUTTON_NEGATIVE.
                mDifferentDialog.setButton(-1, getString(R.string.ok), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        // Outside mode 14, confirming forgets the stored device. The old address
                        // goes to mBluetoothDeviceAddressOld, the saved MAC and name become "",
                        // and the link is dropped. Scanning restarts in every mode.
                        if (mode != 14)
                        {
                            mBluetoothDeviceAddressOld = mBluetoothDeviceAddress;
                            settingModel.setMacAddress("");
                            settingModel.setMacName("");
                            settingModel.savePreferences(mContext);
                            mBluetoothDeviceName = "";
                            mBluetoothDeviceAddress = "";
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

    private void getBitmapData()
    {
        if (mContext == null) return;

        try
        {
            String userName;
            // Name priority is a saved profile_name, then a non-empty Facebook name, then
            // profile_name with the guest string as default.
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
            // Message 0 goes to the user handler one second later.
            mUserHandler.sendEmptyMessageDelayed(0, 1000);
        }
        catch (Exception e)
        {
            // On any failure the label still shows the saved name, or the guest string if that
            // name is empty.
            String profileName = StaticData.getPreferencesStr(mContext, "profile_name", "");
            if (profileName == null || profileName.equals(""))
                profileName = getString(R.string.guest);

            launcher_gnb_txt_user.setText(profileName);
        }
        finally
        {
            // This is cleared whether or not the name lookup succeeded.
            m_bIsFirst = false;
        }
    }

    private String getDateTime()
    {
        // The pattern uses 24-hour time, so 3:05:09 PM gives "15:05:09" in the time part.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date currentTime = new Date();

        return sdf.format(currentTime);
    }
}
