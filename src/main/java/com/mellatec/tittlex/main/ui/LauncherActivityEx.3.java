package com.mellatec.tittlex.main.ui;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.provider.Settings;
import com.mellatec.tittlex.BaseActivity;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.customview.TextViewEx;
import com.mellatec.tittlex.customview.TittleDialog;
import com.mellatec.tittlex.device.ui.DeviceActivity;
import com.mellatec.tittlex.dto.SettingModel;
import com.mellatec.tittlex.dto.SimulatorDataDTO;
import com.mellatec.tittlex.main.data.IMain;
import com.mellatec.tittlex.model.intro.data.AppInfo;
import com.mellatec.tittlex.model.swing.data.SwingLog;
import com.mellatec.tittlex.network.NetworkCheck;
import com.mellatec.tittlex.service.SampleGattAttributes;
import com.mellatec.tittlex.service.UartService;
import com.mellatec.tittlex.simulator.TittleSimulatorData;
import com.mellatec.tittlex.trugolf.data.E6Client;
import com.mellatec.tittlex.util.LogMJS;
import com.mellatec.tittlex.util.StaticData;
import com.mellatec.tittlex.util.UtilByte;
import com.mellatec.tittlex.util.UtilDevice;
import com.mellatec.tittlex.util.VersionStr;
import java.util.UUID;

public class LauncherActivityEx extends BaseActivity implements IMain {
	private static String mBluetoothDeviceAddress;
	private static int mConnectionState;

	private static byte	m_oReceiveClubInfo;	

	public int[] hexValues;

	private BluetoothAdapter mBluetoothAdapter;

	private AlertDialog mBluetoothDialog;	
	private AlertDialog mNetworkDialog;	

	private MediaPlayer audio_play_d;

	private TextViewEx launcher_main_txt_battery;

	private int mode;

	private boolean mScanStop;

	Handler mainHandler;

	private UartService mUartService;

	private byte[] mBleState;
	private byte[] mBleEvent;

	private boolean bAutoConnection;

	private long lastReceiveTime;
	private long receiveCount;

	public SettingModel settingModel;

	private E6Client e6Client;

	boolean bBleClubSync;
	String mLastMessage;
	int mPendingCount;

	private SwingLog mSwingLogDto;

	private AlertDialog mCradleDialog;	

	private Handler mBleHandler;	

	private boolean isDevice;

	// true once the "bluetooth off" dialog has been shown
	boolean bGameRunning;

	private boolean bCheckNetwork;

