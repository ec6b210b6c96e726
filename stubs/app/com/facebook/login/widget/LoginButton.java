// Stand-in for the Facebook SDK's com.facebook.login.widget.LoginButton: pressing it signs in through LoginManager.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.login.LoginManager;

import java.util.Collections;

public class LoginButton extends Button {
    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        // Signs in directly; the SDK's button shows a sign-in screen.
        LoginManager.getInstance().logIn(Collections.singletonList("public_profile"));
        return handled;
    }
}
