package com.mellatec.tittlex.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.mellatec.tittlex.BaseActivity;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.customview.TextViewEx;
import com.mellatec.tittlex.dto.SettingModel;
import com.mellatec.tittlex.dto.SimulatorDataDTO;
import com.mellatec.tittlex.facebook.FaceBookManager;
import com.mellatec.tittlex.main.data.IMain;
import com.mellatec.tittlex.model.swing.data.SwingLog;
import com.mellatec.tittlex.network.H5Request;
import com.mellatec.tittlex.service.TimeService;
import com.mellatec.tittlex.service.UartService;
import com.mellatec.tittlex.simulator.TittleSimulatorData;
import com.mellatec.tittlex.trugolf.data.E6Client;
import com.mellatec.tittlex.util.ActivityTask;
import com.mellatec.tittlex.util.H5Util;
import com.mellatec.tittlex.util.LogMJS;
import com.mellatec.tittlex.util.RecycleUtils;
import com.mellatec.tittlex.util.StaticData;
import com.mellatec.tittlex.util.TTSManager;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LauncherActivity extends BaseActivity implements IMain {
	/**
	 * Static, so the state set through setConnectionState is shared by every instance of this
	 * activity.
	 */
	private static int mConnectionState;

	public static Context mContext;

	boolean bBackPressed = false;// 키눌림감지

	private GuideDialog m_gd;

	/** 장비 검색용 */
	private ScanThread scanDeviceThread;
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
	private TextViewEx launcher_main_txt_battery;		// 장비 베터리 수치
	private TextViewEx launcher_main_txt_battery2;		// 장비1,2 베터리 수치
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

	private DrawerLayout dlDrawer;
	private ActionBarDrawerToggle dtToggle;
	private View drawer;
	private LinearLayout launcher_gnb_layout_root;			// 좌측 메뉴 전체
	private LinearLayout launcher_gnb_layout_out;			// 좌측 메뉴 닫기
	private ImageView launcher_gnb_img_user;			// 좌측 메뉴 사용자 아이콘
	private TextViewEx launcher_gnb_txt_user;			// 좌측 메뉴 사용자 문자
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

	private String mRawData;
	private SwingLog mSwingLogDto;
	private boolean bAutoConnection;
	private boolean mSimulatorResult;
	public SettingModel settingModel;
	/**
	 * Static and written through setM_oReceiveClubInfo, so the last club byte received is shared
	 * across instances.
	 */
	private static byte m_oReceiveClubInfo;
	private int mClubCode;
	private boolean m_isReady;

	int[] hexIntegers;

	private UartService mUartService;//서비스

	private ServiceConnection mServiceConnection;

	/**
	 * Broadcast updates Handler for service
	 */
	private final BroadcastReceiver UARTStatusChangeReceiver;
	Intent mLaunchIntent;

	private Handler mScanHandler;
	private final BroadcastReceiver mBluetoothReceiver;
	private View.OnClickListener iClick;

	private void initViews() {
		// Every entry point returns early while the static mContext is null, so nothing is set up
		// before it is assigned.
		if (mContext == null) {return;}

		// The allowed rotation range is rewritten to 1000..2200 every time the views are set up,
		// replacing any value stored earlier.
		StaticData.savePreferencesInt(mContext, "address_ang_min", 1000);// 회전가능각도 최소값
		StaticData.savePreferencesInt(mContext, "address_ang_max", 2200);// 회전가능각도 최대값

		m_gd = new GuideDialog(this);
		m_gd.initData();

		launcher_main_img_menu = (ImageView) findViewById(R.id.launcher_main_img_menu);		// 설정 메뉴
		main_btn_power_off = (TextViewEx) findViewById(R.id.main_btn_power_off);		// 파워오프
		launcher_main_img_sound = (ImageView) findViewById(R.id.launcher_main_img_sound);		// 음성
		launcher_main_img_store = (ImageView) findViewById(R.id.launcher_main_img_store);		// 판매처
		launcher_main_progress = (ProgressBar) findViewById(R.id.launcher_main_progress);		// 초기화 프로그레스 바
		launcher_main_img_logo = (ImageView) findViewById(R.id.launcher_main_img_logo);		// 메인 로고
		launcher_main_img_battery = (ImageView) findViewById(R.id.launcher_main_img_battery);		// 장비 베터리
		launcher_main_img_battery2 = (ImageView) findViewById(R.id.launcher_main_img_battery2);		// 장비1,2 베터리
		launcher_main_img_battery_ani = (ImageView) findViewById(R.id.launcher_main_img_battery_ani);		// 장비 베터리
		launcher_main_img_battery_ani2 = (ImageView) findViewById(R.id.launcher_main_img_battery_ani2);		// 장비1,2 베터리
		launcher_main_img_tittle = (ImageView) findViewById(R.id.launcher_main_img_tittle);		// 장비
		launcher_main_txt_tittle = (TextViewEx) findViewById(R.id.launcher_main_txt_tittle);		// 장비명
		launcher_main_txt_battery = (TextViewEx) findViewById(R.id.launcher_main_txt_battery);		// 장비 베터리 수치
		launcher_main_txt_battery2 = (TextViewEx) findViewById(R.id.launcher_main_txt_battery2);		// 장비1,2 베터리 수치
		launcher_main_txt_club = (TextViewEx) findViewById(R.id.launcher_main_txt_club);		// 스윙 클럽 정보 노출
		launcher_main_change = (RelativeLayout) findViewById(R.id.launcher_main_change);					// 장비교체 전체
		launcher_main_img_change = (ImageView) findViewById(R.id.launcher_main_img_change);		// 장비교체 아이콘(기어)
		launcher_main_img_regist = (ImageView) findViewById(R.id.launcher_main_img_regist);		// 장비등록 아이콘(기어)
		launcher_main_txt_regist = (TextViewEx) findViewById(R.id.launcher_main_txt_regist);		// 장비교체 문자
		launcher_service_e6golf = (LinearLayout) findViewById(R.id.launcher_service_e6golf);					// 서비스(이미지고리스트) : E6 Golf
		launcher_service_simulator = (LinearLayout) findViewById(R.id.launcher_service_simulator);					// 서비스(이미지고리스트) : Simulator Golf
		launcher_service_fungolf = (LinearLayout) findViewById(R.id.launcher_service_fungolf);					// 서비스(이미지고리스트) : Fun Golf
		launcher_service_tittle = (LinearLayout) findViewById(R.id.launcher_service_tittle);						// 서비스(이미지고리스트) : Tittle
		launcher_service_galaxywatch = (LinearLayout) findViewById(R.id.launcher_service_galaxywatch);					// 서비스(이미지고리스트) : Galaxy Watch
		launcher_service_applewatch = (LinearLayout) findViewById(R.id.launcher_service_applewatch);			// 서비스(이미지고리스트) : Apple Watch
		launcher_service_e6pc = (LinearLayout) findViewById(R.id.launcher_service_e6pc);				// 서비스(이미지고리스트) : E6 Golf PC Link
		launcher_service_e6ios = (LinearLayout) findViewById(R.id.launcher_service_e6ios);				// 서비스(이미지고리스트) : E6 Golf IOS Link
		launcher_service_opendevice = (LinearLayout) findViewById(R.id.launcher_service_opendevice);					// 서비스(이미지고리스트) : Tittle Accessory
		launcher_main_txt_install_1 = (TextViewEx) findViewById(R.id.launcher_main_txt_install_1);		// 서비스(이미지고리스트)문자
		launcher_service_install_simulator = (TextViewEx) findViewById(R.id.launcher_service_install_simulator);		// 서비스(이미지고리스트)문자
		launcher_service_install_fungolf = (TextViewEx) findViewById(R.id.launcher_service_install_fungolf);		// 서비스(이미지고리스트)문자
		launcher_service_install_tittle = (TextViewEx) findViewById(R.id.launcher_service_install_tittle);		// 서비스(이미지고리스트)문자
		launcher_main_txt_install_5 = (TextViewEx) findViewById(R.id.launcher_main_txt_install_5);		// 서비스(이미지고리스트)문자
		launcher_main_txt_install_6 = (TextViewEx) findViewById(R.id.launcher_main_txt_install_6);		// 서비스(이미지고리스트)문자


		// iClick must be assigned before initViews runs. Otherwise every view below gets a null
		// listener and clicks do nothing.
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

		dlDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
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

		drawer = (View) findViewById(R.id.drawer);

		launcher_gnb_layout_root = (LinearLayout) findViewById(R.id.launcher_gnb_layout_root);							// 좌측 메뉴 전체
		launcher_gnb_layout_out = (LinearLayout) findViewById(R.id.launcher_gnb_layout_out);							// 좌측 메뉴 닫기
		launcher_gnb_img_user = (ImageView) findViewById(R.id.launcher_gnb_img_user);								// 좌측 메뉴 사용자 아이콘
		launcher_gnb_txt_user = (TextViewEx) findViewById(R.id.launcher_gnb_txt_user);								// 좌측 메뉴 사용자 문자
		launcher_gnb_layout_partner = (LinearLayout) findViewById(R.id.launcher_gnb_layout_partner);			// 좌측 메뉴 Partner Info
		launcher_gnb_layout_e6golf = (LinearLayout) findViewById(R.id.launcher_gnb_layout_e6golf);				// 좌측 메뉴 Tittle Golf
		launcher_gnb_layout_simul = (LinearLayout) findViewById(R.id.launcher_gnb_layout_simul);			// 좌측 메뉴 Simulator Golf
		launcher_gnb_layout_anal = (LinearLayout) findViewById(R.id.launcher_gnb_layout_anal);				// 좌측 메뉴 Swing Analysis
		launcher_gnb_layout_gear = (LinearLayout) findViewById(R.id.launcher_gnb_layout_gear);					// 좌측 메뉴 Gear Guild
		launcher_gnb_layout_device = (LinearLayout) findViewById(R.id.launcher_gnb_layout_device);				// 좌측 메뉴 Tittle Info
		launcher_gnb_layout_help = (LinearLayout) findViewById(R.id.launcher_gnb_layout_help);			// 좌측 메뉴 고객센터 Info
		launcher_gnb_layout_www = (LinearLayout) findViewById(R.id.launcher_gnb_layout_www);							// 좌측 메뉴 Tittle Website
		launcher_gnb_layout_settings = (LinearLayout) findViewById(R.id.launcher_gnb_layout_settings);			// 좌측 메뉴 설정
		launcher_gnb_layout_version = (LinearLayout) findViewById(R.id.launcher_gnb_layout_version);			// 좌측 메뉴 클럽버전
		launcher_gnb_txt_debug = (TextViewEx) findViewById(R.id.launcher_gnb_txt_debug);

		launcher_gnb_txt_debug.setText( "Version : 1.6");


		launcher_layout_device = (RelativeLayout) findViewById(R.id.launcher_layout_device);							// 장비(이미지고리스트)
		launcher_layout_device2 = (RelativeLayout) findViewById(R.id.launcher_layout_device2);							// 장비(이미지고리스트)
		launcher_main_txt_device = (TextViewEx) findViewById(R.id.launcher_main_txt_device);							// 장비(이미지고리스트)문자
		launcher_main_txt_null = (TextViewEx) findViewById(R.id.launcher_main_txt_null);							// 장비(이미지 오른쪽노브)문자
		launcher_main_service_list = (RecyclerView) findViewById(R.id.launcher_main_service_list);					// 서비스(블랙마켓)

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
		// The club version entry gets no click listener and is removed from layout with GONE.
		launcher_gnb_layout_version.setVisibility(View.GONE);		// 좌측 메뉴 클럽버전

		// INVISIBLE keeps the store icon's space in the header, so the other icons do not shift
		// for the zh build.
		if (getString(R.string.lang_code).equalsIgnoreCase("zh")) {
			launcher_main_img_store.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * These action names must match what the Bluetooth state broadcasts send, or
	 * mBluetoothReceiver never fires.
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
	 * These action names must match the ones UartService broadcasts. UARTStatusChangeReceiver only
	 * sees the actions listed here.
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

		// Each value is two bytes, high byte first, folded into a signed short. For example 0xFF
		// and 0x38 give (255 << 8) + 56 = 65336, which the cast turns into -200. Indexes up to 17
		// are read, so hexIntegers needs at least 18 entries.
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

		// Each packet's six axis values are put in front of the text gathered so far, so the
		// newest line comes first until the text is handed off.
		mRawData = sum_rx_longitude + ", " + sum_rx_altitude + ", " + sum_rx_latitude + ", " + sum_rx_left_leg + ", " + sum_rx_mid_leg + ", " + sum_rx_right_leg + ".\n" + mRawData;

		// Any step other than 2 hands the gathered text to the simulator data, clears it and arms
		// the ready prompt. While step stays 2, lines keep building up.
		if (sum_rx_realtimeDataStep != 2) {
			TittleSimulatorData.getInstance(LauncherActivity.mContext).setRawDataProperties(mRawData);

			LogMJS.e("step : " + sum_rx_realtimeDataStep + " = " + mRawData);
			mRawData = "";

			m_isReady = true;
		} else {
			// The ready prompt is spoken at most once per hand-off, and only while E6Client is
			// both armed and connected. Otherwise the flag stays set and a later step-2 packet can
			// still speak it.
			if (m_isReady == true) {
				if ((E6Client.isM_arm() == true) && E6Client.isConnected()) {
					TittleApplication.get_sharedTTS().speak(getString(R.string.e6_ready));//임팩트 준비하십시오.
					m_isReady = false;
				}
			}

			LogMJS.e("step : " + sum_rx_realtimeDataStep);
		}
	}

	/*앱 화면전환 대응 코드*/
	private void rotationFinish() {
		// After a back press only settings, the BLE setting packet, the simulator properties and
		// the view tree are handled. The scan, the receivers, the UART and time services and TTS
		// are not touched in this branch.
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

			// If any call in this block throws, the rest of the teardown is skipped. The finally
			// block still releases TTS and clears the activity stack.
			try {
				if (this.settingModel != null) {
					this.settingModel.savePreferences(LauncherActivity.this);
				}

				FaceBookManager.getInstance(LauncherActivity.this).onDestroyCall();
				TittleApplication.get_sharedBleInterface().setBleSystemSettingPacket(TittleApplication.get_sharedSettingModel().getSwing_address(), 1);
				// The scan thread is stopped before the receiver goes, and the BLE link is dropped
				// before the UART receiver is removed and the service is unbound. Unregistering a
				// receiver that is not registered throws, which would skip every later step here.
				scanLeDevice(false);
				unregisterReceiver(mBluetoothReceiver);
				bAutoConnection = false;
				disconnectBle();

				// Must go through LocalBroadcastManager because service_init registered it there.
				// The platform unregisterReceiver does not know about it.
				LocalBroadcastManager.getInstance(this).unregisterReceiver(UARTStatusChangeReceiver);

				// Unbinding alone may leave the service running, so it is also closed and stopped
				// below. The time service started in service_init is stopped through the same
				// mLaunchIntent.
				unbindService(mServiceConnection);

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
		TittleSimulatorData.getInstance(mContext).setBallDataObjectProperties(mClubCode, mSwingLogDto, dto);

		// The simulator result flag is cleared after each save, so the next shot must set it
		// again.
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

		if (enable) {
			// Once mScanStop is set, enable requests are ignored, but a disable still stops a
			// running thread.
			if (mScanStop) {
				return;
			}

			// At most one scan thread runs. A repeated enable while one is alive does nothing.
			if (scanDeviceThread == null) {
				scanDeviceThread = new ScanThread(mScanHandler);
				scanDeviceThread.start();
			}
		} else {
			if (scanDeviceThread != null) {
				// The reference is dropped after the stop request, so the next enable starts a
				// fresh thread instead of reusing the stopped one.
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

		// A new request queue is built on every call.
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

						// setMode(13) runs whatever code the server returns, including an empty
						// one when the response has no "code".
						setMode(13);
					}
				}
		);
		queue.add(request);
	}


	private void service_init() {
		if (mContext == null) {return;}

		Intent bindIntent = new Intent(this, UartService.class);
		// BIND_AUTO_CREATE creates UartService if it is not running. mServiceConnection receives
		// the instance once the bind completes.
		bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

		// Must be undone with LocalBroadcastManager.unregisterReceiver, as in rotationFinish.
		LocalBroadcastManager.getInstance(this).registerReceiver(UARTStatusChangeReceiver, makeGattUpdateIntentFilter());

		mLaunchIntent = new Intent(this, TimeService.class);
		// The time service is started, not bound, so it keeps running until stopService is called
		// with mLaunchIntent.
		startService(mLaunchIntent);
	}

	public static void setConnectionState(final int connectionState) {
		mConnectionState = connectionState;
	}

	public static void setM_oReceiveClubInfo(byte value) {
		m_oReceiveClubInfo = value;
	}
}
