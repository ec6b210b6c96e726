/*
 * Sits between the profile screen and MyProfileManager. Each action first checks the network,
 * calling networkNotAvailable and stopping when the check reports a problem. Otherwise it starts
 * the request and turns the reply into IMyProfile callbacks, where result code 0 means success and
 * 105 shows the duplicate-access notice. Separately, a Handler loop updates a connection banner
 * every three seconds from the Bluetooth connection state. connectDisconnect(LinearLayout) starts
 * that loop and connectDisconnect() stops it.
 */
package com.mellatec.tittlex.profile.data;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.model.DefaultResult;
import com.mellatec.tittlex.model.my.data.Profile;
import com.mellatec.tittlex.model.my.result.MyProfileResult;
import com.mellatec.tittlex.network.DuplicateAccess;
import com.mellatec.tittlex.network.NetworkCheck;
import com.mellatec.tittlex.network.ServerURL;
import com.mellatec.tittlex.util.GetBitmapFromURL;
import com.mellatec.tittlex.util.HttpFileUpload;

public class MyProfilePresenter {
    private IMyProfile mView;
    private Context mContext;

    public MyProfilePresenter(Context context, IMyProfile view) {
        mContext = context;
        mView = view;
    }


    /**
     * Re-posts itself every 3000 ms until connectDisconnect() removes pending messages. The banner
     * is visible whenever the connection state is anything other than STATE_CONNECTED.
     * connectionLayout must be set before the first message, which connectDisconnect(LinearLayout)
     * does.
     */
    Handler connectionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (LauncherActivityEx.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
                connectionLayout.setVisibility(View.VISIBLE);
            } else {
                connectionLayout.setVisibility(View.GONE);
            }
            connectionHandler.sendEmptyMessageDelayed(0, 3000);
        }
    };


    /**
     * Only removes pending messages; the banner keeps whatever visibility it last had.
     */
    public void connectDisconnect() {
        connectionHandler.removeMessages(0);
    }


    LinearLayout connectionLayout;

    /**
     * Each call starts another message chain. connectDisconnect() removes every pending message
     * with what 0, which ends all of them.
     */
    public void connectDisconnect(LinearLayout connectionLayout) {
        this.connectionLayout = connectionLayout;
        connectionHandler.sendEmptyMessage(0);
    }

    public void getProfileData() {

        // A true result from getNetworkCheckPopup is treated as no network, here and in the other
        // actions.
        if (NetworkCheck.getInstance(mContext).getNetworkCheckPopup()) {
            mView.networkNotAvailable();
            return;
        }
        MyProfileManager.getInstance(mContext).getMyProfileData(new MyProfileManager.GetProfileListener() {

            @Override
            public void onResponse(MyProfileResult result) {
                // Only code 0 reaches the view. Code 105 shows the duplicate-access dialog, and
                // any other code or a transport error produces no view callback.
                if (result.getResult() == 0) {
                    mView.successProfile(result);
                } else if (result.getResult() == 105) {
                    DuplicateAccess.getInstance(mContext).show();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    public void getProfileData(String imgUrl) {

        if (NetworkCheck.getInstance(mContext).getNetworkCheckPopup()) {
            mView.networkNotAvailable();
            return;
        }
        GetBitmapFromURL.getInstance(mContext).getBitmapFromURL(imgUrl, new GetBitmapFromURL.SaveProfileListener() {
            @Override
            public void onResponse(Bitmap original, Bitmap reduced) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    public void setMyProfileData(Profile profile, final String action) {

        if (NetworkCheck.getInstance(mContext).getNetworkCheckPopup()) {
            mView.networkNotAvailable();
            return;
        }
        // action ("/insert" or "/modify") is appended to the request URL.
        MyProfileManager.getInstance(mContext).setMyProfileData(profile, action, new MyProfileManager.SetProfileListener() {

            @Override
            public void onResponse(DefaultResult response) {
                // Code 105 is handled below. Any other non-zero code, or a Volley error through
                // onError, ends in failedInsert.
                if (response.getResult() == 0) {
                    mView.successInsert(response);
                } else if (response.getResult() == 105) {
                    mView.networkNotAvailable(); // the loading indicator goes
                    DuplicateAccess.getInstance(mContext).show();
                } else {
                    mView.failedInsert();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                mView.failedInsert();
            }
        });
    }

    public void uploadMyProfileImage(final Uri imageUri) {

        if (NetworkCheck.getInstance(mContext).getNetworkCheckPopup()) {
            mView.networkNotAvailable();
            return;
        }
        // The upload runs on a newly started thread, so this method returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the URI's path component is handed to the uploader, with the profile image
                // URL as the target.
                HttpFileUpload.getInstance(mContext).FileUpload(ServerURL.profileGetImage(), imageUri.getPath(), new HttpFileUpload.SaveProfileListener() {
                    @Override
                    public void onResponse() {
                        mView.successUpload();
                    }

                    @Override
                    public void onError(int result, String msg) {
                        mView.failedUpload();
                    }
                });
            }
        }).start();
    }


}
