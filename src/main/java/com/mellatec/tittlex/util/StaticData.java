/*
 * Wraps one SharedPreferences file with typed get, save and remove helpers, and builds readers on
 * it that parse the stored JSON replies with Gson on every call. It also produces the request
 * encodings (SHA-256 hex, and AES then Base64, optionally URL-encoded). It maps sensitivity and
 * club codes to swing thresholds, which it stores back as preferences.
 */
package com.mellatec.tittlex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.dto.SettingModel;
import com.mellatec.tittlex.intro.data.SwingCalibraion;
import com.mellatec.tittlex.model.club.data.ClubInfo;
import com.mellatec.tittlex.model.intro.data.AppInfo;
import com.mellatec.tittlex.model.intro.result.IntroLoginResult;
import com.mellatec.tittlex.model.intro.result.IntroMainResult;
import com.mellatec.tittlex.network.ServerURL;
import com.mellatec.tittlex.simulator.TittleSimulatorData;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * App-wide data in one preferences file ("tittle_pref"): plain keys, the stored server answers
 * ("login", "clubs" = /intro/main, "calibration"), the request encodings the server expects and the
 * per-club swing detection values.
 */
public class StaticData {
	private static final String PREF_NAME = "tittle_pref";

	/**
	 * MODE_PRIVATE keeps the file to this app, and every helper below goes through this one file.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getPreferencesStr(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static void savePreferencesStr(Context context, String key, String value) {
		// apply updates the in-memory values at once and writes to disk in the background, so no
		// result is reported, but a read right after already sees the new value.
		getPreferences(context).edit().putString(key, value).apply();
	}

	/**
	 * Removing the key, rather than storing an empty value, lets the getters fall back to their
	 * default, such as null for "login".
	 */
	public static void removePreferencesStr(Context context, String key) {
		getPreferences(context).edit().remove(key).apply();
	}

	public static int getPreferencesInt(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}

