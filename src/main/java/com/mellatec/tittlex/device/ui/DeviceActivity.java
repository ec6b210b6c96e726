/*
 * Shows the connected device's name, address, firmware version and battery level, and offers
 * locate, power-off and firmware-update actions. onCreate sets the layout and reaches initViews.
 * initViews fills in the text, starts an animated battery gauge, and uses the device name and a
 * version comparison to set isUpToDate and the button backgrounds. The click listener sends each
 * button to finish, a BLE locate signal, powerOff or update. powerOff and update each choose a
 * TittleDialog by device type, connection state and isUpToDate. onDestroy clears the views,
 * handler and listener.
 */
package com.mellatec.tittlex.device.ui;

import android.app.AlertDialog;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.mellatec.tittlex.BaseActivity;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.customview.TextViewEx;
import com.mellatec.tittlex.customview.TittleDialog;
import com.mellatec.tittlex.dfu.FirmwareData;
import com.mellatec.tittlex.dfu.FirmwareUpdate;
import com.mellatec.tittlex.main.ui.LauncherActivity;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.network.NetworkCheck;
import com.mellatec.tittlex.util.StaticData;
import com.mellatec.tittlex.util.VersionStr;

public class DeviceActivity extends BaseActivity {

	private ImageView device_btn_back = null;
	private TextViewEx device_button_off = null;
	private TextViewEx device_btn_locate = null;
	private LinearLayout device_progress_battery = null;
	private TextViewEx device_txt_battery = null;
	private TextViewEx device_txt_name = null;
	private TextViewEx device_txt_address = null;
	private TextViewEx device_txt_firmware = null;
	private TextViewEx device_button_update = null;
	private ImageView device_progress_battery_img = null;
	
