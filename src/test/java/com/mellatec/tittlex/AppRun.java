package com.mellatec.tittlex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.mellatec.tittlex.dfu.FirmwareData;
import com.mellatec.tittlex.facebook.FaceBookManager;
import com.mellatec.tittlex.main.data.BlueAdapter;
import com.mellatec.tittlex.main.ui.LauncherActivity;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.service.UartService;
import com.mellatec.tittlex.simulator.TittleSimulatorData;
import com.mellatec.tittlex.util.StaticData;
import com.mellatec.tittlex.util.TTSManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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

	private static Path storage;

	/** The phone's shared storage: one folder for the whole run, as it outlives one start of the app. */
	public static synchronized Path storage() {
		if (storage == null) {
			try {
				storage = Files.createTempDirectory(Paths.get("target"), "phone-storage");
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return storage;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Grants every permission that the manifest asks for, as the user does on this host. */
	public static void grantPermissions() throws PackageManager.NameNotFoundException {
		shadowOf(app()).grantPermissions(app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
	}

	/**
	 * Starts the LAUNCHER activity with the intent Android gives it, as in a new process: the singletons and statics
	 * that earlier tests left in this JVM are dropped (a new process has none).
	 */
	public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		server();
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		ReflectionHelpers.setStaticField(FaceBookManager.class, "mThis", null);
		ReflectionHelpers.setStaticField(LoginManager.class, "instance", null);
		ReflectionHelpers.<List<?>>getStaticField(ProfileTracker.class, "trackers").clear();
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
		ReflectionHelpers.setStaticField(TittleSimulatorData.class, "mThis", null);
		BlueAdapter.getInstance().setAdapter(null);
		LauncherActivityEx.setConnectionState(0);
		LauncherActivityEx.setM_oReceiveClubInfo((byte) 0);
		LauncherActivity.ble_init = true;
		// no packets of an earlier test still queued on the app-wide serial AsyncTask executor (each BLE packet holds it
		// for 1 s); the phone's storage stays, as singletons (IndexManager) keep its path from their first test
		try {
			if (!serialDone().await(60, TimeUnit.SECONDS))
				throw new AssertionError("the serial executor stayed busy");
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		ShadowEnvironment.setExternalStorageDirectory(storage());
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		ComponentName cn = intent.getComponent();
		return Robolectric.buildActivity(Class.forName(cn.getClassName()).asSubclass(Activity.class), intent).setup();
	}

	/** What the main screen needs from the phone: Bluetooth LE present, the launcher's permissions granted, UartService bindable. */
	public static void phone() throws PackageManager.NameNotFoundException {
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		grantPermissions();
		serveBinds(UartService.class);
	}

	/** Counts down once every AsyncTask queued so far on the app-wide serial executor (the BLE packets, 1 s each) has run. */
	public static CountDownLatch serialDone() {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		return done;
	}

	/** Runs the launcher until it opens the main screen (as a guest when no session is stored) and starts that screen. */
	public static ActivityController<? extends Activity> main() throws Exception {
		phone();
		Activity index = launch().get();
		idleUntil(() -> shadowOf(index).peekNextStartedActivity() != null || StaticData.getSessionId(index) == null
				&& StaticData.getAppInfo(index) != null && FirmwareData.getData() != null && FirmwareData.getData15() != null, 20000);
		if (shadowOf(index).peekNextStartedActivity() == null) {
			index.findViewById(R.id.index_btn_guest).performClick();
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		idleUntil(() -> shadowOf(index).peekNextStartedActivity() != null, 20000);
		return follow(index);
	}

	/** Starts the activity that the given activity last started, with that intent. */
	public static ActivityController<? extends Activity> follow(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null)
			throw new AssertionError("no activity started from " + from);
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
	}

	/**
	 * Opens the main screen as a guest, as a user does on a phone with BLE and the launcher's permissions granted: the
	 * launcher, its Guest button, then OK. The main screen's UART service binding gets the given (created) service;
	 * the app's sounds play (each lasts 1 s).
	 */
	public static ActivityController<? extends Activity> guest(UartService uart) throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		grantPermissions();
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), UartService.class), uart.onBind(null));
		Activity index = launch().get();
		index.findViewById(R.id.index_btn_guest).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return follow(index);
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
	 * a media player that plays every clip, the permissions granted and UartService bindable; the TTS engine starts as in
	 * a new process.
	 */
	public static ActivityController<? extends Activity> guestMainScreen() throws Exception {
		phone();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		englishSpeech();
		Activity index = launch().get();
		index.findViewById(R.id.index_btn_guest).performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return follow(index);
	}

	/** The app's TTS engine starts anew, as in a new process, and is ready in English. */
	public static void englishSpeech() {
		ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
		TTSManager.getInstance(app()).release();
		ReflectionHelpers.setStaticField(TittleApplication.class, "_sharedTTS", TTSManager.getInstance(app()));
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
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

	/** The app's speech engine (TTSManager's), reported ready in the app's language as a device engine would; its shadow records what is spoken. */
	public static ShadowTextToSpeech speech() {
		TextToSpeech tts = ReflectionHelpers.getField(TittleApplication.get_sharedTTS(), "mTTS");
		ShadowTextToSpeech shadow = shadowOf(tts);
		if (!TittleApplication.get_sharedTTS().isM_bVoiceInit()) {
			ShadowTextToSpeech.addLanguageAvailability(new Locale(app().getResources().getConfiguration().locale.getLanguage()));
			shadow.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		}
		return shadow;
	}
}
