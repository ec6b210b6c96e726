// Stand-in for the Facebook SDK's com.facebook.login.LoginResult: a finished sign-in (the token is AccessToken's current one).
package com.facebook.login;

public class LoginResult {
}
