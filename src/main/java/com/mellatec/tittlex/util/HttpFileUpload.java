/*
 * Builds a single-part multipart POST by hand: an opening boundary line, part headers naming the
 * file and its guessed type, the raw file bytes, then the closing boundary. The reply body is
 * parsed with Gson as a DefaultResult, and its result code picks the callback. Request state stays
 * local to each call.
 */
package com.mellatec.tittlex.util;

import android.content.Context;

import com.google.gson.Gson;
import com.mellatec.tittlex.model.DefaultResult;
import com.mellatec.tittlex.network.ServerURL;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

/**
 * Uploads one file as multipart/form-data (part "file") with the server headers. It runs on the
 * calling thread (callers use a worker thread) and answers there: onResponse for result 0, else
 * onError(result, message), or onError(ServerURL.RESULT_UNKNOWN, ...) when the request fails.
 */
public class HttpFileUpload {
	private static HttpFileUpload mThis = null;
	private Context mContext = null;

	public interface SaveProfileListener {
		void onResponse();

		void onError(int result, String msg);
	}

	public static HttpFileUpload getInstance(Context context) {
		if (mThis == null) mThis = new HttpFileUpload();
		// Overwritten on every call, so FileUpload builds its headers from the context passed most
		// recently.
		mThis.mContext = context;
		return mThis;
	}

	public void FileUpload(String url, String filePath, SaveProfileListener listener) {
		// The timestamp makes the boundary differ between uploads; by the multipart rules it must
		// not occur inside the file bytes, or the part would be cut short there.
		String boundary = "----TittleBoundary" + System.currentTimeMillis();
		DefaultResult result;
		try {
			File file = new File(filePath);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				for (Map.Entry<String, String> header : ServerURL.getHeaders(mContext).entrySet()) {
					if (header.getValue() != null) conn.setRequestProperty(header.getKey(), header.getValue());
				}
				String type = URLConnection.guessContentTypeFromName(file.getName());
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				out.writeBytes("--" + boundary + "\r\n");
				out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
				// guessContentTypeFromName goes by the extension only, so an unknown one, or a
				// file with no extension, falls back to application/octet-stream.
				out.writeBytes("Content-Type: " + (type != null ? type : "application/octet-stream") + "\r\n\r\n");
				FileInputStream in = new FileInputStream(file);
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				in.close();
				// The CRLF ends the file data, and the boundary with two trailing dashes marks the
				// last part.
				out.writeBytes("\r\n--" + boundary + "--\r\n");
				out.close();

				int code = conn.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK) {
					// A non-200 status is reported as RESULT_UNKNOWN with the status in the
					// message, and the body is not read; the finally block still disconnects.
					listener.onError(ServerURL.RESULT_UNKNOWN, "HTTP " + code);
					return;
				}
				InputStream body = conn.getInputStream();
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				while ((len = body.read(buf)) != -1) {
					text.write(buf, 0, len);
				}
				body.close();
				result = new Gson().fromJson(text.toString("UTF-8"), DefaultResult.class);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			listener.onError(ServerURL.RESULT_UNKNOWN, e.getMessage() + "");
			return;
		}
		// A body that Gson parses to null, such as an empty reply, counts as a failure with
		// RESULT_UNKNOWN and an empty message.
		if (result != null && result.getResult() == 0) {
			listener.onResponse();
		} else {
			listener.onError(result != null ? result.getResult() : ServerURL.RESULT_UNKNOWN, result != null ? result.getMessage() : "");
		}
	}
}
