/*
 * Sends a product number to the server as a JSON POST through Volley and passes the outcome to a
 * SendProductNumber listener. One shared instance is kept, and each getInstance call replaces its
 * stored Context, which the network check and the header lookup read later. Gson turns the
 * response body into ProductData, and any Volley error reaches onError with
 * ServerURL.RESULT_UNKNOWN.
 */
package com.mellatec.tittlex.product.data;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.network.NetworkCheck;
import com.mellatec.tittlex.network.ResponseListener;
import com.mellatec.tittlex.network.ServerURL;
import com.mellatec.tittlex.util.LogMJS;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductManager {
	/**
	 * Adds the parsed-response callback to ResponseListener, whose onError carries the failures.
	 */
	public interface SendProductNumber extends ResponseListener {
		public void onResponse(ProductData data);
	}

	private static ProductManager mThis = null;
	private Context mContext = null;

	public static ProductManager getInstance(Context context) {
		if (mThis == null) {
			mThis = new ProductManager();
		}
		// Set on every call, so the manager uses the Context of the latest caller, not the first.
		mThis.mContext = context;

		return mThis;
	}

	public void sendProductNumber(String email, String product_number, String flag, final SendProductNumber listener) {
		// When the check returns true, the listener gets onError(ServerURL.RESULT_UNKNOWN, null) at once and no request
		// is queued.
		if (NetworkCheck.getInstance(mContext).getNetworkCheck()) {
			listener.onError(ServerURL.RESULT_UNKNOWN, null);
			return;
		}

		JSONObject json = new JSONObject();
		// A JSONException leaves json holding the keys put before the failure, and the request is
		// still sent.
		try {
			json.put("user_id", email);
			json.put("product_number", product_number);

		} catch (JSONException e) {
		}

		String url = ServerURL.product(null);
		LogMJS.e("* SendProductNumber : " + url);
		Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, json, //
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						ProductData data = new Gson().fromJson(jsonObject.toString(), ProductData.class);
						listener.onResponse(data);
						LogMJS.e("* SendProductNumber RESPONSE : " + jsonObject.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						try {
							listener.onError(ServerURL.RESULT_UNKNOWN, error.getMessage());
							LogMJS.e("* SendProductNumber ERROR : " + error.getMessage());

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}) {
			@Override
			public Map<String, String> getHeaders() {
				// Volley reads this when it sends the request, using mContext as it is at that
				// moment.
				return ServerURL.getHeaders(mContext);
			}
		};

		// 15-second timeout and zero retries, so a slow reply reaches the error listener once and
		// is not resent.
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		TittleApplication.get_sharedReqQueue().add(request);
	}
}
