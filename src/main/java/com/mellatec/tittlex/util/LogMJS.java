package com.mellatec.tittlex.util;

import android.util.Log;

/**
 * Debug log wrapper; every message goes out under one tag.
 */
public class LogMJS {
	private static final String TAG = "LogMJS";

	public static void e(String msg) {
		Log.e(TAG, msg + "");
	}

	public static void d(String msg) {
		Log.d(TAG, msg + "");
	}

	public static void i(String msg) {
		Log.i(TAG, msg + "");
	}
}
