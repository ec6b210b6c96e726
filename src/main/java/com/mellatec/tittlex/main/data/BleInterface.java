/*
 * Builds 20-byte command packets for the connected device and passes each one to
 * UartService.setRxPacket. Most packets are framed the same way: byte 0 is the command code, byte
 * 1 is the payload length, then the payload, then the XOR of all earlier bytes. Bytes after the
 * frame stay zero, since Java zero-fills the array. getInstance stores the latest Context, and
 * initBleInterface must run next to set the UartService, SettingModel and DBManager; until it
 * does, sends are dropped. Each send method stamps the shared static time from setmCurrentTime,
 * and getClubData picks a database row by the club number LauncherActivityEx reports.
 */
package com.mellatec.tittlex.main.data;

import android.content.Context;
import android.os.AsyncTask;

import com.mellatec.tittlex.db.DBManager;
import com.mellatec.tittlex.dto.DataDTO;
import com.mellatec.tittlex.dto.SettingModel;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.service.UartService;
import com.mellatec.tittlex.util.LogMJS;
import com.mellatec.tittlex.util.StaticData;
import com.mellatec.tittlex.util.UtilByte;

import java.util.ArrayList;
import java.util.Date;

public class BleInterface {
	/**
	 * Single shared instance, created lazily by getInstance and kept for the life of the process.
	 */
	private static BleInterface mThis = null;

	/**
	 * Epoch-millisecond time of the latest packet build or efficiency check. It is static so
	 * getmCurrentTime can be read without an instance.
	 */
	private static long mCurrentTime;

	public final byte RESULT_SUCCESS = 0x00;
	public final byte RESULT_UNKNOWN_PACKET = 0x01;
	public final byte RESULT_ILLEAGAL_PACKET_LENGTH = 0x02;
	public final byte RESULT_WRONG_CHCECKSUM = 0x03;
	public final byte RESULT_IMPROPER_STATUS = 0x04;
	public final byte RESULT_NO_FIRMWARE = 0x05;
	public final byte RESULT_LOW_BATTERY = 0x06;
	public final byte RESULT_NOT_SUPPORTED_COMMAND = 0x10;
	public final byte RESULT_ILLEAGAL_DATA = 0x11;
	public final byte RESULT_NO_SAVED_INFORMATION = 0x20;
	public final byte RESULT_FULL_MEMORY = 0x21;
	public final byte RESULT_ILLEAGAL_MEMORY_READING = 0x30;
	public final byte RESULT_ILLEAGAL_MEMORY_WRITING = 0x31;
	public final byte RESULT_FAILED = 0x44;


	private UartService mUartService = null;
	private SettingModel settingModel = null;

	private DBManager mDB = null;

	private Context mContext = null;
	/**
	 * Sent by setBleMissedMessage and setBleMissedCall as one byte each, so only the low 8 bits
	 * survive: a count of 300 is sent as 300 & 0xff = 44.
	 */
	private int m_missedMessageCount = 0;
	private int m_missedCallCount = 0;

	/**
	 * Each call replaces the stored context, even when the instance already exists. Preference
	 * reads in setBleManualClubSelectPacket therefore use the context from the most recent call.
	 */
	public static BleInterface getInstance(Context context){
		if(mThis == null){
			mThis = new BleInterface();
		}
		mThis.mContext = context;
		return mThis;
	}

	float efficiencyRatioA = 0;
	float efficiencyRatioB = 0;
	/**
	 * Returns 0.95 when both ratios fall outside the 82..98 band (below 82 or above 98), otherwise
	 * 1. The bounds 82 and 98 count as inside. For example, A=80 and B=99 gives 0.95, while A=80
	 * and B=90 gives 1. The call also restamps the current time.
	 */
	private float getEfficiency(){
		float efficiency = 1;
		setmCurrentTime();
		if((efficiencyRatioA < 82 && efficiencyRatioB < 82) || (efficiencyRatioA < 82 && efficiencyRatioB > 98)
				|| (efficiencyRatioA > 98 && efficiencyRatioB < 82) || (efficiencyRatioA > 98 && efficiencyRatioB > 98)){
			efficiency = (float) 0.95;
		}else{
			efficiency = 1;
		}
		return efficiency;
	}

