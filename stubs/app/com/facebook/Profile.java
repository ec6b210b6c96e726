// Stand-in for the Facebook SDK's com.facebook.Profile: the signed-in account's id, name and picture address.
// The picture address is on this machine: system property "facebook.graph" (default http://127.0.0.1) + /{id}/picture.
package com.facebook;

import android.net.Uri;

public final class Profile {
    private static Profile current = null;
    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    /** Trackers hear of the change only when the account differs from the current one. */
    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        boolean same = old == null ? profile == null
                : profile != null && old.id.equals(profile.id) && old.name.equals(profile.name);
        if (!same) {
            ProfileTracker.dispatch(old, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse(System.getProperty("facebook.graph", "http://127.0.0.1")).buildUpon()
                .appendPath(id).appendPath("picture")
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height)).build();
    }
}
