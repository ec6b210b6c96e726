package com.mellatec.tittlex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.mellatec.tittlex.AppRun;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.facebook.FaceBookManager;
import com.mellatec.tittlex.login.ui.LoginActivity;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.db.DBManager;
import com.mellatec.tittlex.util.StaticData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendServer;

/** LoginActivity as IndexActivity's Login button opens it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = AppRun.server();
		shadowOf(AppRun.app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.BLUETOOTH,
				Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE);
	}

	/** Unknown e-mail and wrong password get their messages; the right ones log in and open the main screen; offline the stored id and password still do. */
	@Test
	public void emailLoginOpensMainScreen() throws Exception {
		server.addAccount("lena@example.com", "secret1");
		LoginActivity login = openLogin();

		login(login, "nobody@example.com", "secret1");
		assertEquals(text(R.string.login_nojoin), awaitDialog());
		login(login, "lena@example.com", "wrong12");
		assertEquals(text(R.string.login_etc), awaitDialog());
		login(login, "lena@example.com", "secret1");
		awaitMainScreen();
		assertEquals(server.sessionOf("lena@example.com"), StaticData.getSessionId(login));
		assertTrue(login.isFinishing());
		assertFalse(login.getSharedPreferences("tittle_pref", 0).getAll().toString().contains("secret1")); // no plain password kept

		// Logged out (the session goes, id and password stay), then the server is out of reach.
		StaticData.removeUserInfo(login);
		String url = System.getProperty("tittle.server");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("tittle.server", "http://127.0.0.1:" + closed.getLocalPort());
		}
		try {
			Activity index = AppRun.launch().get();
			assertEquals(text(R.string.checking_network), awaitDialog());
			login = openLogin(index);
			login(login, "lena@example.com", "other12");
			assertEquals(text(R.string.login_etc), awaitDialog());
			login(login, "lena@example.com", "secret1");
			awaitMainScreen();
			assertTrue(login.isFinishing());
		} finally {
			System.setProperty("tittle.server", url);
		}
	}

	/** A new e-mail joins (join_success, back to the login page); the same e-mail again is a duplicate; back returns to the login page. */
	@Test
	public void signUpJoinsAtServer() throws Exception {
		LoginActivity login = openLogin();
		click(login, R.id.login_btn_signin);
		join(login, "mark@example.com", "secret1", "secret1");
		assertEquals(text(R.string.join_success), awaitDialog());
		assertTrue(shown(login, R.id.login_layout));
		assertTrue(server.hasAccount("mark@example.com"));
		assertNotNull(server.login("mark@example.com", "secret1"));

		click(login, R.id.login_btn_signin);
		join(login, "mark@example.com", "secret2", "secret2");
		assertEquals(text(R.string.join_duplication), awaitDialog());
		assertTrue(shown(login, R.id.join_layout));
		login.onBackPressed();
		assertTrue(shown(login, R.id.login_layout));
		assertFalse(login.isFinishing());
	}

	/** A joined e-mail gets a new password (reissue_pass, back to the login page); an unknown one is refused; back returns to the login page. */
	@Test
	public void passwordResetIssuesNewPassword() throws Exception {
		server.addAccount("rita@example.com", "secret1");
		LoginActivity login = openLogin();
		click(login, R.id.login_btn_forgot);
		reissue(login, "rita@example.com");
		assertEquals(text(R.string.reissue_pass), awaitDialog());
		assertTrue(shown(login, R.id.login_layout));
		assertNotNull(server.login("rita@example.com", server.issuedPassword("rita@example.com")));

		click(login, R.id.login_btn_forgot);
		reissue(login, "nobody@example.com");
		assertEquals(text(R.string.login_etc), awaitDialog());
		assertTrue(shown(login, R.id.reissue_layout));
		login.onBackPressed();
		assertTrue(shown(login, R.id.login_layout));
		assertFalse(login.isFinishing());
	}

	/** The Facebook button signs in through the sign-in stand-in; the app joins and logs in with the Facebook id and opens the main screen, also when a first join failed. */
	@Test
	public void facebookLoginOpensMainScreen() throws Exception {
		LoginActivity login = openLogin();
		System.setProperty("facebook.account", "100200300|Fay Tester");
		String url = System.getProperty("tittle.server");
		try {
			try (ServerSocket closed = new ServerSocket(0)) {
				System.setProperty("tittle.server", "http://127.0.0.1:" + closed.getLocalPort());
			}
			AtomicBoolean failed = new AtomicBoolean();
			TittleApplication.get_sharedReqQueue().addRequestFinishedListener(r -> {
				if (r.getUrl().contains("/intro/member/join/fb")) failed.set(true);
			});
			click(login, R.id.login_btn_facebook);
			AppRun.idleUntil(failed::get, 10000); // the join request failed: the server is out of reach
			System.setProperty("tittle.server", url);
			click(login, R.id.login_btn_facebook);
			awaitMainScreen();
			assertNotNull(server.facebookSessionOf("100200300"));
			assertEquals(server.facebookSessionOf("100200300"), StaticData.getSessionId(login));
			assertTrue(login.isFinishing());
		} finally {
			System.setProperty("tittle.server", url);
			System.clearProperty("facebook.account");
			FaceBookManager.getInstance(login).onFacebookLogout();
		}
	}

	/** Input refused before any request: empty fields, malformed e-mails, short and differing passwords, on all three pages. */
	@Test
	public void refusedInputsShowTheirMessages() throws Exception {
		LoginActivity login = openLogin();
		int requests = server.requests().size();

		login(login, "", "");
		assertEquals(text(R.string.login_noinput), awaitDialog());
		login(login, "lena@example", "secret1");
		assertEquals(text(R.string.login_noemail), awaitDialog());

		click(login, R.id.login_btn_signin);
		join(login, "", "secret1", "secret1");
		assertEquals(text(R.string.login_noinput), awaitDialog());
		join(login, "mark.example.com", "secret1", "secret1");
		assertEquals(text(R.string.login_noemail), awaitDialog());
		join(login, "mark@example.com", "secr1", "secr1");
		assertEquals(text(R.string.join_pass), awaitDialog());
		join(login, "mark@example.com", "secret1", "secret2");
		assertEquals(text(R.string.login_etc), awaitDialog());

		login.onBackPressed();
		click(login, R.id.login_btn_forgot);
		reissue(login, "");
		assertEquals(text(R.string.login_noinput_id), awaitDialog());
		reissue(login, "rita@");
		assertEquals(text(R.string.login_noemail), awaitDialog());

		assertEquals(requests, server.requests().size());
	}

	// ---- helpers ----

	/** The launcher as Android starts it, its Login button, and the LoginActivity that it starts. */
	/** The index screen once its start (intro answer, then the club table) is done, then its Login button. */
	private static LoginActivity openLogin() throws Exception {
		Activity index = AppRun.launch().get();
		AppRun.idleUntil(() -> DBManager.getInstance(index).selectAllData().size() > 0, 10000);
		return openLogin(index);
	}

	private static LoginActivity openLogin(Activity index) throws Exception {
		index.findViewById(R.id.index_btn_login).performClick();
		return (LoginActivity) AppRun.follow(index).get();
	}

	private static void login(Activity a, String id, String pw) throws InterruptedException {
		type(a, R.id.login_edittext_id, id);
		type(a, R.id.login_edittext_pw, pw);
		send(a, R.id.login_btn_login);
	}

	private static void join(Activity a, String id, String pw, String repw) throws InterruptedException {
		type(a, R.id.join_edittext_id, id);
		type(a, R.id.join_edittext_pw, pw);
		type(a, R.id.join_edittext_repw, repw);
		send(a, R.id.join_btn_next);
	}

	private static void reissue(Activity a, String id) throws InterruptedException {
		type(a, R.id.reissue_edittext_id, id);
		send(a, R.id.reissue_btn_ok);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(id).performClick();
	}

	private static long lastSend;

	/** Login, join and reissue ignore a press within a second (wall clock) of the last one. */
	private static void send(Activity a, int id) throws InterruptedException {
		long wait = lastSend + 1001 - System.currentTimeMillis();
		if (wait > 0) Thread.sleep(wait);
		click(a, id);
		lastSend = System.currentTimeMillis();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String text(int id) {
		return AppRun.app().getString(id);
	}

	/** Waits for the screen's message dialog, returns its text and presses its OK button. */
	private static String awaitDialog() {
		AppRun.idleUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && d.getButton(DialogInterface.BUTTON_POSITIVE) != null;
		}, 10000);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(d).getMessage().toString();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	/** Waits until the main screen is started. */
	private static void awaitMainScreen() {
		Intent[] started = new Intent[1];
		AppRun.idleUntil(() -> (started[0] = shadowOf(AppRun.app()).getNextStartedActivity()) != null, 10000);
		assertEquals(LauncherActivityEx.class.getName(), started[0].getComponent().getClassName());
	}
}
