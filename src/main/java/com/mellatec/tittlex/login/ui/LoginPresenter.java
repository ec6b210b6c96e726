/*
 * Bridges the login screen and LoginManager. Each public action first asks NetworkCheck, and when
 * getNetworkCheckPopup() returns true it reports networkNotAvailable without sending anything.
 * Otherwise it passes the inputs to the LoginManager singleton, whose getInstance call also swaps
 * in this presenter's Context. It then maps each result code delivered to the listener onto a
 * single ILogin callback. Those callbacks fire when Volley delivers the reply, which is after the
 * public method has already returned.
 */
package com.mellatec.tittlex.login.ui;

import android.content.Context;

import com.mellatec.tittlex.login.data.LoginManager;
import com.mellatec.tittlex.model.DefaultResult;
import com.mellatec.tittlex.model.intro.result.IntroLoginResult;
import com.mellatec.tittlex.network.NetworkCheck;
import com.mellatec.tittlex.network.ServerURL;

/**
 * Login Presenter
 */


public class LoginPresenter {
    private ILogin mView;
    private Context mContext;

    /**
     * @param context Login 이용하는 Context
     * @param view    Login 화면 인터페이스
     */
    public LoginPresenter(Context context, ILogin view) {
        mContext = context;
        mView = view;
    }

    /**
     * 회원가입
     *
     * @param id   아이디
     * @param pass 비밀번호
     */
    public void join(String id, String pass) {
        // A true result means stop here: the view is told and no request is queued.
        if (NetworkCheck.getInstance(mContext).getNetworkCheckPopup()) {
            mView.networkNotAvailable();
            return;
        }

        // getInstance also makes mContext the Context that LoginManager uses for headers and
        // preferences on every request still pending, including requests from other callers.
        LoginManager.getInstance(mContext).setJoin(id, pass, new LoginManager.SetJoinListener() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // setJoin only ever reports 1 or ServerURL.RESULT_UNKNOWN, so the else branch
                // covers transport failures and timeouts.
                if (errorCode == 1) {
                    mView.failedNoJoin();
                } else {
                    mView.networkNotAvailable();
                }
            }

            @Override
            public void onResponse(DefaultResult dataModel) {
                mView.successJoin();
            }
        });

    }

    /**
     * 페이스북회원가입
     *
     * @param fbId 페이스북아이디
     */
    public void joinFacebook(String fbId) {
        if (NetworkCheck.getInstance(mContext).getNetworkCheckPopup()) {
            mView.networkNotAvailable();
            return;
        }

        LoginManager.getInstance(mContext).setJoinFacebook(fbId, new LoginManager.SetJoinFacebookListener() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // Every error, whether from the server or the transport, is shown as
                // networkNotAvailable. Results 0 and 1 both arrive at onResponse below.
                mView.networkNotAvailable();
            }

            @Override
            public void onResponse(DefaultResult dataModel) {
                mView.successJoinFacebook();
            }
        });
    }

    /**
     * 로그인
     *
     * @param id   아이디
     * @param pass 비밀번호
     */
    public void login(String id, String pass) {
        if (NetworkCheck.getInstance(mContext).getNetworkCheckPopup()) {
            mView.networkNotAvailable();
            return;
        }

        LoginManager.getInstance(mContext).setLogin(id, pass, new LoginManager.SetLoginListener() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // Result 1 maps to failedNoId and Volley failures map to failedLogin. Any other
                // server code, for example 2 when it differs from ServerURL.RESULT_UNKNOWN, maps
                // to failedCheckId.
                if (errorCode == 1) {
                    mView.failedNoId();
                } else if (errorCode != ServerURL.RESULT_UNKNOWN) {
                    mView.failedCheckId();
                } else {
                    mView.failedLogin();
                }
            }

            @Override
            public void onResponse(IntroLoginResult dataModel) {
                mView.successLogin(dataModel);

            }
        });
    }

    /**
     * 페이스북 로그인
     *
     * @param fbId 페이스북아이디
     */
    public void loginFacebook(String fbId) {
        if (NetworkCheck.getInstance(mContext).getNetworkCheckPopup()) {
            mView.networkNotAvailable();
            return;
        }

        LoginManager.getInstance(mContext).setLoginFacebook(fbId, new LoginManager.SetLoginFacebookListener() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // Same code-to-callback mapping as the email login: 1 goes to failedNoId, other
                // server codes to failedCheckId, and transport failures to failedLogin.
                if (errorCode == 1) {
                    mView.failedNoId();
                } else if (errorCode != ServerURL.RESULT_UNKNOWN) {
                    mView.failedCheckId();
                } else {
                    mView.failedLogin();
                }
            }

            @Override
            public void onResponse(IntroLoginResult dataModel) {
                // dataModel is not passed on here. The raw reply is already stored under the
                // "login" preference by LoginManager.
                mView.successLoginFacebook();
            }
        });
    }

    /**
     * 패스워드 재발급
     *
     * @param id 아이디
     */
    public void reissue(String id) {
        if (NetworkCheck.getInstance(mContext).getNetworkCheckPopup()) {
            mView.networkNotAvailable();
            return;
        }

        LoginManager.getInstance(mContext).setReissue(id, new LoginManager.SetReissueListener() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // For reissue, result 1 maps to failedCheckId. Every other error, including
                // transport failures, is shown as networkNotAvailable.
                if (errorCode == 1) {
                    mView.failedCheckId();
                } else {
                    mView.networkNotAvailable();
                }
            }

            @Override
            public void onResponse(DefaultResult dataModel) {
                mView.reissuePassword();
            }
        });
    }

}
