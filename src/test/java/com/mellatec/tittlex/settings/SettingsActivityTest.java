package com.mellatec.tittlex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import com.mellatec.tittlex.AppRun;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.settings.ui.SettingsActivity;
import com.mellatec.tittlex.util.StaticData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import device.TittleSensor;

/** The settings screen as the main screen's settings item opens it, with the sensor through the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	private TittleSensor sensor;
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	private Activity e6;

	@After
	public void tearDown() {
		if (sensor != null) sensor.close();
		if (e6 != null) e6.onBackPressed(); // only the back key clears E6Activity's static instance
		for (int i = screens.size() - 1; i >= 0; i--) // E6Activity, for one, is static while it lives
			screens.get(i).pause().stop().destroy();
		ReflectionHelpers.setStaticField(LauncherActivityEx.class, "mBluetoothDeviceName", ""); // as in a new process, not a watch
	}

	/**
	 * Each option group stores its choice (SettingModel's file, or StaticData for the spoken item); address, hand,
	 * sensitivity (for the sensor's club), units and display mode reach the sensor; Save confirms and goes back; the
	 * choices show again when the screen is opened again.
	 */
	@Test
	public void choicesAreStoredAndSentToSensor() throws Exception {
		Activity main = connectedMainScreen("Tittle");
		sensor.sendClub(8); // 7-Iron
		Activity settings = openSettings(main);
		// the stored values (the defaults) show
		assertChecked(settings, R.id.settings_level_middle, R.id.settings_address_auto, R.id.settings_hand_right, R.id.settings_bird_on,
				R.id.settings_voice_on, R.id.settings_radio_distance, R.id.settings_sensitivity_high, R.id.settings_unit_yard, R.id.settings_head_mph);
		assertTrue(settings.findViewById(R.id.settings_btn_display_easy).isSelected());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_layout_tts).getVisibility());

		for (int id : new int[] {R.id.settings_level_low, R.id.settings_address_manual, R.id.settings_hand_left, R.id.settings_bird_off,
				R.id.settings_radio_tempo, R.id.settings_voice_off, R.id.settings_sensitivity_nomal, R.id.settings_unit_meter, R.id.settings_head_ms})
			pick(settings, id);
		assertEquals("spoken items hidden with the voice off", View.GONE, settings.findViewById(R.id.settings_layout_tts).getVisibility());
		click(settings, R.id.settings_btn_display_fit);
		assertEquals(text(R.string.settings_mode_fit_toast), ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(
				pkt("17 16 00 00 02 01 00 00 00 00 00 00 00 00 00 00 00 00 02"), // system setting: address manual
				pkt("1C 01 02 1F"), // left hand
				pkt("18 10 08 FF 6A 00 64 50 03 E8 08 98 DA"), // 7-Iron, normal: back swing -150, diff 100, minimum 8.0, angles 1000..2200
				pkt("0A 03 01 03 00 0B"), // meter, mph, easy
				pkt("0A 03 01 04 00 0C"), // meter, m/s, easy
				pkt("0A 03 01 04 02 0E")), // meter, m/s, fit
				awaitWritten(6));
		assertEquals(2, sensor.hand());

		click(settings, R.id.settings_save);
		assertEquals(text(R.string.setting_complete), awaitDialogAndOk());
		assertTrue(settings.isFinishing());

		SharedPreferences file = AppRun.app().getSharedPreferences("tittle_setting", Context.MODE_PRIVATE);
		assertEquals("level, address, hand, bird, voice, sensitivity, unit, head speed, display", "3 2 2 2 1 1 1 4 2",
				file.getInt("swing_level", 0) + " " + file.getInt("swing_address", 0) + " " + file.getInt("hand", 0) + " "
						+ file.getInt("bird_sound", 0) + " " + file.getInt("voice", 0) + " " + file.getInt("sensitivity", 0) + " "
						+ file.getInt("unit", 0) + " " + file.getInt("head_speed_unit", 0) + " " + file.getInt("display_mode", 0));
		assertEquals(2, StaticData.getPreferencesInt(settings, "setting_tts_type", 0));

		sensor.clearWritten();
		settings = openSettings(main);
		assertChecked(settings, R.id.settings_level_low, R.id.settings_address_manual, R.id.settings_hand_left, R.id.settings_bird_off,
				R.id.settings_voice_off, R.id.settings_radio_tempo, R.id.settings_sensitivity_nomal, R.id.settings_unit_meter, R.id.settings_head_ms);
		assertTrue(settings.findViewById(R.id.settings_btn_display_fit).isSelected());
		assertEquals("opening sends nothing", List.of(), writtenWithin(1500));
	}

	/**
	 * Without a link (no sensor seen yet) a display mode is refused with the disconnected dialog and other choices are
	 * only stored; they reach the sensor with the connect sync. Opened from the E6 screen, the sensitivity packet
	 * carries the values for the level and the club that the sensor reports; the state sync carries units and display.
	 */
	@Test
	public void choiceRulesWithoutLinkAndFromE6Screen() throws Exception {
		Activity main = mainScreen("Tittle");
		Activity settings = openSettings(main);
		click(settings, R.id.settings_btn_display_practice);
		assertEquals(text(R.string.disconnected_tittle), awaitDialogAndOk());
		assertTrue(settings.findViewById(R.id.settings_btn_display_easy).isSelected());
		pick(settings, R.id.settings_hand_left);
		pick(settings, R.id.settings_unit_meter);
		pick(settings, R.id.settings_address_manual);
		SharedPreferences file = AppRun.app().getSharedPreferences("tittle_setting", Context.MODE_PRIVATE);
		assertEquals("display, hand, unit, address", "0 2 1 2", file.getInt("display_mode", -1) + " " + file.getInt("hand", 0) + " "
				+ file.getInt("unit", 0) + " " + file.getInt("swing_address", 0));
		click(settings, R.id.settings_back);
		assertTrue(settings.isFinishing());
		sensor.powerOn();
		awaitSyncOver();
		assertEquals(List.of(pkt("0A 03 01 03 00 0B"), pkt("1C 01 02 1F"), pkt("17 16 00 00 02 01 00 00 00 00 00 00 00 00 00 00 00 00 02")),
				List.of(hex(sensor.first(0x0A)), hex(sensor.first(0x1C)), hex(sensor.first(0x17))));
		sensor.clearWritten();

		settings = openSettingsFromE6(main);
		sensor.sendClub(12); // GW
		pick(settings, R.id.settings_sensitivity_nomal);
		assertEquals(pkt("18 10 0C FF D8 00 19 28 03 E8 08 98 69"), awaitWritten(1).get(0)); // -40, 25, 4.0
		sensor.sendClub(15); // Putter
		pick(settings, R.id.settings_sensitivity_high);
		assertEquals(pkt("18 10 0F FF F1 00 0A 06 03 E8 08 98 7E"), awaitWritten(2).get(1)); // -15, 10, 0.6
		sensor.sendClub(3); // 5-Wood
		pick(settings, R.id.settings_sensitivity_expert);
		assertEquals(pkt("18 10 03 FF F1 00 0A 0B 03 E8 08 98 7F"), awaitWritten(3).get(2)); // -15, 10, 1.15
		click(settings, R.id.settings_btn_display_practice);
		pick(settings, R.id.settings_hand_auto);
		assertEquals(List.of(pkt("0A 03 01 03 03 08"), pkt("1C 01 00 1D")), awaitWritten(5).subList(3, 5)); // meter, mph, practice; auto hand
	}

	/** A watch (a name with "Galaxy"): no hand row; the address goes out 12 s later behind the watch notice; units are only stored. */
	@Test
	public void watchGetsChoicesLate() throws Exception {
		Activity settings = openSettings(connectedMainScreen("Galaxy Watch"));
		assertEquals(View.GONE, settings.findViewById(R.id.settings_hand_layout).getVisibility());
		pick(settings, R.id.settings_address_manual);
		pick(settings, R.id.settings_unit_meter);
		assertEquals(text(R.string.watch_info), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(List.of(), writtenWithin(1500));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		assertEquals(List.of(pkt("17 16 00 00 02 01 00 00 00 00 00 00 00 00 00 00 00 00 02")), awaitWritten(1));
		assertEquals(List.of(pkt("17 16 00 00 02 01 00 00 00 00 00 00 00 00 00 00 00 00 02")), writtenWithin(1500));
		assertTrue("notice gone after the send", !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(1, TittleApplication.get_sharedSettingModel().getUnit());
	}

	// ---- helpers ----

	private Activity openSettingsFromE6(Activity main) throws Exception {
		click(main, R.id.launcher_service_e6golf);
		ShadowDialog.getLatestDialog().findViewById(R.id.e6_guide_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		e6 = follow(main);
		click(e6, R.id.e6_setting);
		return (SettingsActivity) follow(e6);
	}

	private Activity follow(Activity from) throws Exception {
		screens.add(AppRun.follow(from));
		return screens.get(screens.size() - 1).get();
	}

	/** The guest's main screen, connected to a sensor with the given name, once the connect sync is over. */
	private Activity connectedMainScreen(String name) throws Exception {
		Activity main = mainScreen(name);
		sensor.powerOn();
		awaitSyncOver();
		sensor.clearWritten();
		return main;
	}

	/** The guest's main screen, with a sensor of that name that is still off. */
	private Activity mainScreen(String name) throws Exception {
		sensor = new TittleSensor("C4:7F:51:00:00:0B", name, -50);
		screens.add(AppRun.guestMainScreen());
		return screens.get(0).get();
	}

	/**
	 * Waits until the sensor answered the version request (0x12), got the system setting (0x17) of the sync that
	 * follows, and gets no more packets.
	 */
	private void awaitSyncOver() {
		AppRun.runUntil(() -> {
			List<String> s = sent();
			int version = s.indexOf(pkt("12 00 12"));
			return version >= 0 && s.subList(version, s.size()).stream().anyMatch(p -> p.startsWith("17"));
		}, 40000);
		for (int n = -1; n != sent().size(); writtenWithin(1500))
			n = sent().size();
	}

	/** The packets written to the sensor as hex, but for the clock keep-alive (0x0D) that TimeService sends while idle. */
	private List<String> sent() {
		List<String> out = new ArrayList<>();
		for (byte[] p : sensor.written())
			if (p[0] != 0x0D) out.add(hex(p));
		return out;
	}

	private Activity openSettings(Activity main) throws Exception {
		click(main, R.id.launcher_gnb_layout_settings);
		return (SettingsActivity) follow(main);
	}

	private static void pick(Activity a, int id) {
		((RadioButton) a.findViewById(id)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertChecked(Activity a, int... ids) {
		for (int id : ids)
			assertTrue(a.getResources().getResourceEntryName(id), ((RadioButton) a.findViewById(id)).isChecked());
	}

	/** Waits for n packets written to the sensor (see sent()) and returns them. */
	private List<String> awaitWritten(int n) {
		AppRun.runUntil(() -> sent().size() >= n, 20000);
		return sent();
	}

	/** The packets written within ms (the main looper running meanwhile). */
	private List<String> writtenWithin(long ms) {
		try {
			AppRun.runUntil(() -> false, ms);
		} catch (AssertionError timeUp) {
			// the time is up
		}
		return awaitWritten(0);
	}

	private static String hex(byte[] p) {
		StringBuilder b = new StringBuilder();
		for (byte x : p)
			b.append(b.length() == 0 ? "" : " ").append(String.format("%02X", x));
		return b.toString();
	}

	/** A 20-byte packet: the given bytes, then zeros. */
	private static String pkt(String head) {
		StringBuilder b = new StringBuilder(head);
		for (int i = head.split(" ").length; i < 20; i++)
			b.append(" 00");
		return b.toString();
	}

	private static String text(int id) {
		return AppRun.app().getString(id);
	}

	/** The latest dialog's message, after pressing its OK button. */
	private static String awaitDialogAndOk() {
		AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(d).getMessage().toString();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}
}
