// Stand-in for the Facebook SDK's com.facebook.login.LoginManager: signs in, with no network, the account that the
// system property "facebook.account" ("id|name") names; when none is set the sign-in is cancelled.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Unlike the SDK, which opens a sign-in screen, this stub signs in at once on the calling thread
 * and ignores the activity.
 */
public class LoginManager {
    private static LoginManager instance = null;
    private FacebookCallback<LoginResult> callback = null;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The callback manager is ignored, unlike the SDK.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    /** The sign-in run by LoginButton and logInWithPublishPermissions. */
    public void logIn(Collection<String> permissions) {
        String account = System.getProperty("facebook.account");
        int bar = account == null ? -1 : account.indexOf('|');
        if (bar < 0) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        List<String> granted = new ArrayList<String>(permissions);
        AccessToken old = AccessToken.getCurrentAccessToken();
        if (old != null) {
            granted.addAll(old.getPermissions());
        }
        AccessToken token = new AccessToken(granted);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(account.substring(0, bar), account.substring(bar + 1)));
        if (callback != null) {
            callback.onSuccess(new LoginResult());
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
