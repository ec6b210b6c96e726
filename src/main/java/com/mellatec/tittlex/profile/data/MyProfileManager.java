/*
 * Fetches and saves the user's profile over HTTP with Volley, keeping a copy in shared
 * preferences. A single shared instance is kept, and each getInstance call swaps in the caller's
 * Context, which the preference writes and request headers use later. A fetch parses the JSON
 * reply with Gson, publishes the profile to the application, rewrites the nine profile_*
 * preference keys and then hands the result to the listener. A save serializes a Profile, posts it
 * as one form field to the profile URL plus an action suffix, and hands back the parsed
 * DefaultResult.
 */
package com.mellatec.tittlex.profile.data;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.model.DefaultResult;
import com.mellatec.tittlex.model.my.data.Profile;
import com.mellatec.tittlex.model.my.result.MyProfileResult;
import com.mellatec.tittlex.network.CustomRequest;
import com.mellatec.tittlex.network.ResponseListener;
import com.mellatec.tittlex.network.ServerURL;
import com.mellatec.tittlex.util.LogMJS;
import com.mellatec.tittlex.util.StaticData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyProfileManager {
    private static MyProfileManager instance;
    private Context mContext = null;
    private IMyProfile mView;
    public static final int PICK_FROM_ALBUM = 999;
    public static final int CROP_CUSTOM_EDIT = 955;

    private MyProfileManager() {
    }

    /**
     * The stored Context is replaced on every call, even when the instance already exists, so
     * requests still pending build headers and write preferences with the most recent caller's
     * Context.
     */
    public static MyProfileManager getInstance(Context context) {
        if (instance == null)
            instance = new MyProfileManager();
        instance.mContext = context;
        return instance;
    }

    /**
     * One try covers all nine removals, so an exception is printed and the keys after the failing
     * one are left as they were.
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
     * Writes under the same keys setRemoveProfile clears. A null profile writes nothing. Birth
     * year, handicap and image URL become text by string concatenation, so a null image URL is
     * stored as the text "null".
     */
    private void setSaveProfile(Profile profileModel) {
        if (profileModel == null) {
            return;
        }
        try {
            StaticData.savePreferencesStr(mContext, "profile_name", profileModel.getNickname());
            StaticData.savePreferencesStr(mContext, "profile_country", profileModel.getCountry());
            StaticData.savePreferencesStr(mContext, "profile_birth", profileModel.getBirth_year() + "");
            StaticData.savePreferencesStr(mContext, "profile_sex", profileModel.getSex());
            StaticData.savePreferencesStr(mContext, "profile_height", profileModel.getHeight());
            StaticData.savePreferencesStr(mContext, "profile_weight", profileModel.getWeight());
            StaticData.savePreferencesStr(mContext, "profile_type", profileModel.getType());
            StaticData.savePreferencesStr(mContext, "profile_handicap", profileModel.getHandicap() + "");
            StaticData.savePreferencesStr(mContext, "profile_img", profileModel.getImg_url() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The inherited onError is called from this class with code 0 whenever the request fails.
     */
    public interface GetProfileListener extends ResponseListener {
        public void onResponse(MyProfileResult result);
    }

    public void getMyProfileData(final GetProfileListener listener) {
        String url = ServerURL.profileData();
        LogMJS.e("* getMyProfileData : " + url);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The profile is published and cached before the listener runs, so the
                        // cache already holds the new values when onResponse is called.
                        MyProfileResult result = new Gson().fromJson(response.toString(), MyProfileResult.class);
                        TittleApplication.set_sharedProfile(result.getProfile());
                        // Clearing first means a reply without a profile leaves no old cached
                        // fields, because setSaveProfile then returns without writing.
                        setRemoveProfile();
                        setSaveProfile(result.getProfile());
                        listener.onResponse(result);
                        LogMJS.e("* getMyProfileData RESPONSE : " + response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getMessage() can return null; calling toString on it then throws, and the catch
                // reports an empty message instead.
                try {
                    LogMJS.e("* getMyProfileData ERROR : " + error.getMessage().toString());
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
        TittleApplication.get_sharedReqQueue().add(jsonObjReq);
    }

    public interface SetProfileListener extends ResponseListener {
        void onResponse(DefaultResult response);
    }

    /**
     * The profile is serialized by Gson and passed through getNotcoderEncryptData. It is sent as
     * the single form field "profile", with action appended directly to the profile URL. If
     * JSON conversion fails, nothing is sent and the listener is never called.
     */
    public void setMyProfileData(Profile profile, final String action, final SetProfileListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        Gson gson = new Gson();
        JSONObject postData;
        try {
            // The Gson-to-JSONObject round trip yields the JSON text sent below; Gson leaves out
            // null fields by default, so unset profile fields are not sent.
            postData = new JSONObject(gson.toJson(profile));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        params.put("profile", StaticData.getNotcoderEncryptData(postData.toString()));
        String url = ServerURL.profileData() + action;
        LogMJS.e("* setMyProfileData : " + url);
        CustomRequest request = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogMJS.e(response.toString());
                        DefaultResult result = new Gson().fromJson(response.toString(), DefaultResult.class);
                        listener.onResponse(result);
                        LogMJS.e("* setMyProfileData RESPONSE : " + response.toString());
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                LogMJS.e("* setMyProfileData ERROR : " + error.getMessage());
                // The message is passed on unchanged and may be null, unlike the fetch path, which
                // substitutes an empty string.
                listener.onError(0, error.getMessage());
            }

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return ServerURL.getHeaders(mContext);
            }
        };
        TittleApplication.get_sharedReqQueue().add(request);
    }

}
