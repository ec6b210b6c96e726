/*
 * Tests the launcher activity against the local backend server: start-up requests, the guest path,
 * auto-login with a kept session, a replaced session leading to LoginActivity, and the update
 * prompt. setUp sets the server's app version to the installed one, so only the update test sees a
 * prompt. start clears the stored clubs preference, resets dialogs, launches, and idles until the
 * app info is stored plus one more second. shown finds a visible alert by its message, since
 * several dialogs can be up at once.
 */
package com.mellatec.tittlex.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mellatec.tittlex.AppRun;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.db.DBManager;
import com.mellatec.tittlex.dfu.FirmwareData;
import com.mellatec.tittlex.facebook.FaceBookManager;
import com.mellatec.tittlex.intro.data.IndexManager;
import com.mellatec.tittlex.login.ui.LoginActivity;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.util.StaticData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/** App start, guest and auto-login: IndexActivity, the manifest's LAUNCHER, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
	/**
	 * The app and server come from AppRun and keep state across tests, so tests count requests
	 * from a "before" index rather than from zero.
	 */
	private Application app;
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		app = AppRun.app();
		server = AppRun.server();
		// 1.0.18 matches the installed version, so by default no update prompt appears;
		// updatePromptOnlyForNewerVersion overrides this per case.
		server.setAppVersion("1.0.18", "MINOR");
		AppRun.grantPermissions();
	}

	/** Launches the app and runs it until the intro answer is handled and a second has passed. */
	private IndexActivity start() throws Exception {
		// Removing the stored clubs preference keeps a club table saved by an earlier test from
		// standing in for this start's fetch.
		StaticData.removePreferencesStr(app, "clubs");
		ShadowAlertDialog.reset();
		IndexActivity index = (IndexActivity) AppRun.launch().get();
		// getAppInfo turns non-null once the intro answer is stored; the extra second lets the
		// timed steps that follow it run.
		AppRun.idleUntil(() -> StaticData.getAppInfo(app) != null, 5000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return index;
	}

	/**
	 * Searches all shown dialogs rather than the latest, because the loading dialog or another
	 * alert may be newer. Returns the first showing AlertDialog whose message equals the string
	 * resource, or null.
	 */
	private static AlertDialog shown(Activity activity, int message) {
		for (Dialog d : ShadowAlertDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing() && activity.getString(message).equals(shadowOf((AlertDialog) d).getMessage().toString()))
				return (AlertDialog) d;
		return null;
	}

	/**
	 * Idles after the click so the button's handler and whatever it posts have run before the
	 * caller checks.
	 */
	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Club table, intro info, firmware versions and calibration come from the stand-in; no session: Login and Guest. */
	@Test
	public void startFetchesStartDataThenShowsLoginAndGuest() throws Exception {
		server.setFirmware("FW15", "1.5.7", server.firmwareImage("FW15"));
		// The database and both firmware holders are emptied, so the wait below can only succeed
		// on data that this start loaded.
		DBManager.getInstance(app).insertData(new ArrayList<>()); // singletons outlive a test
		FirmwareData.setData(null);
		FirmwareData.setData15(null);
		// Requests are counted from here, so the containsAll check covers only this start's
		// requests.
		int before = server.requests().size();
		IndexActivity index = start();
		AppRun.idleUntil(() -> StaticData.getCalibration(app) != null && DBManager.getInstance(app).selectAllData().size() > 0
				&& FirmwareData.getData15() != null, 5000);

		List<String> asked = server.requests().subList(before, server.requests().size());
		// containsAll ignores order and extra requests; on failure the message lists everything
		// that was asked.
		assertTrue(asked.toString(), asked.containsAll(List.of("GET /intro/main", "POST /intro/version/FW", "POST /intro/version/FW15",
				"POST /swing_data/calibration_data")));
		// FW is never set in this test, so 1.0.0 is what the server already holds for it, while
		// FW15 comes from setFirmware above.
		assertEquals("1.0.0", FirmwareData.getData().getApp_ver());
		assertEquals("1.5.7", FirmwareData.getData15().getApp_ver());
		assertEquals(15, DBManager.getInstance(app).selectAllData().size());
		// The init packet URL must be built on the server's own address.
		assertEquals(server.url() + "/files/firmware/Application.dat", StaticData.getAppInfo(app).getFirm_init_packet_url());
		assertNotNull(StaticData.getCalibration(app).getData().get("SG"));
		assertNotNull(StaticData.getClubInfo(app));

		// With no stored session the screen stops at Login and Guest: no update prompt, the
		// loading dialog hidden, nothing started and not finishing.
		assertNull(shown(index, R.string.app_update_msg));
		assertFalse(index.mLoading.isShowing());
		TextView login = index.findViewById(R.id.index_btn_login), guest = index.findViewById(R.id.index_btn_guest);
		assertEquals("Login", login.getText().toString());
		assertEquals("Guest", guest.getText().toString());
		assertTrue(login.isShown() && guest.isShown());
		assertNull(shadowOf(index).getNextStartedActivity());
		assertFalse(index.isFinishing());
	}

	/** An init packet that the server does not have is reported as an error, not as downloaded. */
	@Test
	public void initPacketNotServedIsAnError() throws Exception {
		// an earlier start's download must not answer this request's listener (the manager keeps one)
		assertTrue(AppRun.serialDone().await(60, TimeUnit.SECONDS));
		// Runs leftover main-thread work before the listener is registered.
		shadowOf(Looper.getMainLooper()).idle();
		// A one-element array lets the anonymous listener change the value: 0 means no answer yet,
		// and -1 marks onResponse.
		int[] code = {0};
		IndexManager.getInstance(app).getInitPacket(server.url() + "/files/firmware/none.dat", new IndexManager.GetInitPacketListener() {
			@Override
			public void onResponse() {
				code[0] = -1;
			}

			@Override
			public void onError(int errorCode, String msg) {
				code[0] = errorCode;
			}
		});
		// Waits up to 5 seconds for either callback; the assert then needs onError's 999, so a
		// success (-1) fails the test.
		AppRun.idleUntil(() -> code[0] != 0, 5000);
		assertEquals(999, code[0]);
	}

	/** Guest asks, then clears the user data and opens the main screen. */
	@Test
	public void guestConfirmsClearsUserDataAndOpensMainScreen() throws Exception {
		// Profile values stored beforehand let the test see that choosing Guest clears them.
		StaticData.savePreferencesStr(app, "id", "kim@example.com");
		StaticData.savePreferencesStr(app, "profile_name", "Kim");
		StaticData.savePreferencesStr(app, "profile_img", "http://127.0.0.1/p.png");
		IndexActivity index = start();

		index.findViewById(R.id.index_btn_guest).performClick();
		AlertDialog ask = shown(index, R.string.login_guest);
		assertNotNull(ask);
		// peek leaves the queue as it is; nothing may start before the dialog is confirmed.
		assertNull(shadowOf(index).peekNextStartedActivity());
		press(ask, DialogInterface.BUTTON_POSITIVE);

		// Guest mode stores the index_guest string as the id and removes the profile values and
		// the session.
		assertEquals(app.getString(R.string.index_guest), StaticData.getPreferencesStr(app, "id", null));
		assertNull(StaticData.getPreferencesStr(app, "profile_name", null));
		assertNull(StaticData.getPreferencesStr(app, "profile_img", null));
		assertNull(StaticData.getSessionId(app));
		assertTrue(index.isFinishing());
		assertEquals(LauncherActivityEx.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
	}

	/** A stored session logs in at start, the profile is fetched and the main screen opens. */
	@Test
	public void storedSessionLogsInFetchesProfileAndOpensMainScreen() throws Exception {
		// Registers an account, gives it a profile with a nickname and country, and keeps its
		// login answer as the app would, so start takes the auto-login path.
		server.addAccount("j6@example.com", "secret6");
		JsonObject profile = new JsonObject();
		profile.addProperty("nickname", "Jay");
		profile.addProperty("country", "KR");
		server.setProfile("j6@example.com", profile);
		StaticData.savePreferencesStr(app, "login", server.login("j6@example.com", "secret6"));
		int before = server.requests().size();
		IndexActivity index = start();
		// Waits until the fetched nickname is stored, then one more second so the main screen can
		// start.
		AppRun.idleUntil(() -> "Jay".equals(StaticData.getPreferencesStr(app, "profile_name", null)), 5000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertTrue(server.requests().subList(before, server.requests().size()).containsAll(List.of("GET /intro/login/auto", "GET /my/profile")));
		assertEquals("KR", StaticData.getPreferencesStr(app, "profile_country", null));
		assertTrue(index.isFinishing());
		assertEquals(LauncherActivityEx.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
	}

	/** An unknown session gets the invalid-id dialog (not the main screen) and is dropped; its OK opens LoginActivity,
	 *  where the Facebook button logs in and opens the main screen. */
	@Test
	public void unknownSessionShowsInvalidIdThenLogin() throws Exception {
		// Two logins for one account: the first answer is kept, and the second leaves its session
		// stale on the server.
		server.addAccount("old@example.com", "secret7");
		String stale = server.login("old@example.com", "secret7");
		server.login("old@example.com", "secret7"); // a login elsewhere replaces the session
		StaticData.savePreferencesStr(app, "login", stale);
		IndexActivity index = start();
		AppRun.idleUntil(() -> shown(index, R.string.invalid_id) != null, 5000);

		// While the invalid-id dialog is up, nothing has started, and the profile and session are
		// already cleared.
		assertNull(shadowOf(index).peekNextStartedActivity());
		assertNull(StaticData.getPreferencesStr(app, "profile_name", null));
		assertNull(StaticData.getSessionId(app));
		press(shown(index, R.string.invalid_id), DialogInterface.BUTTON_POSITIVE);
		// OK leaves the index activity open and starts LoginActivity, which follow retrieves.
		assertFalse(index.isFinishing());
		Activity login = AppRun.follow(index).get();
		assertTrue(login instanceof LoginActivity);

		// The Facebook account is set only around the click; finally clears it and logs out of
		// Facebook, so later tests start signed out.
		System.setProperty("facebook.account", "100200400|Old Tester");
		try {
			login.findViewById(R.id.login_btn_facebook).performClick();
			AppRun.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 10000);
			assertEquals(LauncherActivityEx.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
			// The stored session must be the one the server issued for that Facebook id.
			assertEquals(server.facebookSessionOf("100200400"), StaticData.getSessionId(app));
		} finally {
			System.clearProperty("facebook.account");
			FaceBookManager.getInstance(login).onFacebookLogout();
		}
	}

	/** The update prompt shows only when the server's app version is newer than the installed 1.0.18 (numeric parts);
	 *  declining goes on to login, or closes the app when the update is MAJOR. */
	@Test
	public void updatePromptOnlyForNewerVersion() throws Exception {
		String[][] cases = {{"1.0.18", "MINOR", "none"}, {"1.0.9", "MAJOR", "none"}, {"1.0.18.0", "MAJOR", "none"},
				{"1.0.19", "MINOR", "login"}, {"1.1", "MAJOR", "finish"}};
		for (String[] c : cases) {
			server.setAppVersion(c[0], c[1]);
			IndexActivity index = start();
			AlertDialog prompt = shown(index, R.string.app_update_msg);
			// The case's version is the assertion message, so a failure names the case.
			assertEquals(c[0], !c[2].equals("none"), prompt != null);
			if (prompt != null) {
				// While the prompt is up the loading dialog stays showing; declining, then idling
				// a second, lets the following step run.
				assertTrue(index.mLoading.isShowing());
				press(prompt, DialogInterface.BUTTON_NEGATIVE);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			}
			assertEquals(c[0], c[2].equals("finish"), index.isFinishing());
			// Where the app stays open, the loading dialog must be gone afterwards.
			if (!c[2].equals("finish"))
				assertFalse(c[0], index.mLoading.isShowing());
		}
	}
}
