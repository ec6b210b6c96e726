/*
 * Exercises the help screen end to end. openHelp sets a sensor's firmware, powers it on, runs the
 * main screen until it stores that version, then opens help from the main screen's help item. The
 * main test walks the entries in order: versions, the two external links, the terms and licence
 * pages with their two ways back, the firmware update prompt with the sensor on and then off, and
 * the E6 guide, before closing the screen. Two shorter tests cover the hidden update button for
 * old firmware and copyReadAssets starting no activity.
 */
package com.mellatec.tittlex.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mellatec.tittlex.AppRun;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.help.data.HelpPresenter;
import com.mellatec.tittlex.help.ui.HelpActivity;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.util.StaticData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import device.TittleSensor;

/** The help screen opened from the main screen's help item. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void helpShowsLinksTermsLicencesVersionsAndGuide() throws Exception {
		// The terms are set on the server before the screen opens. They are three lines with a
		// trailing newline, and the policies page must show them unchanged.
		AppRun.server().setTerms("Terms of Use\nRule one.\nRule two.\n");
		TittleSensor sensor = new TittleSensor("C4:7F:51:00:00:16", "tittle-t", -50);
		Activity help = openHelp(sensor, "1.5.0");

		// The firmware field shows the sensor's version with a leading "v", while the app version
		// does not depend on the sensor.
		assertEquals("1.0.18", text(help, R.id.help_txt_app_version));
		assertEquals("v1.5.0", text(help, R.id.help_txt_firmware_version));

		// assertView consumes the next started intent, so the second check sees only the intent
		// from the second click.
		help.findViewById(R.id.help_layout_use).performClick();
		assertView(help, help.getString(R.string.manual_url_tittle));
		help.findViewById(R.id.help_layout_problem).performClick();
		assertView(help, help.getString(R.string.contact_us));

		help.findViewById(R.id.help_layout_policies).performClick();
		// The policies page becomes visible only after the terms download finishes, so the test
		// idles up to 10 seconds. The request log must then hold the GET for the terms file.
		AppRun.idleUntil(() -> help.findViewById(R.id.helps_layout_policies).getVisibility() == View.VISIBLE, 10000);
		assertEquals("Terms of Use\nRule one.\nRule two.\n", text(help, R.id.helps_txt_policies));
		assertEquals(help.getString(R.string.helps_term_policies), text(help, R.id.help_txt_title));
		assertTrue(AppRun.server().requests().contains("GET /policy/termsofuse.txt"));
		// Back from a sub-page returns to the main list instead of finishing. The licence page
		// below is left with the on-screen back button, covering the other path.
		help.onBackPressed();
		assertEquals(View.VISIBLE, help.findViewById(R.id.helps_layout_main).getVisibility());
		assertEquals(View.GONE, help.findViewById(R.id.helps_layout_policies).getVisibility());

		help.findViewById(R.id.help_layout_license).performClick();
		AppRun.idleUntil(() -> help.findViewById(R.id.helps_layout_license).getVisibility() == View.VISIBLE, 5000);
		// The text must match the raw resource read from the source tree. That path is relative to
		// the working directory, so the test must run from the module root.
		assertEquals(new String(Files.readAllBytes(Paths.get("src/main/res/raw/open_source.txt")), StandardCharsets.UTF_8),
				text(help, R.id.helps_txt_license));
		help.findViewById(R.id.help_back).performClick();
		assertEquals(View.VISIBLE, help.findViewById(R.id.helps_layout_main).getVisibility());

		// Firmware update: with the sensor connected it prompts with both versions; without it, the disconnected notice.
		help.findViewById(R.id.helps_btn_firmware_update).performClick();
		// popup_firmware_msg2 is formatted with two versions, and both are 1.5.0 here because the
		// sensor runs the firmware set in openHelp.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals(help.getString(R.string.popup_firmware_msg2, "1.5.0", "1.5.0"), shadowOf(prompt).getMessage().toString());
		prompt.dismiss();
		sensor.powerOff();
		// Runs for up to 5 seconds until the launcher's connection state leaves 2 after powerOff,
		// so the next click meets a disconnected sensor.
		AppRun.runUntil(() -> LauncherActivityEx.getConnectionState() != 2, 5000);
		help.findViewById(R.id.helps_btn_firmware_update).performClick();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		assertEquals(help.getString(R.string.disconnected_tittle), shadowOf(notice).getMessage().toString());
		notice.dismiss();

		// E6 guide: shown, and "never" stores the opt-out and closes it.
		help.findViewById(R.id.help_layout_e6guide).performClick();
		// The guide is fetched through ShadowDialog as a plain Dialog, and its buttons are found
		// by their own ids.
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		guide.findViewById(R.id.e6_guide_never).performClick();
		assertFalse(guide.isShowing());
		// The opt-out is stored as the preference dont_ask_me_again set to 1; the default of 0
		// stands for no opt-out stored.
		assertEquals(1, StaticData.getPreferencesInt(help, "dont_ask_me_again", 0));

		// On the main list, help_back finishes the activity, unlike on the sub-pages where it
		// returned to the list.
		help.findViewById(R.id.help_back).performClick();
		assertTrue(help.isFinishing());
	}

	/** The sensor on the given firmware connects to the main screen, whose help item opens the help screen. */
	private static Activity openHelp(TittleSensor sensor, String firmware) throws Exception {
		// The firmware is set before powerOn, so the version is already in place when the main
		// screen connects.
		sensor.setFirmware(firmware);
		sensor.powerOn();
		Activity main = AppRun.main().get();
		// Waits up to 20 seconds for the main screen to store this firmware under "firmware", so
		// the help screen opens with a connected sensor of known version.
		AppRun.runUntil(() -> firmware.equals(StaticData.getPreferencesStr(main, "firmware", "")), 20000);
		main.findViewById(R.id.launcher_gnb_layout_help).performClick();
		// follow returns the activity that the main screen started from the click.
		return AppRun.follow(main).get();
	}

	/** A connected "tittle" on firmware below 0.8.0 cannot be updated from here: the help screen hides the button. */
	@Test
	public void updateButtonHiddenForTittleBelow080() throws Exception {
		// try-with-resources closes the sensor at the end, whereas the main test only calls
		// powerOff.
		try (TittleSensor sensor = new TittleSensor("C4:7F:51:00:00:17", "tittle", -50)) {
			Activity help = openHelp(sensor, "0.7.9");
			assertEquals(View.GONE, help.findViewById(R.id.helps_btn_firmware_update).getVisibility());
		}
	}

	/** The manual that cannot be opened from the app's assets opens no viewer. */
	@Test
	public void manualNotInAssetsOpensNoViewer() {
		// The activity is built on its own, with no sensor or main screen involved.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		// copyReadAssets is called directly; with no manual to open, nothing may be started.
		new HelpPresenter(help, help).copyReadAssets();
		assertNull(shadowOf(help).getNextStartedActivity());
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Consumes the next started intent; if nothing was started, the null intent throws before
	 * either assert.
	 */
	private static void assertView(Activity a, String url) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}
}