	/**
	 * Hands one packet to the service off the calling thread, then holds its worker for one
	 * second. Under AsyncTask's default serial executor, this spaces queued packets about a second
	 * apart.
	 */
	private class SendPacketTask extends AsyncTask{
		byte[] packet = null;
		public SendPacketTask(byte[] mPacket) {
			packet = mPacket;
		}

		@Override
		protected Object doInBackground(Object... params) {
			uartSynchronized(packet);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Synchronized on this instance, so two SendPacketTasks never call setRxPacket at the same
	 * moment.
	 */
	private synchronized void uartSynchronized(byte[] packet){
		mUartService.setRxPacket(packet);
	}

	public static long getmCurrentTime() {
		return mCurrentTime;
	}

	public static void setmCurrentTime() {
		mCurrentTime = System.currentTimeMillis();
	}

	/**
	 * Command 0x01 with 6 payload bytes: the low byte of the radius, the degree as big-endian 16
	 * bits, a unit code, and a putt flag. For example, degree 300 (0x012C) gives bytes 0x01 and
	 * 0x2C. A radius above 255 keeps only its low 8 bits.
	 */
	public void setBleDistance(int a_nRadio, int a_nDegree, boolean a_bPutt) {
		setmCurrentTime();
		byte[] value = new byte[20];

		value[0] = 0x01;
		int length = 6;
		value[1] = (byte) (length);
		value[2] = (byte) (a_nRadio & 0x000000FF);
		value[3] = (byte) ((a_nDegree >> 8) & 0x000000FF);
		value[4] = (byte) (a_nDegree & 0x000000FF);
		// Unit code 1 when SettingModel's unit is 1, and 2 for any other value. settingModel is
		// only set by initBleInterface.
		if (settingModel.getUnit() == 1) {
			value[5] = 0x01;
		} else {
			value[5] = 0x02;
		}
		if (a_bPutt)
			value[6] = 0x01;
		else
			value[6] = 0x00;

		// Checksum over bytes 0..6, placed directly after the last payload byte.
		value[7] = (byte) (value[0] ^ value[1] ^ value[2] ^ value[3] ^ value[4] ^ value[5] ^ value[6]);
		
		// Silently drops the packet until initBleInterface has supplied a UartService.
		if(mUartService != null)
			new SendPacketTask(value).execute();
	}

	/**
	 * Zero-length requests carry only the code, a length of 0 and the checksum, which equals the
	 * code itself (0x12 ^ 0x00 = 0x12).
	 */
	public void setBleVersionRequest() {
		setmCurrentTime();
		byte[] value = new byte[20];
		value[0] = 0x12;
		value[1] = 0x00;
		value[2] = (byte) (value[0] ^ value[1]);
		
		if(mUartService != null)
			new SendPacketTask(value).execute();
	}


	public void setBleFindDevice() {
		setmCurrentTime();
		byte[] value = new byte[20];

		value[0] = 0x07;
		value[1] = 0x00;
		value[2] = (byte) (value[0] ^ value[1]);
		
		if(mUartService != null)
			new SendPacketTask(value).execute();
	}

	public void setBleResetDevice() {
		setmCurrentTime();
		byte[] value = new byte[20];

		value[0] = 0x09;
		value[1] = 0x00;
		value[2] = (byte) (value[0] ^ value[1]);
		
		if(mUartService != null)
			new SendPacketTask(value).execute();
	}


	/**
	 * One payload byte, always 0, so the checksum is 0x0F ^ 0x01 ^ 0x00 = 0x0E.
	 */
	public void setBleResultDisplayTime() {
		setmCurrentTime();
		byte[] value = new byte[20];

		value[0] = 0x0F;
		int length = 0x01;
		value[1] = (byte) (length);
		value[2] = (byte) 0;
		value[3] = (byte) (value[0] ^ value[1] ^ value[2]);
		
		if(mUartService != null)
			new SendPacketTask(value).execute();
	}


	public void setBleMissedCall() {
		setmCurrentTime();
		byte[] value = new byte[20];

		value[0] = 0x04;
		int length = 0x01;
		value[1] = (byte) (length);
		value[2] = (byte) (m_missedCallCount & 0xff);
		value[3] = (byte) (value[0] ^ value[1] ^ value[2]);
		
		if(mUartService != null)
			new SendPacketTask(value).execute();
	}

	public void setBleMissedMessage() {
		setmCurrentTime();
		byte[] value = new byte[20];

		value[0] = 0x05;
		int length = 0x01;
		value[1] = (byte) (length);
		value[2] = (byte) (m_missedMessageCount & 0xff);
		value[3] = (byte) (value[0] ^ value[1] ^ value[2]);
		
		if(mUartService != null)
			new SendPacketTask(value).execute();
	}

	/**
	 * Frame: code 0x06, length n+2, a 0x01 marker, the n characters as bytes, a zero byte, then
	 * the checksum at index n+4. The checksum must fit in the 20-byte array, so callNumber can
	 * have at most 15 characters, and a null callNumber throws. For example, "1234" gives length 6
	 * with the checksum at index 8.
	 */
	public void setBleCallInfo(String callNumber) {
		setmCurrentTime();
		byte[] value = new byte[20];

		value[0] = 0x06;
		value[1] = (byte) ((callNumber.length() + 2) & 0xff);
		value[2] = 0x01;
		int index = 3;
		for (int i = 0; i < callNumber.length(); i++) {
			value[index] = UtilByte.getInstance().getByteNumber(callNumber, i);
			index++;
		}
		// a zero byte follows the number, then the checksum
		int checksumIndex = index + 1;
		value[checksumIndex] = 0;
		byte checksum = 0;
		// XOR of every byte before the checksum slot. The trailing zero byte is included but does
		// not change the result.
		for (int i = 0; i < checksumIndex; i++) {
			checksum ^= value[i];
		}
		value[checksumIndex] = checksum;
		LogMJS.e("* jstest * CALL_NUMBER = " + UtilByte.getInstance().getHexValues(value));
		
		if(mUartService != null)
			new SendPacketTask(value).execute();
	}

	/**
	 * Command 0x0D: local hour, minute and second from Date, then a fixed 0x01. For example,
	 * 14:05:09 gives the bytes 0x0E, 0x05, 0x09, 0x01.
	 */
	public void setBleClockTime() {
		setmCurrentTime();
		Date m_oToday = new Date();
		LogMJS.e("jstestsetTime m_oToday.getHours() = " + m_oToday.getHours());
		LogMJS.e("jstestsetTime m_oToday.getMinutes() = " + m_oToday.getMinutes());
		LogMJS.e("jstestsetTime m_oToday.getSeconds() = " + m_oToday.getSeconds());
		byte[] value = new byte[20];

		value[0] = 0x0D;
		int length = 0x04;
		value[1] = (byte) (length);
		value[2] = (byte) (m_oToday.getHours() & 255);
		value[3] = (byte) (m_oToday.getMinutes() & 255);
		value[4] = (byte) (m_oToday.getSeconds() & 255);
		value[5] = (byte) (0x01);
		value[6] = (byte) (value[0] ^ value[1] ^ value[2] ^ value[3] ^ value[4] ^ value[5]);
		LogMJS.e("jstestsetTime value[0] = " + value[0]);
		LogMJS.e("jstestsetTime value[1] = " + value[1]);
		LogMJS.e("jstestsetTime value[2] = " + value[2]);
		LogMJS.e("jstestsetTime value[3] = " + value[3]);
		LogMJS.e("jstestsetTime value[4] = " + value[4]);
		LogMJS.e("jstestsetTime value[5] = " + value[5]);
		
		if(mUartService != null)
			new SendPacketTask(value).execute();
	}

	public void setBleClubInfoRequest() {
		setmCurrentTime();
		byte[] value = new byte[20];

		value[0] = 0x0C;
		value[1] = 0x00;
		value[2] = (byte) (value[0] ^ value[1]);
		
		if(mUartService != null)
			new SendPacketTask(value).execute();
	}

	public void setBleDFU() {
		setmCurrentTime();
		byte[] value = new byte[20];

		value[0] = 0x03;
		value[1] = 0x00;
		value[2] = (byte) (value[0] ^ value[1]);
		
		if(mUartService != null)
			new SendPacketTask(value).execute();
	}

	public void setBleRawDataRequest() {
		setmCurrentTime();
		byte[] value = new byte[20];

		value[0] = 0x15;
		value[1] = 0x00;
		value[2] = (byte) (value[0] ^ value[1]);
		
		if(mUartService != null)
			new SendPacketTask(value).execute();
	}


	public void setBleCalibrationStart() {
		setmCurrentTime();
		byte[] value = new byte[20];

		value[0] = 0x13;
		value[1] = 0x00;
		value[2] = (byte) (value[0] ^ value[1]);
		
		if(mUartService != null)
			new SendPacketTask(value).execute();
	}

	/**
	 * Unlike the other senders, this writes straight to UartService on the caller's thread. It
	 * bypasses SendPacketTask, its lock and its one-second spacing, and adds no checksum, so bytes
	 * 3 and 4 stay 0.
	 */
	public void setBleEcho() {
		setmCurrentTime();
		byte[] value = new byte[20];

		value[0] = 0x00;
		value[1] = 0x03;
		value[2] = 0x00;
		value[3] = (byte)0x00;
		value[4] = (byte)0x00;

		if(mUartService != null)
			mUartService.setRxPacket(value);
	}
	/**
	 * Replies with code 0x00, length 2, and bytes 2 and 3 copied from the received packet.
	 * receivedByte must hold at least 4 bytes or the copy throws.
	 */
	public void sendEcho(byte[] receivedByte) {
		setmCurrentTime();
		byte[] value = new byte[20];

		value[0] = 0x00;
		value[1] = 0x02;
		value[2] = receivedByte[2];
		value[3] = receivedByte[3];
		value[4] = (byte) (value[0] ^ value[1] ^ value[2] ^ value[3]);
		
		if(mUartService != null)
			new SendPacketTask(value).execute();
	}

	/**
	 * Command 11 (0x0B) with length 7 and seven constant payload bytes in indexes 2..8. Nothing in
	 * it depends on settings, and the checksum lands in byte 9.
	 */
	public void setBleEfficiencyParameter() {
		setmCurrentTime();
		byte[] value = new byte[20];
		value[0] = 11;
		value[1] = 7;
		value[2] = (byte) 0;
		value[3] = (byte) 7;
		value[4] = (byte) 0;
		value[5] = (byte) 0x0F;
		value[6] = (byte) 0x58;
		value[7] = (byte) 0x4B;
		value[8] = (byte) 0x44;
		value[9] = (byte) (value[0] ^ value[1] ^ value[2] ^ value[3] ^ value[4] ^ value[5] ^ value[6] ^ value[7] ^ value[8]);
		
		if(mUartService != null)
			new SendPacketTask(value).execute();

	}

	public void setBleLeftHandedSetPacket() {
		int leftHand = 0;
		setmCurrentTime();

		// Hand values 0, 1 and 2 pass through unchanged; any other value leaves leftHand at 0.
		if (settingModel.getHand() == 0) {
			leftHand = 0;
		} else if (settingModel.getHand() == 1) {
			leftHand = 1;
		} else if (settingModel.getHand() == 2) {
			leftHand = 2;
		}

		byte[] value = new byte[20];

		value[0] = 0x1C;
		value[1] = 0x01;
		value[2] = (byte) (leftHand & 0x000000FF);
		value[3] = (byte) (value[0] ^ value[1] ^ value[2]);
		
		if(mUartService != null)
			new SendPacketTask(value).execute();
	}


	/**
	 * Three setting bytes: a unit code (1 when the unit is 1, else 2), a head-speed code (3 when
	 * the setting is 3, else 4), and the display mode 0–3, with any other mode sent as 0.
	 */
	public void setBleStateSync() {
		setmCurrentTime();
		byte[] value = new byte[20];

		value[0] = 0x0A;
		value[1] = 0x03;

		if (settingModel.getUnit() == 1) {
			value[2] = 0x01;
		} else {
			value[2] = 0x02;
		}

		if (settingModel.getHead_speed_unit() == 3) {
			value[3] = 0x03;
		} else {
			value[3] = 0x04;
		}

		if (settingModel.getDisplay_mode() == 0) {
			value[4] = 0x00;
		} else if (settingModel.getDisplay_mode() == 1) {
			value[4] = 0x01;
		} else if (settingModel.getDisplay_mode() == 2) {
			value[4] = 0x02;
		} else if (settingModel.getDisplay_mode() == 3) {
			value[4] = 0x03;
		} else{
			value[4] = 0x00;
		}
		
		value[5] = (byte) (value[0] ^ value[1] ^ value[2] ^ value[3] ^ value[4]);
		
		if(mUartService != null)
			new SendPacketTask(value).execute();
	}

	public void setBleResultDisplaySequence() {
		setmCurrentTime();
		byte[] value = new byte[20];

		value[0] = 0x0E;
		int length = 6;
		value[1] = (byte) (length);
		value[2] = 0;
		value[3] = 0;
		value[4] = 0;
		value[5] = 0;
		value[6] = 0;
		value[7] = 0;
		value[8] = (byte) (value[0] ^ value[1] ^ value[2] ^ value[3] ^ value[4] ^ value[5] ^ value[6] ^ value[7] );
		
		if(mUartService != null)
			new SendPacketTask(value).execute();
	}

	public void setBleGreenInformation() {
		setmCurrentTime();
		byte[] value = new byte[20];

		value[0] = 0x11;
		int length = 3;
		value[1] = (byte) (length);
		value[2] = 0;
		value[3] = 0;
		value[4] = 0;

		value[5] = (byte) (value[0] ^ value[1] ^ value[2] ^ value[3] ^ value[4]);
		
		if(mUartService != null)
			new SendPacketTask(value).execute();
	}

	public void setBleSimulatorResultRequestPacket() {
		setmCurrentTime();
		byte[] value = new byte[20];

		value[0] = 0x19;
		value[1] = 0x00;
		value[2] = (byte) (value[0] ^ value[1]);
		
		if(mUartService != null)
			new SendPacketTask(value).execute();
	}

	public void setBleSensorDataRequestPacket() {
		setmCurrentTime();
		byte[] value = new byte[20];

		value[0] = 0x1A;
		value[1] = 0x00;
		value[2] = (byte) (value[0] ^ value[1]);
		
		if(mUartService != null)
			new SendPacketTask(value).execute();
	}

	public void setBleImpactRawDataRequestPacket() {
		setmCurrentTime();
		byte[] value = new byte[20];

		value[0] = 0x1B;
		value[1] = 0x00;
		value[2] = (byte) (value[0] ^ value[1]);
		
		if(mUartService != null)
			new SendPacketTask(value).execute();
	}

	public void setBleSwingAnalyzeDataRequest() {
		setmCurrentTime();
		byte[] value = new byte[20];

		value[0] = 0x14;
		value[1] = 0x00;
		value[2] = (byte) (value[0] ^ value[1]);
		
		if(mUartService != null)
			new SendPacketTask(value).execute();
	}

	/**
	 * Five constant bytes, with no length field and no XOR checksum, unlike the framed commands.
	 */
	public void setBlePowerOffPacket() {
		setmCurrentTime();
		byte[] value = new byte[20];

		value[0] = 0x23;
		value[1] = 0x23;
		value[2] = 0x4F;
		value[3] = 0x46;
		value[4] = 0x46;
		
		if(mUartService != null)
			new SendPacketTask(value).execute();
	}

	/**
	 * A zero-length command still padded with zeros to byte 17, with the checksum in byte 18.
	 * Because every padding byte is 0, the checksum equals 0x16.
	 */
	public void setBleSwingCalibration() {
		setmCurrentTime();
		byte[] value = new byte[20];

		value[0] = 0x16;
		value[1] = 0x00;
		value[2] = 0;
		value[3] = 0;
		value[4] = 0;
		value[5] = 0;
		value[6] = 0;
		value[7] = 0;
		value[8] = 0;
		value[9] = 0;
		value[10] = 0;
		value[11] = 0;
		value[12] = 0;
		value[13] = 0;
		value[14] = 0;
		value[15] = 0;
		value[16] = 0;
		value[17] = 0;
		value[18] = (byte) (value[0] ^ value[1] ^ value[2] ^ value[3] ^ value[4] ^ value[5] ^ value[6] ^ value[7]
				^ value[8]	^ value[9]  ^ value[10] ^value[11] ^value[12]^value[13]^value[14]^value[15]^value[16]^value[17] );
		
		if(mUartService != null)
			new SendPacketTask(value).execute();

	}

	/**
	 * Only the low 8 bits of systemIndex and addressVibOffset are sent, in bytes 4 and 5. The rest
	 * of the payload is zero, and the checksum is in byte 18.
	 */
	public void setBleSystemSettingPacket(int systemIndex, int addressVibOffset) {
		setmCurrentTime();
		byte[] value = new byte[20];

		value[0] = 0x17;
		int length = 0x16;
		value[1] = (byte) (length);
		value[2] = 0x00;
		value[3] = 0x00;
		value[4] = (byte) (systemIndex & 0xff);
		value[5] = (byte) (addressVibOffset & 0xff);
		value[6] = 0;
		value[7] = 0;
		value[8] = 0;
		value[9] = 0;
		value[10] = 0;
		value[11] = 0;
		value[12] = 0;
		value[13] = 0;
		value[14] = 0;
		value[15] = 0;
		value[16] = 0;
		value[17] = 0;
		value[18] = (byte) (value[0] ^ value[1] ^ value[2] ^ value[3] ^ value[4] ^ value[5] ^ value[6] ^ value[7]
				^ value[8]	^ value[9]  ^ value[10] ^value[11] ^value[12]^value[13]^value[14]^value[15]^value[16]^value[17] );
		
		if(mUartService != null)
			new SendPacketTask(value).execute();
	}

	/**
	 * Reads the swing parameters from preferences, then builds the same 0x18 frame as
	 * setBleManualClubSelectPacket2. Defaults are speed 0, diff 0, minimum speed "0", and angles
	 * 1000 and 2200.
	 */
	public void setBleManualClubSelectPacket(int clubID) {
		// The stored int is narrowed to short, so values above 32767 wrap before they are split
		// into two bytes.
		short swingSpeed = (short) StaticData.getPreferencesInt(mContext, "back_swing_speed", 0);
		int backSwingDiff = StaticData.getPreferencesInt(mContext, "back_swing_diff", 0);
		float minimumSpeed;
		try {
			minimumSpeed = Float.parseFloat(StaticData.getPreferencesStr(mContext, "minimum_speed", "0"));
		} catch (Exception e) {
			e.printStackTrace();
			minimumSpeed = 0;
		}
		int addressAngleMin = StaticData.getPreferencesInt(mContext, "address_ang_min", 1000);
		int addressAngleMax = StaticData.getPreferencesInt(mContext, "address_ang_max", 2200);
		setmCurrentTime();

		byte[] value = new byte[20];

		value[0] = (byte) 0x18;
		int length = 0x10;
		value[1] = (byte) length;
		value[2] = (byte) (clubID & 0xff);
		value[3] = (byte) (swingSpeed >> 8 & 255);
		value[4] = (byte) (swingSpeed & 255);
		value[5] = (byte) (backSwingDiff >> 8 & 255);
		value[6] = (byte) (backSwingDiff & 255);
		// Minimum speed is sent in tenths as one byte: 4.5 becomes 45. Values of 25.6 or more
		// wrap; for example, 30.0 gives 300 & 255 = 44.
		value[7] = (byte) (((int)(minimumSpeed * 10)) & 255);
		// Angles are big-endian 16-bit values. The default 1000 (0x03E8) gives 0x03, 0xE8, and
		// 2200 (0x0898) gives 0x08, 0x98.
		value[8] = (byte) (addressAngleMin >> 8 & 255);
		value[9] = (byte) (addressAngleMin & 255);
		value[10]= (byte) (addressAngleMax >> 8 & 255);
		value[11] = (byte) (addressAngleMax & 255);
		value[12] = (byte) (value[0] ^ value[1] ^ value[2] ^ value[3] ^ value[4] ^ value[5] ^ value[6] ^ value[7] ^ value[8] ^ value[9] ^ value[10] ^ value[11]);
		
		if(mUartService != null)
			new SendPacketTask(value).execute();
	}

	/**
	 * Same byte layout and truncation rules as setBleManualClubSelectPacket, but it uses
	 * caller-supplied values instead of preferences.
	 */
	public void setBleManualClubSelectPacket2(int clubID, short swingSpeed, int backSwingDiff, float minimumSpeed, int addressAngleMin, int addressAngleMax) {
		setmCurrentTime();

		byte[] value = new byte[20];

		value[0] = (byte) 0x18;
		int length = 0x10;
		value[1] = (byte) length;
		value[2] = (byte) (clubID & 0xff);
		value[3] = (byte) (swingSpeed >> 8 & 255);
		value[4] = (byte) (swingSpeed & 255);
		value[5] = (byte) (backSwingDiff >> 8 & 0xff);
		value[6] = (byte) (backSwingDiff & 0xff);
		value[7] = (byte) ((int)(minimumSpeed * 10) & 255);
		value[8] = (byte) (addressAngleMin >> 8 & 255);
		value[9] = (byte) (addressAngleMin & 255);
		value[10]= (byte) (addressAngleMax >> 8 & 255);
		value[11] = (byte) (addressAngleMax & 255);
		value[12] = (byte) (value[0] ^ value[1] ^ value[2] ^ value[3] ^ value[4] ^ value[5] ^ value[6] ^ value[7] ^ value[8] ^ value[9] ^ value[10] ^ value[11]);
		
		if(mUartService != null)
			new SendPacketTask(value).execute();
	}

	/**
	 * Eight zero payload bytes, so the checksum is 0x10 ^ 0x08 = 0x18.
	 */
	public void setBleAddressDetectParameter() {
		setmCurrentTime();

		byte[] value = new byte[20];
		value[0] = 0x10;
		int length = 8;
		value[1] = (byte) (length);
		value[2] = (byte) 0;
		value[3] = (byte) 0;
		value[4] = (byte) 00;
		value[5] = (byte) 00;
		value[6] = (byte) 0;
		value[7] = (byte) 0;
		value[8] = (byte) 0;
		value[9] = (byte) 0;

		value[10] = (byte) (value[0] ^ value[1] ^ value[2] ^ value[3] ^ value[4] ^ value[5] ^ value[6] ^ value[7] ^ value[8] ^ value[9]);
		
		if(mUartService != null)
			new SendPacketTask(value).execute();
	}

	/**
	 * Reloads every row from the database on each call. Club numbers 1–15 return the row at number
	 * minus 1, so club 3 returns list.get(2); any other value returns row 0. The table must hold
	 * at least index+1 rows, and mDB is only available after initBleInterface.
	 */
	public DataDTO getClubData() {
		mDBList = mDB.selectAllData();
		byte clubInfo = LauncherActivityEx.getM_oReceiveClubInfo();
		ArrayList<DataDTO> list = null;
		int index = 0;
		switch (clubInfo) {
			case 1:
				index = 0;
				list = mDBList;
				break;
			case 2:
				index = 1;
				list = mDBList;
				break;
			case 3:
				index = 2;
				list = mDBList;
				break;
			case 4:
				index = 3;
				list = mDBList;
				break;
			case 5:
				index = 4;
				list = mDBList;
				break;
			case 6:
				index = 5;
				list = mDBList;
				break;
			case 7:
				index = 6;
				list = mDBList;
				break;
			case 8:
				index = 7;
				list = mDBList;
				break;
			case 9:
				index = 8;
				list = mDBList;
				break;
			case 10:
				index = 9;
				list = mDBList;
				break;
			case 11:
				index = 10;
				list = mDBList;
				break;
			case 12:
				index = 11;
				list = mDBList;
				break;
			case 13:
				index = 12;
				list = mDBList;
				break;
			case 14:
				index = 13;
				list = mDBList;
				break;
			case 15:
				index = 14;
				list = mDBList;
				break;
			default:
				list = mDBList;
				break;
		}

		return list.get(index);
	}

	/**
	 * Private cache, overwritten by each getClubData call.
	 */
	private ArrayList<DataDTO> mDBList = null;


	/**
	 * Must follow getInstance(context), because SettingModel and the database manager are taken
	 * from the stored context.
	 */
	public void initBleInterface(UartService uartService){
		// From here on, the send methods stop dropping packets.
		mUartService = uartService;
		settingModel = SettingModel.getInstance(mContext);
		mDB = DBManager.getInstance(mContext);
	}
}
