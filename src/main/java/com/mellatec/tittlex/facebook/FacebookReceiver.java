/*
 * Receives the Facebook SDK's broadcasts about app calls and only logs whether each call succeeded
 * or failed, together with its call id. The action and extras are ignored, and any exception
 * thrown while logging is caught.
 */
package com.mellatec.tittlex.facebook;

import android.os.Bundle;

import com.facebook.FacebookBroadcastReceiver;
import com.mellatec.tittlex.util.LogMJS;

public class FacebookReceiver extends FacebookBroadcastReceiver {
    @Override
    protected void onFailedAppCall(String appCallId,
                                   String action,
                                   Bundle extras) {
        try {
            LogMJS.e( "HelloFacebook " + String.format("Photo uploaded by call " + appCallId +
                    " failed."));
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onSuccessfulAppCall(String appCallId,
                                       String action,
                                       Bundle extras) {
        try {
            LogMJS.e( "HelloFacebook " + String.format("Photo uploaded by call " + appCallId +
                    " succeeded."));
        } catch(Exception e){
            e.printStackTrace();
        }
    }
}
