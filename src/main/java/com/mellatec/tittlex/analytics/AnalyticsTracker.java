/*
 * Sends Google Analytics hits for app events identified by string codes. Callers get the single
 * shared instance through getInstance, which also swaps in the latest Context, and then call
 * sendTracker. sendTracker creates the GA tracker on first use and routes each code to a
 * screen-view hit, to an event hit in category "Action", or to nothing. Screen views skip a code
 * equal to the last one sent, while events are sent on every call. Codes outside the switch,
 * including the value shared by the GNB, GPS popup and ETC constants, produce no hit.
 */
package com.mellatec.tittlex.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;

public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";

    /**
     * Evaluated when the class is first loaded, so the application's shared instance must already
     * be able to return resources by then; getDefaultTracker reads the same string resource itself
     * rather than using this field.
     */
    public static final String TRACKER_ID = TittleApplication.get_sharedInstance().getString(R.string.ga_trackingId);
    /**
     * Each code below is sent to GA verbatim, as a screen name or an event action; sendTracker's
     * switch decides which, and a code that is not one of its cases sends nothing.
     */
    public static final String EXTERNAL_TRACKER_ID 				= "000000";
    public static final String INTRO_TRACKER_ID	 				= "100000";
    public static final String LOGIN_TRACKER_ID				= "101000";
    public static final String JOIN_TRACKER_ID					= "102000";
    public static final String REISSUE_TRACKER_ID				= "103000";
    public static final String FACEBOOK_TRACKER_ID				= "104000";
    public static final String GUEST_TRACKER_ID					= "201000";
    public static final String MAIN_TRACKER_ID					= "300000";
    public static final String BLE_CONNTECTED_TRACKER_ID		= "301000";
    public static final String SWING_TRACKER_ID					= "302000";
    public static final String GPS_TRACKER_ID					= "303000";
    public static final String MAIN_SHARE_TRACKER_ID			= "304000";
    public static final String MAIN_E6_GOLF_TRACKER_ID			= "305000";
    public static final String MAIN_E6_GOLF_CONNECTED_TRACKER_ID= "305010";
    public static final String MAIN_HOME_SCREEN_TRACKER_ID		= "306000";
    /**
     * Shares its value with GPS_POPUP_TRACKER_ID and both ETC constants, and none of them is a
     * case in sendTracker, so passing any of them sends no hit.
     */
    public static final String GNB_TRACKER_ID                   = "미정의";
    public static final String GNB_PROFILE_TRACKER_ID			= "401000";
    public static final String GNB_MOTION_TRACKER_ID			= "402000";
    public static final String GNB_HISTORY_TRACKER_ID			= "403000";
    public static final String GNB_HISTORY_SHARE_TRACKER_ID	    = "403010";
    public static final String GNB_GOLFCOURSE_TRACKER_ID		= "404000";
    public static final String GNB_HELPS_TRACKER_ID				= "405000";
    public static final String GNB_HELPS_MANUAL_TRACKER_ID		= "405010";
    public static final String GNB_HELPS_NOTICE_TRACKER_ID		= "405020";
    public static final String GNB_HELPS_POLICIES_TRACKER_ID	= "405030";
    public static final String GNB_HELPS_FAQ_TRACKER_ID			= "405040";
    public static final String GNB_HELPS_OPENSOURCE_TRACKER_ID	= "405050";
    public static final String GNB_HELPS_REPORT_TRACKER_ID		= "405060";
    public static final String GNB_HELPS_APPVERSION_TRACKER_ID	= "405070";
    public static final String GNB_HELPS_FIRMVERSION_TRACKER_ID	= "405080";
    public static final String DEVICE_TRACKER_ID				= "406000";
    public static final String DEVICE_LOCATE_TRACKER_ID			= "406010";
    public static final String SETTING_TRACKER_ID								= "407000";
    public static final String SETTING_LOGOUT_TRACKER_ID						= "407010";
    public static final String SETTING_CHANGEPASSWORD_TRACKER_ID				= "407020";
    public static final String SETTING_CHANGEMODE_TRACKER_ID					= "407030";
    public static final String SETTING_COURSE_TRACKER_ID						= "407040";
    public static final String SETTING_AUTORUN_TRACKER_ID						= "407050";
    public static final String SETTING_VOICEGUIDE_TRACKER_ID					= "407060";

    public static final String GPS_POPUP_TRACKER_ID				= "미정의";
    public static final String ETC_MESSAGE_TRACKER_ID			= "미정의";
    public static final String ETC_CALLREFUS_TRACKER_ID			= "미정의";
    
    
    /**
     * Holds the shared instance, created on the first getInstance call.
     */
    public static AnalyticsTracker mThis = null;
    
    /* GoogleAnalytics */
	private Context mContext = null;
	/**
	 * Last screen name sent by sendTrackerPage; it starts empty, so the first non-empty name is
	 * always sent.
	 */
	private String mOldName = "";
	private Tracker mTracker = null;

	private AnalyticsTracker() {}

    /**
     * Every call replaces the stored Context, so later work uses whichever Context was passed
     * last; the tracker itself is built only once, from the Context current at that moment.
     */
    public static AnalyticsTracker getInstance(Context context) {
        if ( mThis == null ) {
            mThis = new AnalyticsTracker();
        }
        
        mThis.mContext = context;
        
        return mThis;
    }

	/**
	 * Returns the default {@link Tracker}, creating it on first use.
	 * @return tracker
	 */
	synchronized public Tracker getDefaultTracker() {
		// Synchronized so concurrent first calls build only one tracker; getInstance must have set
		// mContext before this runs.
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);
			mTracker = analytics.newTracker(mContext.getString(R.string.ga_trackingId));
		}
		return mTracker;
	}
	public void sendTracker(String eventCode) {
		// Must run before either send method, because both use mTracker directly without creating
		// it.
		getDefaultTracker();
		
		// A null code throws NullPointerException, as any switch on a String does; a code that
		// matches no case sends nothing.
		switch(eventCode) {
		// Codes in this group become screen views, so a repeat of the last screen is dropped:
		// sending "300000" twice in a row gives one hit, while "300000", "403000", "300000" gives
		// three.
		case LOGIN_TRACKER_ID:
		case JOIN_TRACKER_ID:
		case REISSUE_TRACKER_ID:
		case INTRO_TRACKER_ID:

		case MAIN_TRACKER_ID:
		case GNB_HISTORY_TRACKER_ID:
		case MAIN_E6_GOLF_TRACKER_ID:
		case GNB_PROFILE_TRACKER_ID:
		case SETTING_TRACKER_ID:
		case SETTING_COURSE_TRACKER_ID:
		case SETTING_CHANGEPASSWORD_TRACKER_ID:
		case GNB_HELPS_TRACKER_ID:
		case GNB_HELPS_NOTICE_TRACKER_ID:
		case GNB_HELPS_POLICIES_TRACKER_ID:
		case GNB_HELPS_OPENSOURCE_TRACKER_ID:
		case GNB_HELPS_REPORT_TRACKER_ID:
		case GNB_HELPS_APPVERSION_TRACKER_ID:
		case GNB_HELPS_FIRMVERSION_TRACKER_ID:
		case GNB_GOLFCOURSE_TRACKER_ID:
		case DEVICE_TRACKER_ID:
			sendTrackerPage(eventCode);
			break;
			
		// Codes in this group become events and are sent on every call, with no repeat check.
		case SETTING_LOGOUT_TRACKER_ID:
		case SETTING_CHANGEMODE_TRACKER_ID:
		case SETTING_AUTORUN_TRACKER_ID:
		case SETTING_VOICEGUIDE_TRACKER_ID:
		case FACEBOOK_TRACKER_ID:	// 페이스북
		case GUEST_TRACKER_ID: // 게스트 로그인 
		case GNB_HELPS_MANUAL_TRACKER_ID:
		case GNB_HELPS_FAQ_TRACKER_ID:
		case BLE_CONNTECTED_TRACKER_ID:	// (Main)BLE 연결
		case SWING_TRACKER_ID:	//(Main)스윙시작
		case GPS_TRACKER_ID:	//(Main)GPS연결
		case MAIN_SHARE_TRACKER_ID:	//(Main)공유
		case MAIN_E6_GOLF_CONNECTED_TRACKER_ID:
		case MAIN_HOME_SCREEN_TRACKER_ID:
		case GNB_HISTORY_SHARE_TRACKER_ID:
		case DEVICE_LOCATE_TRACKER_ID:
			sendTrackerAction(eventCode);
			break;
		// Recognised but deliberately reported as nothing.
		case EXTERNAL_TRACKER_ID:
			break;
		}
	}
	public void sendTrackerAction(String eventCode) {
		// Category is the fixed string "Action" and the code itself is the action; no label or
		// value is set.
		mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction(eventCode).build());
	}
	public void sendTrackerPage(String screenName) {
		// Null or empty names are ignored and leave mOldName unchanged.
		if(screenName!=null && screenName.length()>0){
			if(!mOldName.equals(screenName)) {
				// The name is set on the tracker before the hit is built, so the screen view
				// carries it.
				mTracker.setScreenName(screenName);
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
				mOldName = screenName;
			}
		}
	}
}
