// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker: records each hit (with the current screen) in the log; nothing is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName = null;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<String, String>(params);
        if (screenName != null) {
            hit.put("screen", screenName);
        }
        Log.i("Tracker", trackingId + " " + hit);
    }
}
