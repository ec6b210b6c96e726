/*
 * Each call starts a thread that reads the URL's whole body as UTF-8 text and posts either the
 * text, or an error code and message, to the main looper.
 */
package com.mellatec.tittlex.util;

import android.os.Handler;
import android.os.Looper;

import com.mellatec.tittlex.network.ServerURL;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a text (the terms of use) off the main thread and hands it back on the main thread.
 */
public class GetStringFromURL {
	private static GetStringFromURL mThis = null;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public interface SaveStringListener {
		void onError(int code, String message);

		void onResponse(String response);
	}

	public static GetStringFromURL getInstance() {
		if (mThis == null) mThis = new GetStringFromURL();
		return mThis;
	}

	public void getStringFromURL(final String url, final SaveStringListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Left at RESULT_UNKNOWN when the failure comes before any status is read, such as
				// a malformed URL or a connection error; otherwise it holds the non-200 status.
				int code = ServerURL.RESULT_UNKNOWN;
				String message;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						code = conn.getResponseCode();
						if (code != HttpURLConnection.HTTP_OK) throw new IllegalStateException("HTTP " + code);
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buf = new byte[1024];
						int len;
						// Reads in 1 KB chunks until end of stream and decodes all the bytes
						// together afterwards, so a multi-byte character split across two chunks
						// stays intact.
						while ((len = in.read(buf)) != -1) {
							out.write(buf, 0, len);
						}
						in.close();
						final String text = out.toString("UTF-8");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onResponse(text);
							}
						});
						// Returning skips the error post below, while the finally block still
						// disconnects.
						return;
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					message = e.getMessage() + "";
				}
				final int errorCode = code;
				final String errorMessage = message;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onError(errorCode, errorMessage);
					}
				});
			}
		}).start();
	}
}
