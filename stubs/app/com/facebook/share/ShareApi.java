// Stand-in for the Facebook SDK's com.facebook.share.ShareApi: takes the content as posted (logged with each photo's size
// or the link, no network) and hands the callback a Sharer.Result with a new post id ("{profile id}_{n}").
package com.facebook.share;

import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.share.model.ShareContent;

public final class ShareApi {
    private static int posts = 0;

    private ShareApi() {}

    public static void share(ShareContent content, FacebookCallback<Sharer.Result> callback) {
        Profile profile = Profile.getCurrentProfile();
        String postId = (profile != null ? profile.getId() : "0") + "_" + (++posts);
        Log.i("ShareApi", "posted " + content + " as " + postId);
        if (callback != null) {
            callback.onSuccess(new Sharer.Result(postId));
        }
    }
}
