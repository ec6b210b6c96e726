package com.mellatec.tittlex.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.mellatec.tittlex.BaseActivity;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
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
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class LauncherActivityEx extends BaseActivity implements IMain {

    private static int mConnectionState;

	private static byte m_oReceiveClubInfo;

    int[] hexValues;

	private int mClubCode;

    private ScanDeviceThread scanDeviceThread;

    private boolean mScanStop;

	private UartService mUartService;

	private boolean bAutoConnection;

    public SettingModel settingModel;

	private E6Client e6Client;

	private String mRawData;

	private boolean m_isReady;

	private SwingLog mSwingLogDto;

	private boolean mSimulatorResult;

	private ServiceConnection mServiceConnection;

	private final BroadcastReceiver UARTStatusChangeReceiver;

	Intent timeServiceIntent;

	private Handler mScanHandler;

	private final BroadcastReceiver mBluetoothReceiver;

	// when set, finishing skips the BLE/UART service release
	boolean mSkipServiceRelease;

	private static IntentFilter makeGattUpdateIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
		return intentFilter;
	}

	private void popupInfomation() {
		Context mContext = this.mContext;
		if (mContext == null) return;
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
		StaticData.savePreferencesInt(mContext, "is_raw_data_step", step);
		String line = (int) raw1 + ", " + (int) raw2 + ", " + (int) raw3 + ", " + (int) raw4 + ", " + (int) raw5 + ", " + (int) raw6
				+ ".\n";
		// New lines are prepended, so the newest sample comes first in mRawData.
		mRawData = line + mRawData;
		// Any step other than 2 hands the collected lines to the simulator data, clears them and
		// arms m_isReady for the next ready prompt.
		if (step != 2) {
			TittleSimulatorData.getInstance(this.mContext).setRawDataProperties(mRawData);
			LogMJS.e("step : " + (int) step + " = " + mRawData);
			mRawData = "";
			m_isReady = true;
		} else {
			// The ready prompt is spoken once per armed cycle, and only while E6 is armed and
			// connected.
			if (m_isReady && E6Client.isM_arm() && E6Client.isConnected()) {
				TittleApplication.get_sharedTTS().speak(getString(R.string.e6_ready));
				m_isReady = false;
			}
			LogMJS.e("step : " + (int) step);
		}
	}

	/**
	 * Both branches save settings and reset the BLE setting packet. Only the branch without
	 * mSkipServiceRelease stops scanning and releases receivers, the UART service and TimeService.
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
			// If a step throws, the rest of this block is skipped, but the finally block still
			// releases TTS and clears the activity task.
			try {
				if (settingModel != null) {
					settingModel.savePreferences(this);
				}
				FaceBookManager.getInstance(this).onDestroyCall();
				TittleApplication.get_sharedBleInterface()
						.setBleSystemSettingPacket(TittleApplication.get_sharedSettingModel().getSwing_address(), 1);
				// Scanning stops before the Bluetooth receiver is unregistered.
				scanLeDevice(false);
				unregisterReceiver(mBluetoothReceiver);
				bAutoConnection = false;
				disconnectBle();
				LocalBroadcastManager.getInstance(this).unregisterReceiver(UARTStatusChangeReceiver);
				// The binding is dropped before the service itself is disconnected, closed and
				// stopped.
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
				TTSManager.getInstance(this).release();
				ActivityTask.getInstance().clear();
				System.gc();
			}
		}
	}

	private void saveHistory(SimulatorDataDTO dto) {
		if (mContext == null) return;
		LogMJS.e("jstest0605 TittleSimulatorData.getInstance( mContext ).setBallDataObjectProperties( mClubCode, mSwingLogDto, dto )");
		TittleSimulatorData.getInstance(mContext).setBallDataObjectProperties(mClubCode, mSwingLogDto, dto);
		// The result flag is cleared only after the ball data is stored.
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

        if (enable) {
            // While mScanStop is set, enabling is ignored. At most one scan thread exists, so a
            // repeated enable is a no-op.
            if(mScanStop) return;
            if (scanDeviceThread == null) {
                scanDeviceThread = new ScanDeviceThread(mScanHandler);
                scanDeviceThread.start();
            }
        } else {
            // Disabling is safe to repeat because the thread reference is nulled.
            if (scanDeviceThread != null) {
                scanDeviceThread.stopScan();
                scanDeviceThread = null;
            }
        }
	}

	private void selectedSpeakType(String Message) {
        if (mContext == null ) return;

        // While an authenticated E6 session is connected, nothing is spoken.
        if (e6Client != null &&
                E6Client.isConnected() &&
                E6Client.isAuthenticated()) {
            return;
        }
        int type = StaticData.getPreferencesInt(mContext, "setting_tts_type", 0);
        switch (type) {
            // Type 0 speaks the caller's message unchanged.
            case 0:
                break;
            case 1:
                if (TittleApplication.get_sharedSettingModel().getHead_speed_unit() == 3) {
                    // Locale.US fixes "." as the decimal separator, which the replace below turns
                    // into the spoken word for the point.
                    Message = getString(R.string.speak_head_speed_mph) + String.format(Locale.US, "%.1f", mSwingLogDto.getHeadspeed()) + getString(R.string.speak_head_unit_mph);
                } else {
                    Message = getString(R.string.speak_head_speed_ms) + String.format(Locale.US, "%.1f", mSwingLogDto.getHeadspeed()) + getString(R.string.speak_head_unit_ms);
                }

                Message = Message.replace(".", getString(R.string.speak_point));

                break;
            case 2:
                // Tempo is spoken only when strictly between 0.8 and 6.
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
                // Unknown types clear the message, so nothing is spoken.
                Message = "";
                break;
        }
        LogMJS.e("TTS 메세지 == "+Message);
		// An empty message is never passed to TTS.
		if (!Message.equals("")) {
			TittleApplication.get_sharedTTS().speak(Message);
		}
	}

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
				// This runs on every response, whatever the returned code.
				setMode(13);
			}
		});
		requestQueue.add(request);
	}

	private void service_init() {
		if (mContext == null) return;
		// This is undone by the branch of rotationFinish that runs without mSkipServiceRelease.
		bindService(new Intent(this, UartService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
		LocalBroadcastManager.getInstance(this).registerReceiver(UARTStatusChangeReceiver, makeGattUpdateIntentFilter());
		// The intent is kept so rotationFinish can stop the same service.
		startService(timeServiceIntent = new Intent(this, TimeService.class));
	}

	/**
	 * The field is static, so the value is shared by every instance of this activity.
	 */
	public static void setConnectionState(int mConnectionState) {
		LauncherActivityEx.mConnectionState = mConnectionState;
	}

	public static void setM_oReceiveClubInfo(byte m_oReceiveClubInfo) {
		LauncherActivityEx.m_oReceiveClubInfo = m_oReceiveClubInfo;
	}
}
