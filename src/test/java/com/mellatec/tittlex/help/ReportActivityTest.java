/*
 * Tests the bug report screen reached through E6. openReport registers an account on the server,
 * keeps its login answer in the "login" preference, opens E6 and taps report in E6's check dialog.
 * fill types an id and a text and presses send. One test checks that a report reaches the server
 * with its e-mail, text and user number, and that the confirmation closes the screen. The other
 * checks input refused on the screen and a session the server no longer accepts.
 */
package com.mellatec.tittlex.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.mellatec.tittlex.AppRun;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.trugolf.ui.E6Activity;
import com.mellatec.tittlex.util.StaticData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The bug report screen, opened from E6's check dialog with a session. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

	/** Signs in as the app keeps it (the login answer in pref "login"), opens E6 as the main screen does and taps report in its check dialog. */
	private static Activity openReport(String email) throws Exception {
		AppRun.server().addAccount(email, "secret12");
		StaticData.savePreferencesStr(AppRun.app(), "login", AppRun.server().login(email, "secret12"));
		Activity e6 = Robolectric.buildActivity(E6Activity.class, new Intent(AppRun.app(), E6Activity.class)).setup().get();
		e6.findViewById(R.id.e6_info).performClick();
		// The report button lives in the dialog that E6 shows on its info click, so it is looked
		// up on the latest dialog, not on the activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.e6_check_report).performClick();
		Activity report = AppRun.follow(e6).get();
		// After this reset, getLatestAlertDialog in the tests sees only dialogs raised by the
		// report screen; refusedReports relies on that when it expects null after an empty text.
		ShadowAlertDialog.reset(); // E6's own network notice
		return report;
	}

	private static void fill(Activity report, String id, String text) {
		((EditText) report.findViewById(R.id.report_edittext_id)).setText(id);
		((EditText) report.findViewById(R.id.report_edittext_report)).setText(text);
		report.findViewById(R.id.report_send).performClick();
	}

	@Test
	public void reportIsStoredAndConfirmed() throws Exception {
		Activity report = openReport("reporter@example.com");
		// Reports are appended, so the count taken before sending is the index of this test's
		// report, whatever earlier tests stored; with 3 earlier reports, this one is get(3).
		int before = AppRun.server().reports().size();
		fill(report, "reporter@example.com", "The club does not change.");
		// The confirmation follows a network round trip, so the test idles up to 10 seconds for a
		// showing dialog.
		AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(report.getString(R.string.report_complete), shadowOf(done).getMessage().toString());
		Map<String, String> stored = AppRun.server().reports().get(before);
		assertEquals("reporter@example.com", stored.get("email"));
		assertEquals("The club does not change.", stored.get("text"));
		// Stored values are strings, so the user number is compared against the text "0".
		assertNotEquals("0", stored.get("user_seq"));

		// OK must clear the text field and finish the activity; the looper is idled so the work
		// posted by the click runs before the checks.
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", ((EditText) report.findViewById(R.id.report_edittext_report)).getText().toString());
		assertTrue(report.isFinishing());
	}

	@Test
	public void refusedReports() throws Exception {
		Activity report = openReport("refused@example.com");
		int before = AppRun.server().reports().size();

		// Empty text: nothing happens.
		fill(report, "refused@example.com", "");
		// Empty text is refused silently: no dialog, and the final count shows nothing was stored.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Empty or malformed id: the e-mail notice, nothing sent.
		for (String id : new String[]{"", "refused.example.com"}) {
			// Reset on each round so the second id's notice is not mistaken for the first one's.
			ShadowAlertDialog.reset();
			fill(report, id, "Something broke.");
			assertEquals(report.getString(R.string.login_noemail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}

		// The session was replaced by a sign-in elsewhere: the server answers 105 and the invalid-id dialog shows.
		String stale = StaticData.getSessionId(report);
		// A second server login for the same account issues a new session and leaves the screen's
		// session stale; the assertNotEquals guards that premise.
		AppRun.server().login("refused@example.com", "secret12");
		assertNotEquals(stale, AppRun.server().sessionOf("refused@example.com"));
		ShadowAlertDialog.reset();
		fill(report, "refused@example.com", "Something broke.");
		AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		assertEquals(report.getString(R.string.invalid_id), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// None of the refused attempts stored a report, including the one with the stale session.
		assertEquals(before, AppRun.server().reports().size());
	}
}
