package com.mellatec.tittlex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mellatec.tittlex.util.StaticData;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): the backend stand-in on 127.0.0.1, then the app under Robolectric as Android starts it
 * (the manifest's Application, then its LAUNCHER activity with its launch intent, permissions granted). Prints what
 * the screen shows and writes target/screenshots/index.png. Run with main(), not by Surefire.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(RunApp.class);
		for (Failure f : result.getFailures())
			System.out.println(f.getTrace());
		// Volley's threads are not daemons: end the JVM here.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		System.out.println("Backend server stand-in at " + AppRun.server().url());
		AppRun.grantPermissions();
		Activity activity = AppRun.launch().get();
		System.out.println("Started " + activity.getClass().getName() + " with " + activity.getIntent());
		// Let the start requests be answered, then two seconds pass on the app's clock.
		AppRun.idleUntil(() -> StaticData.getAppInfo(activity) != null, 30000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		System.out.println("Requests the server got: " + AppRun.server().requests());

		System.out.println("Screen " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : "") + " shows:");
		print(activity.getWindow().getDecorView());
		for (Dialog d : ShadowAlertDialog.getShownDialogs()) {
			if (d.isShowing() && d instanceof AlertDialog) {
				System.out.println("  dialog: " + shadowOf((AlertDialog) d).getMessage());
				print(d.getWindow().getDecorView());
			}
		}

		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/screenshots/index.png");
		png.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
	}

	/** Texts of the visible views. */
	private static void print(View v) {
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + (v instanceof Button ? "button" : "text") + ": " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
