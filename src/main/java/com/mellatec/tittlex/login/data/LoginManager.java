/*
 * Sends five account requests (join, Facebook join, login, Facebook login and password reissue) on
 * the application's shared Volley queue and turns each JSON reply into a model for a per-call
 * listener. Every method follows the same path. It passes its inputs through StaticData helpers
 * into a JSONObject, lets ServerURL build a POST URL from it, logs that URL and queues a
 * JsonObjectRequest whose headers come from ServerURL.getHeaders with the singleton's current
 * Context. Replies are re-parsed with Gson and routed by their result code, and transport failures
 * reach onError with ServerURL.RESULT_UNKNOWN. Both login calls save the raw successful reply in
 * preferences under "login" before notifying.
 */
package com.mellatec.tittlex.login.data;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.model.DefaultResult;
import com.mellatec.tittlex.model.intro.result.IntroLoginResult;
import com.mellatec.tittlex.network.ResponseListener;
import com.mellatec.tittlex.network.ServerURL;
import com.mellatec.tittlex.util.LogMJS;
import com.mellatec.tittlex.util.StaticData;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 로그인, 회원가입 Data
 */

public class LoginManager {
    /**
     * Shared instance, created lazily by getInstance and then reused by every caller for the life
     * of the class.
     */
    private static LoginManager mThis = null;
    /**
     * Context of the most recent getInstance caller. It is read later, when Volley asks for
     * headers and when a login reply is saved, so it may belong to a newer caller than the one
     * that queued the request.
     */
    private Context mContext = null;

    /**
     * 싱글톤 인스턴스 ( 호출할 때마다 Context 를 갱신한다 )
     *
     * @param context 사용하는 Context
     * @return 객체
     */
    public static LoginManager getInstance(Context context) {
        if (mThis == null) {
            mThis = new LoginManager();
        }
        // Replaced on every call, even when the instance already exists, so pending requests pick
        // up whichever Context was passed last.
        mThis.mContext = context;
        return mThis;
    }

    /**
     * join 회원가입
     *
     * @param id       이메일
     * @param pass     비밀번호
     * @param listener JoinListener
     */
    public void setJoin(String id, String pass, final SetJoinListener listener) {
        // A JSONException from put is caught and ignored, so the request is still sent with
        // whatever keys were added before the failure.
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("email", StaticData.getEncryptData(id));
            reqJson.put("passwd", StaticData.getSHA256(pass));
        } catch (JSONException e) {
        }

        // The request below is built without a JSON body argument, so reqJson reaches the server
        // only through whatever ServerURL.join makes of it in the URL.
        String url = ServerURL.join(reqJson);

        LogMJS.e("* join : " + url);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST, url, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The Volley JSONObject is turned back into text and re-parsed by Gson into
                // DefaultResult. Result 0 goes to onResponse and 1 goes to onError; any other code
                // calls neither, so the caller hears nothing.
                DefaultResult dataModel = new Gson().fromJson(response.toString(), DefaultResult.class);

                if (dataModel.getResult() == 0) {
                    listener.onResponse(dataModel);
                } else if (dataModel.getResult() == 1) {
                    listener.onError(dataModel.getResult(), dataModel.getMessage());
                }

                // The log line runs after the listener, so it is skipped if the listener throws.
                LogMJS.e("* JOIN RESPONSE : " + response.toString());
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The try stops an exception thrown by the listener's onError from escaping
                // Volley's error callback; such an exception is only printed.
                try {
                    listener.onError(ServerURL.RESULT_UNKNOWN, error.getMessage());
                    LogMJS.e("* JOIN ERROR : " + error.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // Evaluated when Volley prepares the request, so it uses mContext as it stands
                // then, not as it was when setJoin was called.
                return ServerURL.getHeaders(mContext);
            }
        };

