package com.mellatec.tittlex.dfu;

import android.content.Intent;
import android.os.Bundle;

import com.mellatec.tittlex.BaseActivity;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;

public class NotificationActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// When opened alone from the notification, start LauncherActivityEx, then a second one
		// carrying this intent's extras. In every case this activity closes.
		if (isTaskRoot())
		{
			// Start the main activity as the root activity of our task
			final Intent parentIntent = new Intent(this, LauncherActivityEx.class);
			parentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			final Intent rootIntent = new Intent(this, LauncherActivityEx.class);
			rootIntent.putExtras(getIntent().getExtras());

			startActivities(new Intent[] { parentIntent, rootIntent });
		}
		finish();
	}
}
