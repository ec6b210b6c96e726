package com.mellatec.tittlex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import com.mellatec.tittlex.main.data.BlueAdapter;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.service.UartService;
import com.mellatec.tittlex.util.TTSManager;

import backend.BackendServer;

/** Runs the app as Android does (the manifest's Application, then its LAUNCHER activity) against the backend stand-in. */
public final class AppRun {
	private static BackendServer server;

	private AppRun() {
	}

	/** The backend stand-in, started once; the app's tittle.server setting points at it. */
	public static synchronized BackendServer server() {
		if (server == null) {
			try {
				server = BackendServer.start(0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("tittle.server", server.url());
		}
		return server;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Grants every permission that the manifest asks for, as the user does on this host. */
	public static void grantPermissions() throws PackageManager.NameNotFoundException {
		shadowOf(app()).grantPermissions(app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
	}

	/** Starts the LAUNCHER activity with the intent Android gives it. */
	public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		server();
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		ComponentName cn = intent.getComponent();
		return Robolectric.buildActivity(Class.forName(cn.getClassName()).asSubclass(Activity.class), intent).setup();
	}

	/** Starts the activity that the given activity last started, with that intent. */
	public static ActivityController<? extends Activity> follow(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null)
			throw new AssertionError("no activity started from " + from);
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
	}

	/** Lets bindService reach the service as Android does: the service is created and its onBind answer goes to the connection. */
	public static void bindable(Class<? extends Service> cls) {
		Service service = Robolectric.buildService(cls).create().get();
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), cls), service.onBind(new Intent(app(), cls)));
	}

	/** Runs the main looper (and lets the app's network threads work) until the condition holds. */
	public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out after " + timeoutMs + " ms");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * The main screen as a guest reaches it (launcher, Guest, OK) on a phone with Bluetooth LE, an English TTS engine,
	 * a media player that plays every clip, the permissions granted and UartService bindable. App statics an earlier test left (link state, club, the held
	 * adapter, the TTS engine) start as in a new process.
	 */
	public static ActivityController<? extends Activity> guestMainScreen() throws Exception {
		grantPermissions();
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		bindable(UartService.class);
		LauncherActivityEx.setConnectionState(0);
		LauncherActivityEx.setM_oReceiveClubInfo((byte) 0);
		BlueAdapter.getInstance().setAdapter(null);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
		TTSManager.getInstance(app()).release();
		ReflectionHelpers.setStaticField(TittleApplication.class, "_sharedTTS", TTSManager.getInstance(app()));
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		Activity index = launch().get();
		index.findViewById(R.id.index_btn_guest).performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return follow(index);
	}

	/** Like idleUntil, but the main looper's clock moves with real time, so delayed messages fire as they would. */
	public static void runUntil(BooleanSupplier condition, long timeoutMs) {
		long start = System.currentTimeMillis(), last = start;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			long now = System.currentTimeMillis();
			if (now - start > timeoutMs)
				throw new AssertionError("timed out after " + timeoutMs + " ms");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
		}
	}

	/** Plays Android's part in bindService: creates the service and hands its binder to whoever binds it. */
	public static <S extends Service> S serveBinds(Class<S> cls) {
		Intent intent = new Intent(app(), cls);
		S service = Robolectric.buildService(cls, intent).create().get();
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app(), cls), service.onBind(intent));
		return service;
	}

	/** Creates and starts the service of that class as Android does for the app's startService, with the app's intent. */
	public static <S extends Service> ServiceController<S> followService(Class<S> cls) {
		for (Intent intent : shadowOf(app()).getAllStartedServices())
			if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName()))
				return Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		throw new AssertionError("no " + cls.getSimpleName() + " started");
	}
}
