package com.mellatec.tittlex.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.mellatec.tittlex.AppRun;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.service.UartService;
import com.mellatec.tittlex.util.StaticData;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Opens the main screen the way the app does, on a phone with Bluetooth LE whose UartService binds. */
final class MainScreen {
	private MainScreen() {
	}

	private static void phone() throws Exception {
		AppRun.grantPermissions();
		shadowOf(AppRun.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		AppRun.bindable(UartService.class);
	}

	/** IndexActivity, Guest, OK: the main screen. */
	static Activity asGuest() throws Exception {
		phone();
		Activity index = AppRun.launch().get();
		index.findViewById(R.id.index_btn_guest).performClick();
		positive();
		return AppRun.follow(index).get();
	}

	/** A stored login (the server's login answer): auto-login opens the main screen. */
	static Activity withLogin(String login) throws Exception {
		phone();
		StaticData.savePreferencesStr(AppRun.app(), "login", login);
		Activity index = AppRun.launch().get();
		waitFor(() -> shadowOf(index).peekNextStartedActivity() != null);
		if (!shadowOf(index).peekNextStartedActivity().getComponent().getClassName().equals(LauncherActivityEx.class.getName()))
			throw new AssertionError(shadowOf(index).peekNextStartedActivity());
		return AppRun.follow(index).get();
	}

	/** Advances the clock in 50 ms steps (letting network threads work) until the condition holds. */
	static void waitFor(BooleanSupplier condition) {
		AppRun.idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return condition.getAsBoolean();
		}, 30000);
	}

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Clicks the view and returns the intent of the activity that this started, if any. */
	static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Clicks the positive button of the latest alert dialog; returns its message. */
	static String positive() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = String.valueOf(shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	/** Installs a package with a launcher activity. */
	static void install(String packageName) {
		ShadowPackageManager pm = shadowOf(AppRun.app().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		pm.installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}

	/** Draws frames so that animations run in computeScroll (DrawerLayout's slide) finish. */
	static void drawFrames(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 30; i++) {
			idleFor(16);
			decor.draw(canvas);
		}
	}
}
