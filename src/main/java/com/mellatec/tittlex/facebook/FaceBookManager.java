/*
 * Wraps Facebook login, profile tracking and sharing for one host activity behind a lazily created
 * singleton. After getInstance binds the activity, initFacebook must run before anything else: it
 * initialises the SDK, creates the callback manager and share dialog, registers the login and
 * share callbacks and starts the profile tracker. The host's lifecycle hooks then call
 * onReSumeCall, onPauseCall and onDestroyCall. Publishing goes through mPendingAction:
 * performPublish stores an action, handlePendingAction clears it and runs it, and the post methods
 * set it again when they must wait for login or permission, so the login callback and the profile
 * tracker can retry it later.
 */
package com.mellatec.tittlex.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.ProfilePictureView;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.util.LogMJS;
import com.mellatec.tittlex.util.StaticData;

import java.util.ArrayList;
import java.util.Arrays;

public class FaceBookManager {

    /**
     * The single shared instance keeps whichever Activity was last passed to getInstance; alerts,
     * preferences, SDK calls and login requests all use it.
     */
    private static FaceBookManager mThis = null;
    public interface LoginStateListener{
        void onFacebookLoginSuccess();
    }

    /**
     * Login and share callbacks registered on this manager arrive only when activity results are
     * passed to its onActivityResult, which is why it is exposed through getmCallbackManager.
     */
    private CallbackManager mCallbackManager;
    private ProfileTracker mProfileTracker;
    private ShareDialog shareDialog;
    private LoginStateListener mLoginStateListener = null;
    private Activity mActivity = null;
    private ProfilePictureView profilePictureView;
    /**
     * Saved-state key from which initFacebook restores mPendingAction by enum name.
     */
    public final String PENDING_ACTION_BUNDLE_KEY = "com.example.hellofacebook:PendingAction";

    private RelativeLayout mContainer = null;

    /**
     * Snapshot taken in initFacebook; updateUI and the publish checks read
     * AccessToken.getCurrentAccessToken() instead, so this value can fall behind the current
     * login.
     */
    private AccessToken mAccessToken = null;
    private String mFacebookId = null;
    private String mFacebookName = null;
    /**
     * Profile picture URI at 100x100, stored as a string and filled by updateUI.
     */
    private String mFacebookPicture = null;

    public AccessToken getmAccessToken() {
        return mAccessToken;
    }

    public void setmAccessToken(AccessToken mAccessToken) {
        this.mAccessToken = mAccessToken;
    }

    public CallbackManager getmCallbackManager() {
        return mCallbackManager;
    }

    public void setmCallbackManager(CallbackManager mCallbackManager) {
        this.mCallbackManager = mCallbackManager;
    }

    public RelativeLayout getmContainer() {
        return mContainer;
    }

    public void setmContainer(RelativeLayout mContainer) {
        this.mContainer = mContainer;
    }

    public String getmFacebookId() {
        return mFacebookId;
    }

    public void setmFacebookId(String mFacebookId) {
        this.mFacebookId = mFacebookId;
    }

    public String getmFacebookName() {
        return mFacebookName;
    }

    public void setmFacebookName(String mFacebookName) {
        this.mFacebookName = mFacebookName;
    }

    public String getmFacebookPicture() {
        return mFacebookPicture;
    }

    public void setmFacebookPicture(String mFacebookPicture) {
        this.mFacebookPicture = mFacebookPicture;
    }

    public enum PendingAction {
        NONE,
        POST_PHOTO,
        POST_STATUS_UPDATE
    }

    /**
     * Post waiting for login or permission; NONE means nothing is waiting.
     */
    private PendingAction mPendingAction = PendingAction.NONE;
    /**
     * Set in initFacebook from ShareDialog.canShow; while it is true the share dialog is used, no
     * publish permission is needed, and performPublish proceeds even without a token.
     */
    private boolean canPresentShareDialog;
    private boolean canPresentShareDialogWithPhotos;


    public LoginStateListener getmLoginStateListener() {
        return mLoginStateListener;
    }

    public void setmLoginStateListener(LoginStateListener mLoginStateListener) {
        this.mLoginStateListener = mLoginStateListener;
    }

    public PendingAction getmPendingAction() {
        return mPendingAction;
    }

    public void setmPendingAction(PendingAction mPendingAction) {
        this.mPendingAction = mPendingAction;
    }