	/**
	 * Returns false only when there is no context or when building or showing the dialog throws. A
	 * disabled adapter still returns true.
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
			if(mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
				// The dialog is shown at most once per period with Bluetooth off. bGameRunning
				// stays true until the adapter is seen enabled again.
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
	 * Incoming data is dispatched by characteristic UUID. Any UUID, even an unmatched one,
	 * refreshes lastReceiveTime.
	 */
	private void checkBleCharacteristic(UUID uuid, byte[] data) {
		if (mContext == null) {
			return;
		}
		lastReceiveTime = System.currentTimeMillis();

		if (UartService.FIRMWARE_REVISON_UUID.equals(uuid)) {

			receiveCount++;

			String revision = "";
			if (data != null) {
				revision = new String(data);

				SettingModel mSettingMoel = this.settingModel;
				if (mSettingMoel != null) {
					mSettingMoel.setFirmwareVersion(revision);
				}
			}

			// TX notifications are enabled only after the firmware revision has been read.
			if (mUartService != null) {
				mUartService.setTxNotification();
			}
		} else if (SampleGattAttributes.UNKNOWN_SMARTMARKER_STATE.equals(uuid) || UartService.TX_CHAR_UUID.equals(uuid)) {

			mBleState = data;

			byte[] reData = new byte[20];

			LogMJS.e("* jsTest * EVENT_DATA_PACKET 20150811 getHexValues : " + UtilByte.getInstance().getHexValues(data));
			for(int i = 0; i < UtilByte.getInstance().getHexInteger(data).length; i++) {
				LogMJS.e("* jsTest * EVENT_DATA_PACKET 20150811 getHexInteger : " + i + " = " + UtilByte.getInstance().getHexInteger(data)[i]);
			}

			// Packets of two bytes or fewer are not dispatched. Byte 0 is the packet type and the
			// payload starts at byte 2. The checksum is the XOR of the first four bytes: 0x00 ^
			// 0x03 ^ 0x00 ^ 0x01 = 0x02.
			if(data == null || data.length <= 2) {
				reData[0] = (byte)0x00;
				reData[1] = (byte)0x03;
				reData[2] = (byte)0x00;
				reData[3] = (byte)0x01;		
				reData[4] = (byte)(reData[0] ^ reData[1] ^ reData[2] ^ reData[3]);

				TittleApplication.get_sharedBleInterface().sendEcho(data);
			} else {

			byte dataType = data[0];	
			switch(dataType){
			// Section 3.0
			case 0: 
				StaticData.savePreferencesInt(mContext, "echo_event", data[2]);
				StaticData.savePreferencesInt(mContext, "echo_result", data[3]);
				LogMJS.e("dataType : 에코패킷 ");
				// The result code is in byte 3. Codes other than the listed ones are ignored.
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
				getHexInteger(data);

				// The club info is re-sent only when the club byte changes. The field is static,
				// so it keeps its value across activity instances, and it starts at 0, so a first
				// packet reporting club 0 does not trigger a sync.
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

				if(TittleApplication.get_sharedSettingModel().getVoice() == 2) {
					audio_play_d.start();
				}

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
				StaticData.savePreferencesInt(mContext, "battery", data[2]);
				launcher_main_txt_battery.setText(data[2] + "%");
				// This is one-shot: the first status packet after isDevice was set opens
				// DeviceActivity, and the flag is then cleared.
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
				// The version is built from three character bytes: '0', '8', '1' give "0.8.1".
				String localVer = (char) data[2] + "." + (char) data[3] + "." + (char) data[4];

				StaticData.savePreferencesStr(mContext, "firmware", localVer);

				try{
					LogMJS.e("jstest160229 localVer =" + StaticData.getPreferencesStr(mContext, "firmware", ""));
					// Messages 2, 14 and 15 are staggered at 1.0, 1.5 and 2.0 seconds. The try
					// keeps a failure here from skipping the version check below.
					mBleHandler.sendEmptyMessageDelayed(2, 1000);
					mBleHandler.sendEmptyMessageDelayed(14, 1500);
					mBleHandler.sendEmptyMessageDelayed(15, 2000);
				}catch (Exception e) {
					e.printStackTrace();
					LogMJS.e("jstest160229 e = " + e);
				}

				// When getNetworkCheck() returns true, neither the version comparison nor message
				// 9 happens.
				if(NetworkCheck.getInstance(mContext).getNetworkCheck()) {
					break;
				}

				AppInfo appInfo = StaticData.getAppInfo(mContext);
				try {
					if (null == appInfo) {
						new TittleDialog(mContext, mContext.getString(R.string.not_app_info), mContext.getString(R.string.ok)).getDialog().show();
					} else {
						// For a device named "tittle", in any case, message 9 is sent only when
						// the stored firmware is 0.8.0 or later. Other device names always get it.
						// This break leaves the switch.
						if(LauncherActivity.getDeviceName().equalsIgnoreCase("tittle")) {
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
				LogMJS.e("3.9. Simulator Result Packet (Data Type = 9)");

				//	Impact Det. ON/OFF
				if(data[2] == 0x00) {
					mSwingLogDto.setImpact_yn(0);
				} else if(data[2] ==0x01) {
					mSwingLogDto.setImpact_yn(1);
				}

				LogMJS.e("jstest0605 3.9. Simulator Result Packet (Data Type = 9)");
				getHexInteger(data);

				//	TBT
				float TBT = hexValues[3] * 0.01F;
				//	TDT
				float TDT = hexValues[4] * 0.01F;
				//	BSA
				float BSA = (int) (hexValues[5]);
				//	BSTA
				float BSTA = hexValues[6] * 1.7F;
				//	ATA
				float ATA = (float) (hexValues[7]);
				// Reserved
				float Reserved1 = (float) (hexValues[8]);
				float Reserved2 = (float) (hexValues[9]);
				float Reserved3 = (float) (hexValues[10]);
				float Reserved4 = (float) (hexValues[11]);
				float Reserved5 = (float) (hexValues[12]);
				float Reserved6 = (float) (hexValues[13]);
				float Reserved7 = (float) (hexValues[14]);
				float Reserved8 = (float) (hexValues[15]);
				float Reserved9 = (float) (hexValues[16]);
				float Reserved10 = (float) (hexValues[17]);
				float Reserved11 = (float) (hexValues[18]);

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

				// Requesting impact raw data here starts the type-12 chunk exchange handled below.
				TittleApplication.get_sharedBleInterface().setBleImpactRawDataRequestPacket();

				String str = "Impact Det. : " + data[2] +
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
				LogMJS.e(str);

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

				// Each axis is a big-endian 16-bit value, high byte times 256 plus low byte, cast
				// to short so that readings of 0x8000 and above become negative: for example,
				// bytes 0xFF, 0xFE give 65534 and then -2.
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

				// The first chunk is printed plainly, the second also carries the impact ON/OFF
				// flag, and later chunks end with a period and no newline.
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
					sb.append((int)x0);
					sb.append(", ");
					sb.append((int)y0);
					sb.append(", ");
					sb.append((int)z0);
					sb.append(", ");
					sb.append((int)x1);
					sb.append(", ");
					sb.append((int)y1);
					sb.append(", ");
					sb.append((int)z1);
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

				// A check flag of 0 means more chunks follow, so the next one is requested. Any
				// other value hands the whole accumulated text to the simulator and resets the
				// buffer and the chunk counter.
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
				// Club control is forwarded only while the E6 client is connected, authenticated
				// and armed.
				if(e6Client != null && E6Client.isConnected() && E6Client.isAuthenticated() && E6Client.isM_arm()) {
					e6Client.clubControl(clubData);
				}
				break;

			default:
				break;
			} // END SWITCH
			}

			// This runs after every state or TX packet, short ones included. In mode 27 the mode
			// advances to 28 after 100 ms.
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
			// Event data is stored for the views without any parsing.
			mBleEvent = data;
			updateViews();
		}
	}

	/**
	 * Reconnects only when auto-connect is on and a device address has been saved.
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
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// After 500 ms, state 0 rescans at once (mode 21). State 3 waits a further
					// second and rescans if the state is still 0 or 3. Other states do nothing.
					if (mConnectionState == 0) { 
						mScanStop = false;
						setMode(21);

					} else if (mConnectionState == 3) {
						mainHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(mConnectionState == 0 || mConnectionState == 3) {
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

	private void checkCradle() {
		if(mContext == null) {
			return;
		}

		if(mCradleDialog == null && mContext != null) {
			// A single dialog is built once and reused on every call.
			mCradleDialog = new TittleDialog(mContext, getString(R.string.cradle_connected), getString(R.string.ok)).getDialog();		
		}
		if(!mCradleDialog.isShowing() && !isFinishing()) {
			mCradleDialog.show();
		}
	}

	/**
	 * Returns false only on the call that opens the dialog. Once the network has been seen or the
	 * user has confirmed, bCheckNetwork stays true and the check is skipped from then on.
	 */
	private boolean checkNetwork() {
		if(mContext == null) {
			return false;
		}

		if(bCheckNetwork) {
			return true;
		} else if(!UtilDevice.isNetworkAvailable(this)) {
			// While the dialog exists, calls report true so that a second dialog is not stacked on
			// top.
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
}
