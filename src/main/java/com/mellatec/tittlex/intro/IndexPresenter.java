/*
 * Runs the startup work of the intro screen and reports each outcome back to the IIndex view
 * through its callbacks. autoLogin and intro send Volley GET requests to the application's shared
 * queue and parse the replies with Gson; when the result code is 0 they store the raw JSON in
 * preferences. The other calls pass work to the IndexManager, MainManager or GetBitmapFromURL
 * singletons and map their listener errors to resultTimeOut or networkNotAvailable. The stored
 * Context and view are used inside these asynchronous callbacks, so both must stay valid until the
 * replies arrive.
 */
package com.mellatec.tittlex.intro;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.Profile;
import com.google.gson.Gson;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.db.DBManager;
import com.mellatec.tittlex.intro.data.IndexManager;
import com.mellatec.tittlex.intro.data.SwingCalibraion;
import com.mellatec.tittlex.main.data.MainManager;
import com.mellatec.tittlex.model.intro.result.IntroLoginResult;
import com.mellatec.tittlex.model.intro.result.IntroMainResult;
import com.mellatec.tittlex.model.my.result.MyProfileResult;
import com.mellatec.tittlex.network.NetworkCheck;
import com.mellatec.tittlex.network.ServerURL;
import com.mellatec.tittlex.util.GetBitmapFromURL;
import com.mellatec.tittlex.util.LogMJS;
import com.mellatec.tittlex.util.StaticData;

import java.util.Map;

import org.json.JSONObject;

public class IndexPresenter {
    private Context mContext = null;
    /**
     * Receives every result. The Volley listeners here call it on the main thread, while the
     * manager listeners call it on whatever thread those managers use.
     */
    private IIndex mView;
    private AlertDialog appUpdateDialog = null;

    public IndexPresenter(Context context, IIndex view) {
        this.mContext = context;
        this.mView = view;
    }

    /**
     * Only result codes 0 and 105 reach the view. Any other code is logged, and the view gets no
     * callback at all.
     */
    public void autoLogin() {
        String url = ServerURL.autoLogin();
        LogMJS.e("* autoLogin : " + url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new Gson();
                IntroLoginResult result = gson.fromJson(response.toString(), IntroLoginResult.class);

                if (result.getResult() == 0) {
                    // Stores the whole reply text rather than the parsed object, so any later
                    // reader has to parse it again.
                    StaticData.savePreferencesStr(mContext, "login", response.toString());
                    mView.resultAuto(result);
                } else if (result.getResult() == 105) {
                    // For 105 the view gets a newly built, empty MyProfileResult, because the
                    // login reply has no profile to pass on.
                    mView.resultNull(new MyProfileResult());
                }

                LogMJS.e("* autoLogin " + response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogMJS.e("* autoLogin ERROR : " + error.getLocalizedMessage());
                // Every Volley failure is reported to the view as a timeout, whatever its cause,
                // including no connection, a server error or a bad reply.
                mView.resultTimeOut();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built again for each request from the current context, so they
                // follow whatever values getHeaders reads at send time.
                return ServerURL.getHeaders(mContext);
            }
        };

        // Add the request to the RequestQueue.
        TittleApplication.get_sharedReqQueue().add(request);
    }

