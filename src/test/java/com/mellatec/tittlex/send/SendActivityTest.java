package com.mellatec.tittlex.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.InputFilter;
import android.text.SpannedString;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mellatec.tittlex.AppRun;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.send.data.SendManager;
import com.mellatec.tittlex.util.StaticData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import device.TittleSensor;

/**
 * The send screen, started by name as `am start -n com.mellatec.tittlex/.send.ui.SendActivity` starts it, with the
 * sensor through the device stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SendActivityTest {
	private TittleSensor sensor;
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	@After
	public void tearDown() {
		if (sensor != null) sensor.close();
		for (int i = screens.size() - 1; i >= 0; i--)
			screens.get(i).pause().stop().destroy();
	}

	/**
	 * The simulator and swing-ready modes go out in the system setting packet; the swing values go out in the manual
	 * club packet for the sensor's club and are stored; the per-club BSV values, side spin and launch direction are
	 * stored under the club shown, which follows the club the sensor reports; all show again when the screen reopens.
	 */
	@Test
	public void modesAndSwingValuesStoredAndSent() throws Exception {
		Activity main = connectedMainScreen();
		sensor.sendClub(8); // 7-Iron
		Activity send = openSend(main);
		// the simulator mode is the stored swing address (AUTO); swing ready starts at WAIT; the 7-Iron's values
		assertChecked(send, R.id.send_simulator_mode_radio_1, R.id.send_swing_ready_radio_0);
		assertEquals("E6 BSV : 7-Iron|tittle BSV : 7-Iron|OK BSV : 7-Iron|1.0|1.0|1.0|1000|2200|1.0|1.0", texts(send, R.id.send_e6_bsv_txt,
				R.id.send_ti_bsv_txt, R.id.send_ok_bsv_txt, R.id.send_e6_bsv_edit, R.id.send_ti_bsv_edit, R.id.send_ok_bsv_edit,
				R.id.send_address_ang_min_edit, R.id.send_address_ang_max_edit, R.id.send_side_spin_edit, R.id.send_launch_direction_edit));

		pick(send, R.id.send_simulator_mode_radio_2);
		pick(send, R.id.send_swing_ready_radio_1);
		click(send, R.id.send_system_setting_packet);
		assertEquals("Simulator Mode = 2, Swing Ready = 1", ShadowToast.getTextOfLatestToast());
		type(send, R.id.send_back_swing_speed_edit, "-70");
		type(send, R.id.send_back_swing_diff_edit, "50");
		type(send, R.id.send_minimum_speed_edit, "30"); // at most 25.5
		type(send, R.id.send_address_ang_min_edit, "900");
		type(send, R.id.send_address_ang_max_edit, "2100");
		click(send, R.id.send_manual_club_select_packet);
		assertEquals(List.of(pkt("17 16 00 00 02 01 00 00 00 00 00 00 00 00 00 00 00 00 02"), // MANUAL, READY
				pkt("18 10 08 FF BA 00 32 FF 03 84 08 34 33")), // 7-Iron, -70, 50, 25.5, 900..2100
				awaitWritten(2));
		assertEquals(8, sensor.club());
		assertEquals("-70 50 25.5 900 2100", StaticData.getPreferencesInt(send, "back_swing_speed", 0) + " "
				+ StaticData.getPreferencesInt(send, "back_swing_diff", 0) + " " + StaticData.getPreferencesStr(send, "minimum_speed", "")
				+ " " + StaticData.getPreferencesInt(send, "address_ang_min", 0) + " " + StaticData.getPreferencesInt(send, "address_ang_max", 0));

		save(send, R.id.send_e6_bsv_edit, "0.9", R.id.send_e6_bsv_button);
		save(send, R.id.send_ti_bsv_edit, "1.25", R.id.send_ti_bsv_button);
		save(send, R.id.send_ok_bsv_edit, "1.1", R.id.send_ok_bsv_button);
		save(send, R.id.send_side_spin_edit, "2.5", R.id.send_side_spin_button);
		save(send, R.id.send_launch_direction_edit, "-1.5", R.id.send_launch_direction_button);
		assertEquals("0.9 1.25 1.1 2.5 -1.5", StaticData.getPreferencesStr(send, "e6_bsv_7i", "") + " "
				+ StaticData.getPreferencesStr(send, "ti_bsv_7i", "") + " " + StaticData.getPreferencesStr(send, "ok_bsv_7i", "") + " "
				+ StaticData.getPreferencesStr(send, "side_spin", "") + " " + StaticData.getPreferencesStr(send, "launch_direction", ""));

		sensor.sendClub(1); // the sensor reports the Driver: the BSV rows follow
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Driver|tittle BSV : Driver|1.0", texts(send, R.id.send_club_name, R.id.send_ti_bsv_txt, R.id.send_ti_bsv_edit));
		save(send, R.id.send_ti_bsv_edit, "0.8", R.id.send_ti_bsv_button);
		assertEquals("0.8 1.25", StaticData.getPreferencesStr(send, "ti_bsv_d", "") + " " + StaticData.getPreferencesStr(send, "ti_bsv_7i", ""));

		click(send, R.id.send_back);
		assertTrue(send.isFinishing());
		screens.remove(screens.size() - 1).pause().stop().destroy();
		assertNull("the closed screen still hears club changes", SendManager.getInstance().getmClubChanged());
		sensor.sendClub(8); // the club changes after the screen is gone
		shadowOf(Looper.getMainLooper()).idle();
		send = openSend(main);
		assertEquals("tittle BSV : 7-Iron|1.25|900|2100|2.5|-1.5", texts(send, R.id.send_ti_bsv_txt, R.id.send_ti_bsv_edit,
				R.id.send_address_ang_min_edit, R.id.send_address_ang_max_edit, R.id.send_side_spin_edit, R.id.send_launch_direction_edit));
	}

	/**
	 * The manual club packet's rules: an empty field keeps the value of the last press (0 at first, the address angles
	 * come prefilled), the back swing speed is held to -32768..32767, the difference to 0..65535 and the minimum speed
	 * to 0..25.5. Without a link the screen opens with the disconnected notice and both send buttons refuse with it
	 * (storing nothing), while the BSV values are still stored, unless not a number. The five number fields take no word.
	 */
	@Test
	public void clubPacketRulesAndNoLink() throws Exception {
		Activity main = connectedMainScreen();
		sensor.sendClub(8); // 7-Iron
		Activity send = openSend(main);
		click(send, R.id.send_manual_club_select_packet);
		type(send, R.id.send_back_swing_speed_edit, "40000");
		type(send, R.id.send_back_swing_diff_edit, "70000");
		type(send, R.id.send_minimum_speed_edit, "-2");
		click(send, R.id.send_manual_club_select_packet);
		type(send, R.id.send_back_swing_speed_edit, "5");
		type(send, R.id.send_back_swing_diff_edit, "");
		type(send, R.id.send_minimum_speed_edit, "12.5");
		click(send, R.id.send_manual_club_select_packet);
		assertEquals(List.of(pkt("18 10 08 00 00 00 00 00 03 E8 08 98 7B"), // all empty: 0, 0, 0.0, 1000..2200
				pkt("18 10 08 7F FF FF FF 00 03 E8 08 98 FB"), // 40000 -> 32767, 70000 -> 65535, -2 -> 0
				pkt("18 10 08 00 05 FF FF 7D 03 E8 08 98 03")), // 5, the last 65535, 12.5
				awaitWritten(3));

		sensor.powerOff();
		AppRun.runUntil(() -> LauncherActivityEx.getConnectionState() == 0, 5000);
		send = openSend(main);
		assertEquals(text(R.string.disconnected_tittle), awaitDialogAndOk());
		click(send, R.id.send_system_setting_packet);
		assertEquals(text(R.string.disconnected_tittle), awaitDialogAndOk());
		type(send, R.id.send_back_swing_speed_edit, "9");
		click(send, R.id.send_manual_club_select_packet);
		assertEquals(text(R.string.disconnected_tittle), awaitDialogAndOk());
		assertEquals("nothing stored", 5, StaticData.getPreferencesInt(send, "back_swing_speed", 0));
		save(send, R.id.send_ok_bsv_edit, "1.3", R.id.send_ok_bsv_button);
		save(send, R.id.send_e6_bsv_edit, "fast", R.id.send_e6_bsv_button);
		assertEquals("7-Iron E6_BSV : Failed.. 0.0", ShadowToast.getTextOfLatestToast());
		assertEquals("1.3 1.0", StaticData.getPreferencesStr(send, "ok_bsv_7i", "") + " " + StaticData.getPreferencesStr(send, "e6_bsv_7i", "1.0"));
		for (int field : new int[]{R.id.send_back_swing_speed_edit, R.id.send_back_swing_diff_edit, R.id.send_minimum_speed_edit,
				R.id.send_address_ang_min_edit, R.id.send_address_ang_max_edit}) {
			type(send, field, "fast");
			assertEquals("", texts(send, field));
		}
	}

	// ---- helpers ----

	/** The guest's main screen, connected to the sensor, once the connect sync is over. */
	private Activity connectedMainScreen() throws Exception {
		sensor = new TittleSensor("C4:7F:51:00:00:0C").powerOn();
		screens.add(AppRun.guestMainScreen());
		AppRun.runUntil(this::synced, 40000);
		for (int n = -1; n != sent().size(); writtenWithin(1500)) // until the sync is over
			n = sent().size();
		sensor.clearWritten();
		return screens.get(0).get();
	}

	/** The sensor answered the version request (0x12) and got the system setting (0x17) of the sync that follows. */
	private boolean synced() {
		List<String> s = sent();
		int version = s.indexOf(pkt("12 00 12"));
		return version >= 0 && s.subList(version, s.size()).stream().anyMatch(p -> p.startsWith("17"));
	}

	/** What `am start -n` does: an explicit intent with no extras, for an exported activity, from no caller activity. */
	private Activity openSend(Activity main) throws Exception {
		Intent start = new Intent().setComponent(new ComponentName(main.getPackageName(), main.getPackageName() + ".send.ui.SendActivity"))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		assertTrue(main.getPackageManager().getActivityInfo(start.getComponent(), 0).exported);
		screens.add(Robolectric.buildActivity(Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start).setup());
		return screens.get(screens.size() - 1).get();
	}

	private static void pick(Activity a, int id) {
		((RadioButton) a.findViewById(id)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types as the keyboard does: a number field's key listener drops what its input type refuses. */
	private static void type(Activity a, int id, String text) {
		EditText edit = a.findViewById(id);
		CharSequence kept = edit.getKeyListener() instanceof InputFilter
				? ((InputFilter) edit.getKeyListener()).filter(text, 0, text.length(), new SpannedString(""), 0, 0) : null;
		edit.setText(kept == null ? text : kept);
	}

	private static void save(Activity a, int editId, String text, int buttonId) {
		type(a, editId, text);
		click(a, buttonId);
	}

	private static void assertChecked(Activity a, int... ids) {
		for (int id : ids)
			assertTrue(a.getResources().getResourceEntryName(id), ((RadioButton) a.findViewById(id)).isChecked());
	}

	private static String texts(Activity a, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids)
			b.append(b.length() == 0 ? "" : "|").append(((TextView) a.findViewById(id)).getText());
		return b.toString();
	}

	/** Waits for n packets written to the sensor (see sent()) and returns them. */
	private List<String> awaitWritten(int n) {
		AppRun.runUntil(() -> sent().size() >= n, 20000);
		return sent();
	}

	/** The packets written to the sensor as hex, but for the clock keep-alive (0x0D) that TimeService sends while idle. */
	private List<String> sent() {
		List<String> out = new ArrayList<>();
		for (byte[] p : sensor.written()) {
			StringBuilder b = new StringBuilder();
			for (byte x : p)
				b.append(b.length() == 0 ? "" : " ").append(String.format("%02X", x));
			if (p[0] != 0x0D) out.add(b.toString());
		}
		return out;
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

	private static String text(int id) {
		return AppRun.app().getString(id);
	}

	/** A 20-byte packet: the given bytes, then zeros. */
	private static String pkt(String head) {
		StringBuilder b = new StringBuilder(head);
		for (int i = head.split(" ").length; i < 20; i++)
			b.append(" 00");
		return b.toString();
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