	/**
	 * maxCnt is the target battery percentage read in initViews; cnt is the value the gauge draws
	 * next, counting up from 0.
	 */
	private int maxCnt = 55, cnt = 0;
	private boolean isRun = false;
	/**
	 * Set false only for a tittle-t device whose stored firmware is older than FirmwareData's
	 * latest version. It decides both the update button's look and what update() does.
	 */
	private boolean isUpToDate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.device_activity);
		checkOnSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		releaseMemory();
		super.onDestroy();
	}

	/**
	 * 저장된 상태가 없을 때만 화면 진입 이벤트를 전송하고, 화면을 초기화한다.
	 */
	private void checkOnSaveInstanceState(Bundle savedInstanceState) {
		// Without a Context nothing below runs, so the views and listeners stay unset.
		if (mContext == null) return;
		if (savedInstanceState == null) {
			TittleApplication.getAnalyticsTracker().sendTracker("406000");
		}
		initViews();
	}

	/**
	 * init ui
	 */
	private void initViews() {
		device_btn_back = findViewById(R.id.device_btn_back);
		device_button_off = findViewById(R.id.device_button_off);
		device_btn_locate = findViewById(R.id.device_btn_locate);
		device_progress_battery = findViewById(R.id.device_progress_battery);
		device_txt_battery = findViewById(R.id.device_txt_battery);
		device_txt_name = findViewById(R.id.device_txt_name);
		device_txt_address = findViewById(R.id.device_txt_address);
		device_txt_name.setText(LauncherActivityEx.getDeviceName());
		device_txt_address.setText(LauncherActivityEx.getDeviceAddress());
		device_txt_firmware = findViewById(R.id.device_txt_firmware);
		device_button_update = findViewById(R.id.device_button_update);
		device_progress_battery_img = findViewById(R.id.device_progress_battery_img);

		device_btn_back.setOnClickListener(iClick);
		device_button_off.setOnClickListener(iClick);
		device_btn_locate.setOnClickListener(iClick);
		// The stored version gets a "v " prefix; with nothing stored the text is just "v ".
		device_txt_firmware.setText("v " + StaticData.getPreferencesStr(mContext, "firmware", ""));
		device_button_update.setOnClickListener(iClick);
		
		try {
			isRun = true;
			// The stored battery level becomes the gauge's end point. With none stored, maxCnt is
			// 0 and the gauge shows only 0%.
			maxCnt = StaticData.getPreferencesInt(mContext, "battery", 0);
			// Draws the first step now; each later step is posted by the handler itself.
			batteryHandler.sendEmptyMessage(0);
		} catch (Exception e) { e.printStackTrace(); }

		try {
			// Only the device named tittle-t is checked for a firmware update; every other device
			// gets isUpToDate true.
			if(LauncherActivityEx.getDeviceName().equalsIgnoreCase("tittle-t")) {
				VersionStr current = new VersionStr(StaticData.getPreferencesStr(mContext, "firmware", ""));
				VersionStr latest = new VersionStr(FirmwareData.getInstance().getVersion());
				if (TextUtils.isEmpty(current.get()) || TextUtils.isEmpty(latest.get())) {  // 현재 펌웨어 버전과 최신 펌웨어 버전 중 하나라도 비어 있으면 업데이트를 수행하지 않는다.
					isUpToDate = true;
				} else if (current.compareTo(latest) <= -1) {  // 업데이트가 필요한 경우, isUpToDate = false 로 설정하고 아닌 경우는 true 로 놓는다.
					isUpToDate = false;
				} else {
					isUpToDate = true;
				}
			}
			else {
				isUpToDate = true;
				// Whatever these lines set, the next block repaints both buttons in every branch,
				// catch included.
				device_button_off.setBackgroundResource(R.drawable.selector_btn_off);
				device_button_update.setBackgroundResource(R.drawable.selector_btn_off);
			}
		} catch (Exception e) { e.printStackTrace(); }
		
		// This block decides the final button look. Watches dim both buttons; otherwise power-off
		// is active, and update is active only when isUpToDate is false. Any failure here dims both.
		try {
			// A name starting with Gear or containing Galaxy counts as a watch, here and in
			// powerOff and update.
			if(LauncherActivityEx.getDeviceName().startsWith("Gear") || LauncherActivityEx.getDeviceName().contains("Galaxy")) {
				device_button_off.setBackgroundResource(R.drawable.selector_btn_off);
				device_button_update.setBackgroundResource(R.drawable.selector_btn_off);
			}
			else if(!isUpToDate) {
				device_button_off.setBackgroundResource(R.drawable.selector_btn_press);
				device_button_update.setBackgroundResource(R.drawable.selector_btn_press);
			}
			else {
				device_button_off.setBackgroundResource(R.drawable.selector_btn_press);
				device_button_update.setBackgroundResource(R.drawable.selector_btn_off);
			}
		}catch (Exception e) {
			device_button_off.setBackgroundResource(R.drawable.selector_btn_off);
			device_button_update.setBackgroundResource(R.drawable.selector_btn_off);
			e.printStackTrace();
		}

	}

	/**
	 * handler of battery status
	 */
	Handler batteryHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 배터리 그래프를 0 부터 maxCnt 까지 1씩 늘려가며 채우는 연출에 사용된다. 20 이하이면 빨간색으로 표시한다.
			if (cnt <= 20) device_progress_battery_img.setBackgroundResource(R.drawable.battery_progress_r);
			else device_progress_battery_img.setBackgroundResource(R.drawable.battery_progress_g);
			// Width 0 with weight cnt makes the image grow with cnt as the LinearLayout shares out
			// the row by weight.
			device_progress_battery_img.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, cnt));
			device_txt_battery.setText(cnt + "%");
			cnt++;

			if (maxCnt >= cnt) batteryHandler.sendEmptyMessageDelayed(0, 50);
			else isRun = false;
		}
	};

	private View.OnClickListener iClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.device_btn_back:
				finish();
				break;
			case R.id.device_btn_locate:
				TittleApplication.getAnalyticsTracker().sendTracker("406010");
				// 디바이스 찾기 신호를 전송한다.
				TittleApplication.get_sharedBleInterface().setBleFindDevice();
				break;
			case R.id.device_button_off:
				powerOff();
				break;
			case R.id.device_button_update:
				update();
				break;
			}
		}
	};

	/**
	 * Shows exactly one dialog: the watch notice for Gear or Galaxy names, a yes/no confirmation
	 * when connected, otherwise a not-connected notice. Any exception, such as a null device name,
	 * is printed and no dialog appears.
	 */
	private void powerOff() {
		try {
			AlertDialog dialog = null;
			if(LauncherActivityEx.getDeviceName().startsWith("Gear") || LauncherActivityEx.getDeviceName().contains("Galaxy")) {
				dialog = new TittleDialog(mContext, getString(R.string.watch_off), getString(R.string.ok)).getDialog();
			}
			else {
				// Only the connected state gets the confirmation dialog; any other state shows the
				// not-connected notice.
				if (LauncherActivityEx.getConnectionState() == BluetoothProfile.STATE_CONNECTED)
					dialog = new TittleDialog(mContext, getString(R.string.device_off_info)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Dims the power button before the off packet is sent and the
							// Bluetooth link is closed.
							device_button_off.setBackgroundResource(R.drawable.btn_off_dim_nor);

							TittleApplication.get_sharedBleInterface().setBlePowerOffPacket();  // 블루투스 통신으로 디바이스에 전원 OFF 명령 패킷 송신
							((LauncherActivityEx) LauncherActivity.mContext).disconnectedBluetooth(false);  // 블루투스 연결 종료

							// close this activity after 1 second
							new Handler() {
								@Override
								public void handleMessage(@NonNull Message msg) {
									super.handleMessage(msg);
									finish();  // 화면 종료
								}
							}.sendEmptyMessageDelayed(0, 1000);
						}
					}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
				else
					dialog = new TittleDialog(mContext, getString(R.string.speak_not_connected), getString(R.string.ok)).getDialog();
			}
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the gauge's pending message before dropping the handler, so no queued step touches
	 * the cleared views. If a step throws, for example when device_progress_battery_img is already
	 * null, the fields after it stay set.
	 */
	private void releaseMemory() {
		try {
			isRun = false;
			mContext = null;
			device_btn_back = null;
			device_btn_locate = null;
			device_progress_battery = null;
			device_txt_battery = null;
			device_progress_battery_img.setBackgroundDrawable(null);
			device_progress_battery_img = null;
			device_txt_name = null;
			device_txt_address = null;
			device_txt_firmware = null;
			maxCnt = 0;
			cnt = 0;
			batteryHandler.removeMessages(0);
			batteryHandler = null;
			iClick = null;
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when NetworkCheck's getNetworkCheckPopup returns true. Otherwise it shows at
	 * most one dialog: missing app info, watch, not connected, or already current. A connected,
	 * out-of-date device gets no dialog and goes to FirmwareUpdate instead.
	 */
	private void update() {
		if (NetworkCheck.getInstance(mContext).getNetworkCheckPopup()) return;
		TittleDialog dialog = null;
		// app info check
		if (StaticData.getAppInfo(mContext) == null) {
			dialog = new TittleDialog(mContext, mContext.getString(R.string.not_app_info), mContext.getString(R.string.ok));
		}
		// watch
		else if(LauncherActivityEx.getDeviceName().startsWith("Gear") || LauncherActivityEx.getDeviceName().contains("Galaxy")) {
			device_button_off.setBackgroundResource(R.drawable.selector_btn_off);
			device_button_update.setBackgroundResource(R.drawable.selector_btn_off);
			dialog = new TittleDialog(mContext, getString(R.string.watch_off), mContext.getString(R.string.ok));
		}
		else if(!isUpToDate) {
			// device connect
			if (LauncherActivityEx.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
				// start update process
				try {
					// Starts the update through FirmwareUpdate with this activity; failures are
					// only printed.
					FirmwareUpdate.getInstance(this).setUpdateFirmwareHelp();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				dialog = new TittleDialog(mContext, getString(R.string.disconnected_tittle), getString(R.string.ok));
			}
		}
		else {
			// Keeps the update button dimmed for an up-to-date device before telling the user so.
			device_button_update.setBackgroundResource(R.drawable.selector_btn_off);
			dialog = new TittleDialog(mContext, mContext.getString(R.string.firmware_already), mContext.getString(R.string.ok));
		}

		if (dialog != null) dialog.getDialog().show();
	}

}
