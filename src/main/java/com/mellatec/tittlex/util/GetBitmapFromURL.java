/*
 * Each call starts a thread that fetches the URL, decodes the body into a bitmap and crops a
 * circular copy. Either the result or the error is then posted to the main looper, so listeners
 * may touch views.
 */
package com.mellatec.tittlex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;

import com.mellatec.tittlex.network.ServerURL;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture (the profile image) off the main thread and hands back, on the main thread,
 * the picture and a round copy of it.
 */
public class GetBitmapFromURL {
	private static GetBitmapFromURL mThis = null;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public interface SaveProfileListener {
		void onResponse(Bitmap original, Bitmap round);

		void onError(int errorCode, String errorMessage);
	}

	public static GetBitmapFromURL getInstance(Context context) {
		if (mThis == null) mThis = new GetBitmapFromURL();
		return mThis;
	}

	public void getBitmapFromURL(final String url, final SaveProfileListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays RESULT_UNKNOWN unless a status was read, so a non-200 reply reports that
				// status and a bad URL or network error does not.
				int code = ServerURL.RESULT_UNKNOWN;
				String message;
				try {
					if (url == null || url.length() == 0) throw new IllegalArgumentException("no image url");
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						code = conn.getResponseCode();
						if (code != HttpURLConnection.HTTP_OK) throw new IllegalStateException("HTTP " + code);
						InputStream in = conn.getInputStream();
						final Bitmap original = BitmapFactory.decodeStream(in);
						in.close();
						// decodeStream gives null for bytes it cannot read as an image, and that
						// case is turned into an error rather than a null picture.
						if (original == null) throw new IllegalStateException("not an image");
						final Bitmap round = getRoundBitmap(original);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onResponse(original, round);
							}
						});
						// Returning skips the error post below, and the finally block still
						// disconnects first.
						return;
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					// Appending an empty string turns a null exception message into "null" rather
					// than passing null to the listener.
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

	/** The centre square of the picture cut to a circle. */
	private static Bitmap getRoundBitmap(Bitmap src) {
		// For a 300x200 picture the size is 200: the circle fills a 200x200 canvas, and the
		// picture is drawn at x -50, so its middle 200 columns land inside. SRC_IN keeps picture
		// pixels only where the circle was painted.
		int size = Math.min(src.getWidth(), src.getHeight());
		Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(round);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, (size - src.getWidth()) / 2f, (size - src.getHeight()) / 2f, paint);
		return round;
	}
}
