// Stand-in for the Facebook SDK's com.facebook.FacebookSdk: nothing to set up, the stand-in works without a network.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {}

    public static void sdkInitialize(Context context) {
        // nothing to initialise
    }
}
