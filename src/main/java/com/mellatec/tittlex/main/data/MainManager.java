/*
 * Loads the service introduction list and the user's profile from the server through Volley, and
 * reports each result to a listener the caller supplies. Both requests go on the application's
 * shared request queue with headers from ServerURL, and Gson turns each JSON reply into a result
 * object. The introduction reply is cached in preferences so that a failed request can fall back
 * to the last saved copy. Before that reply reaches the listener, each entry is flagged installed
 * when its package is on the device.
 */
package com.mellatec.tittlex.main.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.model.my.data.Profile;
import com.mellatec.tittlex.model.my.result.MyProfileResult;
import com.mellatec.tittlex.network.ResponseListener;
import com.mellatec.tittlex.network.ServerURL;
import com.mellatec.tittlex.util.LogMJS;
import com.mellatec.tittlex.util.StaticData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainManager {

	/**
	 * Single shared instance created on first use. mContext is replaced on every getInstance call,
	 * so callbacks that run later use the context from the most recent caller.
	 */
	private static MainManager mThis = null;
	private Context mContext = null;

	/**
	 * getAppData rewrites mSimulatorName and mPackage for each app it scans, so afterwards they
	 * hold the label and package of the last app in the installed list.
	 */
	private String mSimulatorName = "";
	private String mPackage = "";
	private String mTittlePackage = "";
	private String mSmartGolfPackage = "";
	private String mSimulatorPackage = "";
	private String mOkOnPackage = "";
	private String mBubbaPackage = "";
	private boolean isTittle = false;
	private boolean isSmartGolf = false;
	private boolean isTittleSimulator = false;
	private boolean isSamsung = false;
	private boolean isOkOnGolf = false;
	private boolean isBubbaGolf = false;

	private ArrayList<LauncherData> listPc = new ArrayList<LauncherData>();
	private ArrayList<LauncherData> listMo = new ArrayList<LauncherData>();
	private ArrayList<LauncherData> listMy = new ArrayList<LauncherData>();

    public static MainManager getInstance(Context context) {

    	if(mThis == null) {
    		mThis = new MainManager();
    	}
    	
    	mThis.mContext = context;
        return mThis;
    }

	/**
	 * Returns null for a null result, a null list or an empty list. Otherwise it returns the same
	 * object with matching entries marked installed. Every installed app is compared with every
	 * entry, so the work grows as apps times entries. For example, package com.example.app matches
	 * an entry whose app_package_url is COM.EXAMPLE.APP, because the comparison ignores case.
	 */
	private IntroduceResult getAppData(IntroduceResult mResult) {

		if(mResult == null) {
			return null;
		}

		try {

			if (mResult.getIntroduce_info() == null) {
				return null;
			}

			if(mResult.getIntroduce_info().size() == 0) {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		final PackageManager packageManager = mContext.getPackageManager();
		List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : packages) {

			mSimulatorName = String.valueOf(packageInfo.loadLabel(packageManager));
			mPackage = packageInfo.packageName;

			for(int i=0; i<mResult.getIntroduce_info().size(); i++) {

				try {

					// An entry with a null app_package_url never matches, since equalsIgnoreCase
					// returns false for null. An exception on one entry is logged and the loop
					// moves on to the next.
					if(mPackage.equalsIgnoreCase(mResult.getIntroduce_info().get(i).getApp_package_url())) {
						mResult.getIntroduce_info().get(i).setInstalled(true);
					}


				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return mResult;
	}

	/**
	 * Removes the same nine keys that setSaveProfile writes; getMyProfileData runs it just before
	 * saving.
	 */
	private void setRemoveProfile() {

		try {

			StaticData.removePreferencesStr(mContext, "profile_name");
			StaticData.removePreferencesStr(mContext, "profile_country");
			StaticData.removePreferencesStr(mContext, "profile_birth");
			StaticData.removePreferencesStr(mContext, "profile_sex");
			StaticData.removePreferencesStr(mContext, "profile_height");
			StaticData.removePreferencesStr(mContext, "profile_weight");
			StaticData.removePreferencesStr(mContext, "profile_type");
			StaticData.removePreferencesStr(mContext, "profile_handicap");
			StaticData.removePreferencesStr(mContext, "profile_img");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns without saving for a null profile. Appending an empty string turns the birth year
	 * and handicap into text, and a null image URL is saved as the text null.
	 */
	private void setSaveProfile(Profile mProfile) {

		if(mProfile == null) {
			return;
		}

		try {

			StaticData.savePreferencesStr(mContext, "profile_name", mProfile.getNickname());
			StaticData.savePreferencesStr(mContext, "profile_country", mProfile.getCountry());
			StaticData.savePreferencesStr(mContext, "profile_birth", mProfile.getBirth_year() + "");
			StaticData.savePreferencesStr(mContext, "profile_sex", mProfile.getSex());
			StaticData.savePreferencesStr(mContext, "profile_height", mProfile.getHeight());
			StaticData.savePreferencesStr(mContext, "profile_weight", mProfile.getWeight());
			StaticData.savePreferencesStr(mContext, "profile_type", mProfile.getType());
			StaticData.savePreferencesStr(mContext, "profile_handicap", mProfile.getHandicap() + "");
			StaticData.savePreferencesStr(mContext, "profile_img", mProfile.getImg_url() + "");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a GET to the introduce URL. On success the listener gets the processed reply, and on
	 * failure it gets the processed cached copy. onError runs only when building the request or
	 * reading the cache throws. The result passed to onResponse can be null when getAppData finds
	 * no entries.
	 */
	public void getAppDataTittleX(final GetAppData listener) {

		try {

			final String mUrl = ServerURL.introduce();

			LogMJS.e("* getAppDataTittleX : " + mUrl);

			JsonObjectRequest introduceRequest = new JsonObjectRequest(
					Request.Method.GET, mUrl,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {

							Gson gson = new Gson();
							IntroduceResult result = gson.fromJson(response.toString(), IntroduceResult.class);

							// The raw reply is cached before the listener runs, so a later failed
							// request can reuse it.
							StaticData.savePreferencesStr(mContext, "service_introduce", response.toString());
							listener.onResponse(getAppData(result));
							LogMJS.e("* getAppDataTittleX RESPONSE : " + response.toString());
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

							try {

								// Fall back to the last cached response
								String data = StaticData.getPreferencesStr(mContext, "service_introduce", "");

								Gson gson = new Gson();
								IntroduceResult result = gson.fromJson(data, IntroduceResult.class);
								listener.onResponse(getAppData(result));
								LogMJS.e("* getAppDataTittleX ERROR : " + error.getMessage());

							} catch (Exception e) {
								listener.onError();
							}
						}
					}) {

				@Override
				public Map<String, String> getHeaders() {

					return ServerURL.getHeaders(mContext);
				}
			};

			TittleApplication.get_sharedReqQueue().add(introduceRequest);


		} catch (Exception e) {
			listener.onError();
			e.printStackTrace();
		}
	}

    /**
     * Sends a GET for the profile. On success it stores the profile app-wide and in preferences
     * before calling the listener, so both copies are current when the listener runs.
     */
    public void getMyProfileData(final GetProfileListener listener) {

		String mBaseUrl = ServerURL.profileData();
		LogMJS.e("* getMyProfileData : " + mBaseUrl);

		JsonObjectRequest mReq = new JsonObjectRequest(Request.Method.GET, mBaseUrl,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						Gson gson = new Gson();
						final MyProfileResult profileResult = gson.fromJson(response.toString(), MyProfileResult.class);

						TittleApplication.set_sharedProfile(profileResult.getProfile());

						// Removal must come before saving; in the other order it would erase the
						// values just written.
						setRemoveProfile();
						setSaveProfile(profileResult.getProfile());

						listener.onResponse(profileResult);
						LogMJS.e("* getMyProfileData RESPONSE : " + response.toString());
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						try {
							LogMJS.e("* getMyProfileData ERROR : " + error.getMessage().toString());
							// If the error has no message, calling toString on it throws, and the
							// catch reports code 0 with an empty message instead.
							listener.onError(0, error.getMessage().toString());

						} catch (Exception e) {
							listener.onError(0, "");
						}
					}
				}) {

			@Override
			public Map<String, String> getHeaders() {

				return ServerURL.getHeaders(mContext);
			}
		};

		TittleApplication.get_sharedReqQueue().add(mReq);
	}

	public interface GetAppData {

		void onResponse(IntroduceResult result);
		void onError();
	}

	public interface GetProfileListener extends ResponseListener {
		void onResponse(MyProfileResult result);
	}
}
