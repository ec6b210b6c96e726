package com.mellatec.tittlex.util;

import android.content.Context;

import java.util.UUID;

/**
 * Values sent with the serial registration (addSerialNumber.do).
 */
public class H5Util {

	/** An id for this installation: made once, then kept in the preferences. */
	public static String getUUID(Context context) {
		String uuid = StaticData.getPreferencesStr(context, "uuid", "");
		if (uuid.length() == 0) {
			uuid = UUID.randomUUID().toString();
			StaticData.savePreferencesStr(context, "uuid", uuid);
		}
		return uuid;
	}

	/** The push registration id; the app has no push library, so there is none to send. */
	public static String getRegistrationId(Context context) {
		return "";
	}
}