    /**
     * Creates the instance on the first call; every call replaces the stored activity, so pass the
     * activity that is currently showing.
     */
    public static FaceBookManager getInstance(Activity activity){
        if(mThis == null){
            mThis = new FaceBookManager();
        }

        mThis.mActivity = activity;

        return mThis;
    }

    private void handlePendingAction() {

        try {
            // Cleared before dispatch so the post methods can set it again if they still cannot
            // finish; without this reset, an action that succeeded would run again on the next
            // login or profile change.
            PendingAction previouslyPendingAction = mPendingAction;
            // These actions may re-set mPendingAction if they are still pending.
            mPendingAction = PendingAction.NONE;

            switch (previouslyPendingAction) {
                case NONE:
                    break;
                case POST_PHOTO:
                    postPhoto();
                    break;
                case POST_STATUS_UPDATE:
                    postStatusUpdate();
                    break;
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // True only when a token exists and its permissions include "publish_actions".
        return accessToken != null && accessToken.getPermissions().contains(PERMISSION);
    }

    private void onClickPostStatusUpdate() {
        try {
            // Passes the link-dialog flag, so a status update without a token runs only if the
            // share dialog can show links.
            performPublish(PendingAction.POST_STATUS_UPDATE, canPresentShareDialog);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    private void performPublish(PendingAction action, boolean allowNoToken) {
        try {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // With neither a token nor dialog support, nothing is stored or posted and the call
            // returns silently.
            if (accessToken != null || allowNoToken) {
                mPendingAction = action;
                handlePendingAction();
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public void onClickPostPhoto() {
        try {
            performPublish(PendingAction.POST_PHOTO, canPresentShareDialogWithPhotos);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            try{
                LogMJS.e("HelloFacebook jstest Canceled");
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onError(FacebookException error) {

            try{
                showAlert("에라", error.getMessage());
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            try{
                LogMJS.e("HelloFacebook jstest Success!");

                // A confirmation dialog appears only when the result carries a post id.
                if (result.getPostId() != null) {
                    showAlert("성공",result.getPostId());
                }
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        // The "" + prefix turns a null title or message into the text "null" instead of passing
        // null to the builder.
        private void showAlert(String title, String message) {
            new AlertDialog.Builder(mActivity)
                    .setTitle(""+title)
                    .setMessage(""+message)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    };

    private void postPhoto() {
        Bitmap image = null;

        try {
            // The photo is a snapshot of the whole window root of mContainer taken from its
            // drawing cache; if mContainer is unset, the exception is caught and image stays null.
            View rootView = mContainer.getRootView(); // capture of the container's root view

            rootView.setDrawingCacheEnabled(true);
            image = rootView.getDrawingCache();
        } catch(Exception e){
            e.printStackTrace();
        }
        try {

            SharePhoto.Builder photoBuilder = new SharePhoto.Builder().setBitmap(image);
            SharePhoto photo = photoBuilder.build();

            ArrayList<SharePhoto> photos = new ArrayList<SharePhoto>();
            photos.add(photo);

            SharePhotoContent.Builder photoContentBuilder = new SharePhotoContent.Builder()
                    .setPhotos(photos);
            SharePhotoContent photoContent = photoContentBuilder.build();

            // Order of choice: the share dialog if it can show photos, otherwise a direct API
            // share with publish permission, otherwise the action is parked and a
            // publish-permission login starts, whose success callback calls handlePendingAction to
            // retry.
            if (canPresentShareDialogWithPhotos) {
                shareDialog.show(photoContent);
            } else if (hasPublishPermission()) {
                ShareApi.share(photoContent, shareCallback);
            } else {
                mPendingAction = PendingAction.POST_PHOTO;
                LoginManager.getInstance().logInWithPublishPermissions(mActivity, Arrays.asList(PERMISSION));
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    private void postStatusUpdate() {
        try {
            Profile profile = Profile.getCurrentProfile();
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle("Hello Facebook")
                    .setContentDescription(
                            "The 'Hello Facebook' sample  showcases simple Facebook integration")
                    .setContentUrl(Uri.parse("http://developers.facebook.com/docs/android"))
                    .build();

            if (canPresentShareDialog) {
                shareDialog.show(linkContent);
            } else if (profile != null && hasPublishPermission()) {
                ShareApi.share(linkContent, shareCallback);
            } else {
                // Unlike postPhoto, no login is requested here, so the update waits until a login
                // success or a profile change calls handlePendingAction.
                mPendingAction = PendingAction.POST_STATUS_UPDATE;
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public void onDestroyCall() {

        try {

            // mProfileTracker is created in initFacebook, so calling this before initialisation
            // throws, and the exception is caught.
            mProfileTracker.stopTracking();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public void onPauseCall() {

        try {

            AppEventsLogger.deactivateApp(mActivity);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public void onReSumeCall() {
        try {

            AppEventsLogger.activateApp(mActivity);
            LogMJS.e("jstest jstest151116 222222 onResume");
            // Refreshing on every resume picks up a login that finished while the activity was in
            // the background.
            updateUI();
        } catch(Exception e){
            e.printStackTrace();
        }

    }

    private static final String PERMISSION = "publish_actions";

    private void updateUI() {
        try {

            // A token and a profile are both required; without either, the stored id, name and
            // picture keep their previous values and the listener is not called.
            boolean enableButtons = AccessToken.getCurrentAccessToken() != null;
            Profile profile = Profile.getCurrentProfile();
            if (enableButtons && profile != null) {
                setmFacebookId(profile.getId());
                setmFacebookName(profile.getName());
                setmFacebookPicture(profile.getProfilePictureUri(100, 100).toString());

                // id 를 id_new , id 로 저장 및 전달
                if (getmLoginStateListener() != null) {
                    // The profile name, not the profile id, is saved under both "id_new" and "id",
                    // and only when a listener is registered; the listener is notified after both
                    // saves.
                    StaticData.savePreferencesStr(mActivity, "id_new", profile.getName() + "");
                    StaticData.savePreferencesStr(mActivity, "id", profile.getName() + "");
                    getmLoginStateListener().onFacebookLoginSuccess();
                }

            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public void onFacebookLogout() {
        try{
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null) {
                // Without a current token there is no session to end, so nothing is called.
                LoginManager.getInstance().logOut();
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public void initFacebook(Bundle savedInstanceState){

        try {
            // The SDK is initialised first because the callback manager, share dialog and profile
            // tracker below depend on it.
            FacebookSdk.sdkInitialize(mActivity);

            mCallbackManager = CallbackManager.Factory.create();
            // mFacebookCallback is a field initialised when the instance is constructed, so it is
            // already set here even though it is declared further down.
            LoginManager.getInstance().registerCallback(mCallbackManager, mFacebookCallback);

            shareDialog = new ShareDialog(mActivity);
            shareDialog.registerCallback(mCallbackManager, shareCallback);

            if (savedInstanceState != null) {
                // A missing key gives null and an unknown name is rejected by valueOf; both
                // exceptions are caught and mPendingAction keeps its current value.
                String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
                try {
                    mPendingAction = PendingAction.valueOf(name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            mProfileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                    LogMJS.e("jstest: jstest151116 mProfileTracker");
                    // The UI fields are refreshed before any parked post is retried, so the
                    // listener sees the new profile first.
                    updateUI();
                    handlePendingAction();

                }
            };
            // Can we present the share dialog for regular links?
            canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
            canPresentShareDialogWithPhotos = ShareDialog.canShow(SharePhotoContent.class);
            mAccessToken = AccessToken.getCurrentAccessToken();


        } catch(Exception e){
            e.printStackTrace();
        }
    }

    FacebookCallback<LoginResult> mFacebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onCancel() {
            try {
                LogMJS.e("HelloFacebook jstest Canceled");
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onError(FacebookException error) {

            try {

                LogMJS.e("jstest jstest151116 222222 onError");
                PendingAction previouslyPendingAction = mPendingAction;
                // Only an authorization failure while a post is waiting shows the
                // permission-denied dialog and drops the post; other errors leave the action
                // parked.
                if ((previouslyPendingAction != PendingAction.NONE) && (error instanceof FacebookAuthorizationException)) {
                    showPermissionDeniedDialog();
                    mPendingAction = PendingAction.NONE;
                }
                updateUI();
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            try {
                LogMJS.e("jstest jstest151116 onSuccess");

                // The parked post runs before updateUI, so a photo that was waiting for publish
                // permission is retried as soon as the login grants it.
                handlePendingAction();
                updateUI();
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        private void showPermissionDeniedDialog() {
            new AlertDialog.Builder(mActivity)
                    .setTitle("취소")
                    .setMessage("권한없음")
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    };
}
