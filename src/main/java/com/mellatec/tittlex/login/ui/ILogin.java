/*
 * Lists the callbacks through which LoginPresenter reports join, login, Facebook join and login,
 * password reissue and connectivity outcomes back to the login screen.
 */
package com.mellatec.tittlex.login.ui;

import com.mellatec.tittlex.model.intro.result.IntroLoginResult;

/**
 * Login Contract
 */

public interface ILogin {
    void successJoin();

    void failedNoJoin();

    void failedCheckId();

    void failedLogin();

    void successLogin(IntroLoginResult dataModel);

    void reissuePassword();

    void failedNoId();

    void successJoinFacebook();

    void failedJoinFacebook();

    void successLoginFacebook();

    void failedLoginFacebook();

    /* * 인터넷 연결 실패 * */
    void networkNotAvailable();
}
