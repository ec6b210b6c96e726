// Stand-in for the Facebook SDK's com.facebook.login.widget.ProfilePictureView (the app only declares a field of it).
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ProfilePictureView extends FrameLayout {
    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
