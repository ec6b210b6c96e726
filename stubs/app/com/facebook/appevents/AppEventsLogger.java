// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger: app activation and deactivation are not reported anywhere.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    public static void activateApp(Context context) {
        // nothing is reported
    }

    public static void deactivateApp(Context context) {
        // nothing is reported
    }
}
