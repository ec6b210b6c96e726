package com.mellatec.tittlex.dfu;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService 
{
	/**
	 * Tapping the DFU notification opens NotificationActivity, which rebuilds the launcher task
	 * when needed.
	 */
	@Override
	protected Class<? extends Activity> getNotificationTarget() 
	{
		/**
		 * As a target activity the {@link NotificationActivity} is returned.
		 * Read the documentation of {@link DfuBaseService#getNotificationTarget()} for more information.
		 */
		return NotificationActivity.class;
	}
}
