// Stand-in for the Facebook SDK's com.facebook.login.LoginResult: a finished sign-in, holding its token.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
