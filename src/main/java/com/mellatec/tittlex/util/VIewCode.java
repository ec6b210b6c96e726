/*
 * Integer codes identifying the app's screens, held as instance constants on a lazily created
 * shared instance from getInstance().
 */
package com.mellatec.tittlex.util;

public class VIewCode {
	public VIewCode() {
	}

	private static VIewCode mThis;

	public static VIewCode getInstance() {
		if (mThis == null)
			mThis = new VIewCode();
		return mThis;
	}
	
	public final int INDEX_ACTIVITY = 0;
	/**
	 * The onboarding screens follow INDEX_ACTIVITY in order, giving codes 1 to 4.
	 */
	public final int TUTORIAL_ACTIVITY = INDEX_ACTIVITY + 1;
	public final int LOGIN_ACTIVITY = INDEX_ACTIVITY + 2;
	public final int JOIN_ACTIVITY = INDEX_ACTIVITY + 3;
	public final int REISSUE_ACTIVITY = INDEX_ACTIVITY + 4;
	
	public final int MAIN_ACTIVITY = 1000;
	public final int MY_PROFILE_ACTIVITY = 1101;
	public final int MY_CLUBS_ACTIVITY = 1200;
	public final int CLUB_DETAIL_ACTIVITY = 1300;
	
	public final int COURSE_ACTIVITY = 3000;
	public final int COURSE_SETTING_ACTIVITY = 3300;

	public final int HELPS_ACTIVITY = 4000;
	public final int SETTINGS_ACTIVITY = 5000;

	public final int IMAGE_CROP_VIEW = 15000;
}