	public static void savePreferencesInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).apply();
	}

	public static void savePreferencesBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).apply();
	}

	/** The sid of the stored login answer; null when logged out. */
	public static String getSessionId(Context context) {
		String login = getPreferencesStr(context, "login", null);
		// A missing key means logged out; otherwise the stored JSON is parsed afresh on each call.
		if (login == null) return null;
		IntroLoginResult result = new Gson().fromJson(login, IntroLoginResult.class);
		// Gives null rather than throwing when the stored reply has no user_info.
		return result.getUser_info() == null ? null : result.getUser_info().getSid();
	}

	/** Forgets the stored login answer, so getSessionId gives null. */
	public static void removeUserInfo(Context context) {
		removePreferencesStr(context, "login");
	}

	/** app_info of the stored /intro/main answer; null when absent. */
	public static AppInfo getAppInfo(Context context) {
		IntroMainResult result = getIntroMain(context);
		// Either the stored reply or its intro_info may be absent, and both cases give null
		// instead of a NullPointerException.
		return result == null || result.getIntro_info() == null ? null : result.getIntro_info().getApp_info();
	}

	/** club_info of the stored /intro/main answer; null when absent. */
	public static ClubInfo getClubInfo(Context context) {
		IntroMainResult result = getIntroMain(context);
		return result == null || result.getIntro_info() == null ? null : result.getIntro_info().getClub_info();
	}

	private static IntroMainResult getIntroMain(Context context) {
		String clubs = getPreferencesStr(context, "clubs", null);
		// Parsed anew each time, so each caller gets a fresh object, and changes made to it are
		// not saved back.
		return clubs == null ? null : new Gson().fromJson(clubs, IntroMainResult.class);
	}

	/** The stored calibration answer; null when none was stored. */
	public static SwingCalibraion getCalibration(Context context) {
		String calibration = getPreferencesStr(context, "calibration", null);
		return calibration == null ? null : new Gson().fromJson(calibration, SwingCalibraion.class);
	}

	/** Lowercase hex of the SHA-256 of the UTF-8 bytes (password field). */
	public static String getSHA256(String str) {
		try {
			// The digest is always 32 bytes, so the result is 64 hex characters whatever the input
			// length.
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				// Masking with 0xff maps negative bytes to 0..255, so %02x always prints two
				// digits; for example -1 becomes ff and 5 becomes 05.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure callers get an empty string instead of an exception.
			return "";
		}
	}

	/** Base64 (NO_WRAP) of AES/ECB/PKCS5Padding with the key ServerURL.mEncryptKey (form values). */
	public static String getNotcoderEncryptData(String str) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// AES needs key bytes 16, 24 or 32 long; any other length makes init throw, and the
			// method then returns an empty string.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ServerURL.mEncryptKey.getBytes(StandardCharsets.UTF_8), "AES"));
			// PKCS5 padding rounds up to whole 16-byte blocks, so a 5-byte value encrypts to 16
			// bytes, which Base64 prints as 24 characters; NO_WRAP keeps them on one line.
			return Base64.encodeToString(cipher.doFinal(str.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** getNotcoderEncryptData, URL-encoded for the query string (which is built without encoding). */
	public static String getEncryptData(String str) {
		try {
			// Base64 output can contain +, / and =, which URLEncoder turns into %2B, %2F and %3D.
			return URLEncoder.encode(getNotcoderEncryptData(str), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** Name of the swing class code sent by the sensor: 0..14, anything else is class 15. */
	public static String getSwingType(Context context, byte type) {
		// Index i holds the string for class code i, so 15, the array length, is the first code
		// out of range.
		int[] names = {R.string.classification0, R.string.classification1, R.string.classification2,
				R.string.classification3, R.string.classification4, R.string.classification5,
				R.string.classification6, R.string.classification7, R.string.classification8,
				R.string.classification9, R.string.classification10, R.string.classification11,
				R.string.classification12, R.string.classification13, R.string.classification14};
		// The byte is signed, so codes 128..255 arrive negative and, like 15 and above, map to
		// classification15.
		return context.getString(type >= 0 && type < names.length ? names[type] : R.string.classification15);
	}

	/**
	 * Stores the swing detection values of the club (1 Driver, 2-4 woods, 5-10 irons, 11-13 PW/GW/SW,
	 * 14 LW, 15 PT) at the stored sensitivity, for setBleManualClubSelectPacket to send next.
	 * Any other club code leaves the stored values as they are.
	 */
	public static void saveSwingSensitivity(Context context, int club) {
		// Any sensitivity other than EXPERT or HIGH, including an unknown value, picks the first
		// entry of each array.
		int sensitivity = SettingModel.getInstance(context).getSensitivity();
		// index by sensitivity: NOMAL, HIGH, EXPERT
		int level = sensitivity == SettingModel.SENSITIVITY_EXPERT ? 2 : (sensitivity == SettingModel.SENSITIVITY_HIGH ? 1 : 0);
		float[] minimumSpeed;
		int[] backSwingSpeed;
		int[] backSwingDiff;
		// Clubs 1..10 share the back swing values, but their minimum speed splits: 1..4 use the
		// driver and wood speeds, 5..10 the iron ones. For example, club 7 at HIGH stores
		// IRON_MINIMUMSPEED_HIGH.
		if (club >= 1 && club <= 10) {
			minimumSpeed = club <= 4
					? new float[]{TittleSimulatorData.DRIVER_WOOD_MINIMUMSPEED_NOMAL, TittleSimulatorData.DRIVER_WOOD_MINIMUMSPEED_HIGH, TittleSimulatorData.DRIVER_WOOD_MINIMUMSPEED_EXPERT}
					: new float[]{TittleSimulatorData.IRON_MINIMUMSPEED_NOMAL, TittleSimulatorData.IRON_MINIMUMSPEED_HIGH, TittleSimulatorData.IRON_MINIMUMSPEED_EXPERT};
			backSwingSpeed = new int[]{TittleSimulatorData.IRON_WOOD_DRIVER_BACKSWINGSPEED_NOMAL, TittleSimulatorData.IRON_WOOD_DRIVER_BACKSWINGSPEED_HIGH, TittleSimulatorData.IRON_WOOD_DRIVER_BACKSWINGSPEED_EXPERT};
			backSwingDiff = new int[]{TittleSimulatorData.IRON_WOOD_DRIVER_BACKSWINGDIFF_NOMAL, TittleSimulatorData.IRON_WOOD_DRIVER_BACKSWINGDIFF_HIGH, TittleSimulatorData.IRON_WOOD_DRIVER_BACKSWINGDIFF_EXPERT};
		} else if (club >= 11 && club <= 13) {
			minimumSpeed = new float[]{TittleSimulatorData.PW_GW_SW_MINIMUMSPEED_NOMAL, TittleSimulatorData.PW_GW_SW_MINIMUMSPEED_HIGH, TittleSimulatorData.PW_GW_SW_MINIMUMSPEED_EXPERT};
			backSwingSpeed = new int[]{TittleSimulatorData.PW_GW_SW_BACKSWINGSPEED_NOMAL, TittleSimulatorData.PW_GW_SW_BACKSWINGSPEED_HIGH, TittleSimulatorData.PW_GW_SW_BACKSWINGSPEED_EXPERT};
			backSwingDiff = new int[]{TittleSimulatorData.PW_GW_SW_BACKSWINGDIFF_NOMAL, TittleSimulatorData.PW_GW_SW_BACKSWINGDIFF_HIGH, TittleSimulatorData.PW_GW_SW_BACKSWINGDIFF_EXPERT};
		} else if (club == 14) {
			minimumSpeed = new float[]{TittleSimulatorData.LW_MINIMUMSPEED_NOMAL, TittleSimulatorData.LW_MINIMUMSPEED_HIGH, TittleSimulatorData.LW_MINIMUMSPEED_EXPERT};
			backSwingSpeed = new int[]{TittleSimulatorData.LW_BACKSWINGSPEED_NOMAL, TittleSimulatorData.LW_BACKSWINGSPEED_HIGH, TittleSimulatorData.LW_BACKSWINGSPEED_EXPERT};
			backSwingDiff = new int[]{TittleSimulatorData.LW_BACKSWINGDIFF_NOMAL, TittleSimulatorData.LW_BACKSWINGDIFF_HIGH, TittleSimulatorData.LW_BACKSWINGDIFF_EXPERT};
		} else if (club == 15) {
			minimumSpeed = new float[]{TittleSimulatorData.PT_MINIMUMSPEED_NOMAL, TittleSimulatorData.PT_MINIMUMSPEED_HIGH, TittleSimulatorData.PT_MINIMUMSPEED_EXPERT};
			backSwingSpeed = new int[]{TittleSimulatorData.PT_BACKSWINGSPEED_NOMAL, TittleSimulatorData.PT_BACKSWINGSPEED_HIGH, TittleSimulatorData.PT_BACKSWINGSPEED_EXPERT};
			backSwingDiff = new int[]{TittleSimulatorData.PT_BACKSWINGDIFF_NOMAL, TittleSimulatorData.PT_BACKSWINGDIFF_HIGH, TittleSimulatorData.PT_BACKSWINGDIFF_EXPERT};
		} else {
			// Returns before any write, so an unknown code never leaves a mix of old and new
			// values.
			return;
		}
		savePreferencesInt(context, "back_swing_speed", backSwingSpeed[level]);
		savePreferencesInt(context, "back_swing_diff", backSwingDiff[level]);
		// The float is stored as its decimal string, for example 1.5f becomes "1.5", since these
		// helpers have no float setter.
		savePreferencesStr(context, "minimum_speed", minimumSpeed[level] + "");
	}
}
