package com.mellatec.tittlex.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Keeps every created activity (BaseActivity adds itself). clear() finishes all of them, to quit
 * the app or to drop the screens left behind a newly started one.
 */
public class ActivityTask {
	private static ActivityTask mThis = null;
	private final ArrayList<WeakReference<Activity>> mList = new ArrayList<>();

	public static ActivityTask getInstance() {
		if (mThis == null) mThis = new ActivityTask();
		return mThis;
	}

	public void add(Activity activity) {
		mList.add(new WeakReference<>(activity));
	}

	public void clear() {
		for (WeakReference<Activity> ref : mList) {
			Activity activity = ref.get();
			if (activity != null && !activity.isFinishing()) activity.finish();
		}
		mList.clear();
	}
}