    public void deletePreferencesData() {
        // All twelve removals share one try block, so an exception on one key leaves the keys
        // after it in place.
        try {
            StaticData.removePreferencesStr(mContext, "swing_distance_unit");
            StaticData.removePreferencesStr(mContext, "head_speed_unit");
            StaticData.removePreferencesStr(mContext, "club_path_dir");
            StaticData.removePreferencesStr(mContext, "face_angle_dir");
            StaticData.removePreferencesStr(mContext, "swing_distance");
            StaticData.removePreferencesStr(mContext, "head_speed");
            StaticData.removePreferencesStr(mContext, "tempo");
            StaticData.removePreferencesStr(mContext, "club_path");
            StaticData.removePreferencesStr(mContext, "face_angle");
            StaticData.removePreferencesStr(mContext, "swing_type");
            StaticData.removePreferencesStr(mContext, "sensor_speed");
            StaticData.removePreferencesStr(mContext, "firmware");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deletePreferencesGuest() {
        try {
            // Sets the id to the guest string before the user info and the ten profile keys are
            // cleared, so the stored id is never empty during the cleanup.
            StaticData.savePreferencesStr(mContext, "id", mContext.getString(R.string.index_guest));
            StaticData.removeUserInfo(mContext);
            StaticData.removePreferencesStr(mContext, "profile_name");
            StaticData.removePreferencesStr(mContext, "profile_country");
            StaticData.removePreferencesStr(mContext, "profile_birth");
            StaticData.removePreferencesStr(mContext, "profile_sex");
            StaticData.removePreferencesStr(mContext, "profile_height");
            StaticData.removePreferencesStr(mContext, "profile_weight");
            StaticData.removePreferencesStr(mContext, "profile_type");
            StaticData.removePreferencesStr(mContext, "profile_handicap");
            StaticData.removePreferencesStr(mContext, "profile_img");
            StaticData.removePreferencesStr(mContext, "profile_img_use");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getFirmwareVersion() {
        // The result stays inside IndexManager, and the view gets no callback from this method.
        IndexManager.getInstance(mContext).getFirmwareVersionResult();
    }

    public void getInitPacket(String downloadUrl) {
        IndexManager.getInstance(mContext).getInitPacket(downloadUrl, new IndexManager.GetInitPacketListener() {
            @Override
            public void onError(int errorCode, String msg) {
                // The error code and message are dropped, so every download failure looks like a
                // timeout to the view.
                mView.resultTimeOut();
            }

            @Override
            public void onResponse() {
                mView.resultList();
            }
        });
    }

    public void getMyProfileData() {
        // A true result here takes the no-network branch, so no profile request is sent.
        if (NetworkCheck.getInstance(mContext).getNetworkCheck()) {
            mView.networkNotAvailable();
        } else {
            MainManager.getInstance(mContext).getMyProfileData(new MainManager.GetProfileListener() {
                @Override
                public void onError(int errorCode, String msg) {
                    mView.resultTimeOut();
                }

                @Override
                public void onResponse(MyProfileResult result) {
                    // This is the Facebook profile, which is null when nobody is signed in through
                    // Facebook. myProfile is the app's own Profile model.
                    Profile profile = Profile.getCurrentProfile();
                    com.mellatec.tittlex.model.my.data.Profile myProfile = result.getProfile();
                    // Stays empty unless a Facebook picture or a stored image address is chosen
                    // below.
                    String strUri = "";
                    // A code of 0 with a non-null profile takes this branch. Code 105 goes to
                    // resultNull. Every other case, including code 0 with a null profile, ends in
                    // resultOk.
                    if (myProfile != null && result.getResult() == 0) {
                        if (TittleApplication.get_sharedProfile() != null && TittleApplication.get_sharedProfile().getImg_url() != null && TittleApplication.get_sharedProfile().getImg_url().length() > 0) {
                            // The Facebook picture wins only when a Facebook profile with a
                            // non-empty id exists and selectImage returns 0. For example, if
                            // selectImage returns 1, the stored img_url is used.
                            if (profile != null && profile.getId().length() > 0 && DBManager.getInstance(mContext).selectImage() == 0) {
                                strUri = Profile.getCurrentProfile().getProfilePictureUri(100, 100).toString();
                            } else {
                                strUri = TittleApplication.get_sharedProfile().getImg_url();
                            }
                            // The view is told before the picture download starts, so it does not
                            // wait for the image.
                            mView.resultOk(result);
                        } else {
                            // There is no stored address in this branch, so the only possible
                            // source is the Facebook picture. The try keeps strUri empty if that
                            // lookup throws.
                            try {
                                if (profile != null && profile.getId().length() > 0 && DBManager.getInstance(mContext).selectImage() == 0) {
                                    strUri = Profile.getCurrentProfile().getProfilePictureUri(100, 100).toString();
                                }
                            } catch (Exception e) {
                                // keep the empty picture address when the Facebook profile cannot be read
                            }
                            mView.resultOk(result);
                        }
                    } else if (result.getResult() == 105) {
                        mView.resultNull(result);
                    } else {
                        try {
                            if (profile != null && profile.getId().length() > 0 && DBManager.getInstance(mContext).selectImage() == 0) {
                                strUri = Profile.getCurrentProfile().getProfilePictureUri(100, 100).toString();
                            }
                        } catch (Exception e) {
                            // keep the empty picture address when the Facebook profile cannot be read
                        }
                        // Codes other than 0 and 105 are still passed to the view as resultOk, and
                        // the view must check the code itself.
                        mView.resultOk(result);
                    }

                    // The download starts even when strUri is empty. Both listener methods are
                    // empty, so neither its success nor its failure reaches the view.
                    GetBitmapFromURL.getInstance(mContext).getBitmapFromURL(strUri, new GetBitmapFromURL.SaveProfileListener() {
                        @Override
                        public void onError(int errorCode, String msg) {

                        }

                        @Override
                        public void onResponse(Bitmap original, Bitmap thumbnail) {

                        }
                    });
                }
            });
        }
    }

    public void initClubDB() {
        // No database work happens here; the view is simply told to go on.
        mView.resultDB();
    }

    public void insertUVc() {
        try {
            // Any exception is printed and swallowed, so the caller cannot tell whether
            // previewJsonData worked.
            IndexManager.getInstance(mContext).previewJsonData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same path as autoLogin, but it saves the reply under "clubs". Only code 0
     * reaches the view, and other codes produce no callback.
     */
    public void intro() {
        String url = ServerURL.intro();
        LogMJS.e("* intro : " + url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new Gson();
                IntroMainResult result = gson.fromJson(response.toString(), IntroMainResult.class);

                if (result.getResult() == 0) {
                    StaticData.savePreferencesStr(mContext, "clubs", response.toString());
                    mView.resultIntro(result);
                }

                LogMJS.e("* INTRO " + response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogMJS.e("* INTRO ERROR : " + error.getLocalizedMessage());
                mView.resultTimeOut();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return ServerURL.getHeaders(mContext);
            }
        };

        // Add the request to the RequestQueue.
        TittleApplication.get_sharedReqQueue().add(request);
    }

    public void previewSocket() {
        // The view gets no callback from this call.
        IndexManager.getInstance(mContext).previewSocket();
    }

    public void setSwingCalibrationResult() {
        IndexManager.getInstance(mContext).setSwingCalibrationResult(new IndexManager.SwingCalibrationResultListener() {
            @Override
            public void onError(int errorCode, String msg) {
                // The error code and message are only logged. The view sees every failure as
                // networkNotAvailable.
                LogMJS.e(errorCode + " : " + msg);
                mView.networkNotAvailable();
            }

            @Override
            public void onResponse(SwingCalibraion swingCalibraion) {
                // Result 0 counts as success, and any other code goes to setSwingCalibrationFailed
                // together with the server's message.
                if (swingCalibraion.getResult() == 0) {
                    LogMJS.e(swingCalibraion.getResult() + " : " + swingCalibraion.getMessage());
                    mView.setSwingCalibrationSuccess(swingCalibraion);
                } else {
                    LogMJS.e(swingCalibraion.getResult() + " : " + swingCalibraion.getMessage());
                    mView.setSwingCalibrationFailed(swingCalibraion);
                }
            }
        });
    }

}