        // 15000 ms timeout, 0 retries and a backoff multiplier of 1.0. A slow server therefore
        // leads to a single onError after about 15 seconds instead of a resend.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
        TittleApplication.get_sharedReqQueue().add(request);

    }

    /**
     * joinFacebook 페이스북회원가입
     *
     * @param fbId     페이스북아이디
     * @param listener 페이스북회원가입 Listener
     */
    public void setJoinFacebook(String fbId, final SetJoinFacebookListener listener) {
        JSONObject reqJson = new JSONObject();
        try {
            // Only the Facebook id is sent; no password is involved in this join.
            reqJson.put("fb_id", StaticData.getEncryptData(fbId));
        } catch (JSONException e) {
        }

        String url = ServerURL.joinFacebook(reqJson);

        LogMJS.e("* join : " + url);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST, url, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DefaultResult dataModel = new Gson().fromJson(response.toString(), DefaultResult.class);

                // Results 0 and 1 both count as a response here. A listener that needs to tell
                // them apart has to read dataModel.getResult(), and any other code calls neither
                // callback.
                if (dataModel.getResult() == 0 || dataModel.getResult() == 1) {
                    listener.onResponse(dataModel);
                }

                LogMJS.e("* JOIN RESPONSE : " + response.toString());
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Appending "" turns a null error message into the text "null", so onError
                    // never receives a null message from this path.
                    listener.onError(ServerURL.RESULT_UNKNOWN, error.getMessage() + "");
                    LogMJS.e("* JOIN ERROR : " + error.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return ServerURL.getHeaders(mContext);
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
        TittleApplication.get_sharedReqQueue().add(request);
    }

    /**
     * login 로그인
     *
     * @param id       이메일
     * @param pass     비밀번호
     * @param listener LoginListener
     */
    public void setLogin(String id, String pass, final SetLoginListener listener) {
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("email", StaticData.getEncryptData(id));
            reqJson.put("passwd", StaticData.getSHA256(pass));
        } catch (JSONException e) {
        }

        String url = ServerURL.login(reqJson);

        LogMJS.e("* login : " + url);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                IntroLoginResult dataModel = new Gson().fromJson(response.toString(), IntroLoginResult.class);

                // The raw reply is saved under the "login" preference key before onResponse runs,
                // so the listener can already read it. Every non-zero code, including 1, goes to
                // onError and nothing is saved.
                if (dataModel.getResult() == 0) {
                    StaticData.savePreferencesStr(mContext, "login", response.toString());

                    listener.onResponse(dataModel);
                } else {
                    listener.onError(dataModel.getResult(), dataModel.getMessage());
                }

                LogMJS.e("* LOGIN RESPONSE : " + response.toString());

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Here the log line comes before the listener, so it is written even if
                    // onError throws.
                    LogMJS.e("* LOGIN ERROR : " + error.getMessage());

                    listener.onError(ServerURL.RESULT_UNKNOWN, error.getMessage());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return ServerURL.getHeaders(mContext);
            }
        };
        // No retry policy is set on this request, unlike join and reissue, so it runs with the
        // request's default policy instead of 15000 ms and 0 retries.
        TittleApplication.get_sharedReqQueue().add(request);
    }

    /**
     * loginFacebook 페이스북로그인
     *
     * @param fbId     페이스북아이디
     * @param listener 페이스북로그인 Listener
     */
    public void setLoginFacebook(String fbId, final SetLoginFacebookListener listener) {
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("fb_id", StaticData.getEncryptData(fbId));
        } catch (JSONException e) {
        }

        String url = ServerURL.loginFacebook(reqJson);

        LogMJS.e("* login : " + url);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST, url, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                IntroLoginResult dataModel = new Gson().fromJson(response.toString(), IntroLoginResult.class);

                // As in setLogin, a result of 0 stores the whole reply under "login" before the
                // listener is told, and any other code goes to onError with nothing saved.
                if (dataModel.getResult() == 0) {
                    StaticData.savePreferencesStr(mContext, "login", response.toString());

                    listener.onResponse(dataModel);
                } else {
                    // Appending "" turns a null server message into the text "null".
                    listener.onError(dataModel.getResult(), dataModel.getMessage() + "");
                }

                LogMJS.e("* LOGIN RESPONSE : " + response.toString());

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    listener.onError(ServerURL.RESULT_UNKNOWN, error.getMessage() + "");
                    LogMJS.e("* LOGIN ERROR : " + error.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return ServerURL.getHeaders(mContext);
            }
        };
        // No retry policy is set here either, so the default policy applies.
        TittleApplication.get_sharedReqQueue().add(request);
    }

    /**
     * reissue 비밀번호 재발급
     *
     * @param id       이메일
     * @param listener ReissueListener
     */
    public void setReissue(String id, final SetReissueListener listener) {
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("email", StaticData.getEncryptData(id));
        } catch (JSONException e) {
        }

        String url = ServerURL.reissue(reqJson);

        LogMJS.e("* reissue : " + url);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST, url, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DefaultResult dataModel = new Gson().fromJson(response.toString(), DefaultResult.class);

                // Only 0 counts as success; every other server code, including 1, is passed to
                // onError with the server's message.
                if (dataModel.getResult() == 0) {
                    listener.onResponse(dataModel);
                } else {
                    listener.onError(dataModel.getResult(), dataModel.getMessage());
                }

                LogMJS.e("* REISSUE RESPONSE : " + response.toString());
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    listener.onError(ServerURL.RESULT_UNKNOWN, error.getMessage());
                    LogMJS.e("* REISSUE ERROR : " + error.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return ServerURL.getHeaders(mContext);
            }
        };

        // Same 15000 ms timeout with no retries as the join calls.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
        TittleApplication.get_sharedReqQueue().add(request);
    }

    /**
     * 회원가입 Listener
     */
    public interface SetJoinListener extends ResponseListener {
        /**
         * Receives result 0 from setJoin. Result 1 and transport failures go to the onError(int,
         * String) inherited from ResponseListener.
         */
        void onResponse(DefaultResult dataModel);
    }

    /**
     * 페이스북회원가입 Listener
     */
    public interface SetJoinFacebookListener extends ResponseListener {
        /**
         * Receives both result 0 and result 1 from setJoinFacebook; only transport failures reach
         * onError.
         */
        void onResponse(DefaultResult dataModel);
    }

    /**
     * 로그인 Listener
     */
    public interface SetLoginListener extends ResponseListener {
        /**
         * Called only for result 0, after the reply has already been stored under the "login"
         * preference.
         */
        void onResponse(IntroLoginResult dataModel);
    }

    /**
     * 페이스북 로그인 Listener
     */
    public interface SetLoginFacebookListener extends ResponseListener {
        /**
         * Called only for result 0, after the reply has been stored under "login", the same as for
         * the email login.
         */
        void onResponse(IntroLoginResult dataModel);
    }

    /**
     * reissue Listener
     */
    public interface SetReissueListener extends ResponseListener {
        /**
         * Called only for result 0; every other result code is routed to onError.
         */
        void onResponse(DefaultResult dataModel);
    }
}
