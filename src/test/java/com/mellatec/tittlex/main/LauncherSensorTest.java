package com.mellatec.tittlex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.mellatec.tittlex.AppRun;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.clubselect.data.ClubViewHolder;
import com.mellatec.tittlex.clubselect.ui.ManualClubSelectActivity;
import com.mellatec.tittlex.dto.SettingModel;
import com.mellatec.tittlex.main.data.BleInterface;
import com.mellatec.tittlex.main.ui.LauncherActivity;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.main.ui.TittleAnalyserDialog;
import com.mellatec.tittlex.service.TimeService;
import com.mellatec.tittlex.service.UartService;
import com.mellatec.tittlex.util.StaticData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import device.TittleSensor;

/** The main screen's sensor jobs, started as the app starts it and driven through the sensor stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LauncherSensorTest {
	private static final String A = "C0:FF:EE:00:00:0A", B = "C0:FF:EE:00:00:0B";
	private TittleSensor sensor;
	private ActivityController<?> launcher;
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp() {
		shadowOf(AppRun.app()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
				Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		shadowOf(AppRun.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		AppRun.serveBinds(UartService.class);
		// the media framework plays every clip; the TTS engine speaks English
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		AppRun.englishSpeech();
		sensor = new TittleSensor(A).powerOn();
	}

	@After
	public void tearDown() {
		sensor.close();
		if (launcher != null) launcher.pause().stop().destroy();
	}

	/** The app's start: IndexActivity, Guest, OK; then the main screen it opens, with that intent. */
	private LauncherActivityEx startAsGuest() throws Exception {
		Activity index = AppRun.launch().get();
		AppRun.idleUntil(() -> index.findViewById(R.id.index_btn_guest).hasOnClickListeners(), 5000);
		index.findViewById(R.id.index_btn_guest).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idleUntil(() -> shadowOf(index).peekNextStartedActivity() != null, 5000);
		launcher = AppRun.follow(index);
		return (LauncherActivityEx) launcher.get();
	}

	/** Started as the app starts it, then connected, registered and past the sync after the version answer. */
	private LauncherActivityEx connected() throws Exception {
		Object before = AppRun.server().serialRegistrations().get(A); // the backend outlives a test
		LauncherActivityEx a = startAsGuest();
		AppRun.runUntil(() -> AppRun.server().serialRegistrations().get(A) != before, 20000);
		awaitLabel(a, R.string.e6_connected);
		sensor.awaitCommand(0x17, 10000);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static void awaitLabel(Activity a, int res) {
		AppRun.runUntil(() -> a.getString(res).equals(text(a, R.id.launcher_main_txt_tittle)), 15000);
	}

	private static int xor(byte[] p, int n) {
		int x = 0;
		for (int i = 0; i < n; i++) x ^= p[i];
		return (byte) x;
	}

	private static File simulatorFile(String name) {
		return new File(Environment.getExternalStorageDirectory(), "tittle/" + name);
	}

	private static String read(File f) {
		try {
			return f.exists() ? new String(Files.readAllBytes(f.toPath())) : null;
		} catch (java.io.IOException e) {
			return null; // being renamed into place
		}
	}

	/**
	 * The scan finds the sensor; the app connects, reads the firmware revision, syncs clock, club, version, units,
	 * hand and settings, registers the serial and shows "connected". A lost link shows "not connected" and reconnects;
	 * the power-off button turns the sensor off; only another sensor around is offered, and accepting forgets the old one.
	 */
	@Test
	public void connectsSyncsRegistersAndReconnects() throws Exception {
		Object before = AppRun.server().serialRegistrations().get(A); // the backend outlives a test
		LauncherActivityEx a = startAsGuest();
		byte[] clock = sensor.awaitCommand(0x0D, 15000);
		Calendar now = Calendar.getInstance();
		int sent = clock[2] * 3600 + clock[3] * 60 + clock[4], local = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
		assertTrue("clock " + sent + " vs " + local, (local - sent + 86400) % 86400 < 60); // the phone's local time
		assertEquals(xor(clock, 6), clock[6]);
		assertEquals(0x0C, sensor.awaitCommand(0x0C, 5000)[2]);
		sensor.awaitCommand(0x12, 8000);
		byte[] units = sensor.awaitCommand(0x0A, 8000); // after the version answer; yd and mph by default
		assertEquals(SettingModel.UNIT_YARD, units[2]);
		assertEquals(SettingModel.HEAD_SPEED_MPH, units[3]);
		assertEquals(SettingModel.HAND_RIGHT, sensor.awaitCommand(0x1C, 5000)[2]);
		sensor.awaitCommand(0x17, 5000);
		assertEquals(1, sensor.awaitCommand(0x18, 5000)[2]); // the club the sensor reported goes back with its settings
		assertEquals("0.8.1", StaticData.getPreferencesStr(a, "firmware", ""));
		assertEquals("0.8.1", SettingModel.getInstance(a).getFirmwareVersion());
		AppRun.runUntil(() -> AppRun.server().serialRegistrations().get(A) != before, 10000);
		assertEquals(A, AppRun.server().serialRegistrations().get(A).get("serialNumber"));
		awaitLabel(a, R.string.e6_connected);
		assertEquals(A, SettingModel.getInstance(a).getMacAddress());

		sensor.powerOff(); // out of reach: the link drops
		awaitLabel(a, R.string.e6_connected_not);
		sensor.powerOn();
		AppRun.runUntil(sensor::connected, 15000);
		awaitLabel(a, R.string.e6_connected);

		sensor.clearWritten();
		a.findViewById(R.id.main_btn_power_off).performClick();
		assertEquals("##OFF", new String(sensor.awaitCommand(0x23, 5000), 0, 5));
		awaitLabel(a, R.string.e6_connected_not);

		try (TittleSensor other = new TittleSensor(B).powerOn()) { // only another sensor is around
			AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
					&& a.getString(R.string.unregistered_device).equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()), 15000);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AppRun.runUntil(other::connected, 15000);
			AppRun.runUntil(() -> B.equals(SettingModel.getInstance(a).getMacAddress()), 5000);
		}
	}

	/**
	 * With two sensors in reach and none saved, the scan waits two seconds before it picks, so the stronger one is
	 * connected and saved even when the weaker one is heard first.
	 */
	@Test
	public void picksStrongestOfTwoSensors() throws Exception {
		sensor.close();
		try (TittleSensor weak = new TittleSensor(A, "Tittle", -77).powerOn(); TittleSensor strong = new TittleSensor(B, "Tittle", -48)) {
			LauncherActivityEx a = startAsGuest();
			AppRun.runUntil(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty(), 15000);
			long heard = System.currentTimeMillis();
			AppRun.runUntil(() -> System.currentTimeMillis() - heard >= 400, 2000); // the weak one alone, for 0.4 s
			strong.powerOn();
			AppRun.runUntil(() -> strong.connected() || weak.connected(), 15000);
			assertTrue(strong.connected());
			assertEquals(B, SettingModel.getInstance(a).getMacAddress());
		}
	}

	/** The club the sensor reports shows and goes to the simulator file; a pick in ManualClubSelectActivity is sent. */
	@Test
	public void showsReportedClubAndSendsPickedClub() throws Exception {
		LauncherActivityEx a = connected();
		assertEquals("D", text(a, R.id.launcher_main_txt_club)); // answer to the club request
		sensor.sendClub(7);
		AppRun.runUntil(() -> "I6".equals(text(a, R.id.launcher_main_txt_club)), 5000);
		assertEquals("6-Iron", StaticData.getPreferencesStr(a, "club_info", ""));
		AppRun.runUntil(() -> "ClubType : 6-Iron".equals(read(simulatorFile("club.txt"))), 5000);

		a.findViewById(R.id.launcher_main_img_change).performClick();
		Activity select = AppRun.follow(a).get();
		assertTrue(select instanceof ManualClubSelectActivity);
		sensor.clearWritten();
		android.view.ViewGroup rows = select.findViewById(R.id.clubselect_layout_scroll);
		ClubViewHolder middleIrons = (ClubViewHolder) rows.getChildAt(3).getTag(); // 6-Iron, 7-Iron
		AppRun.idleUntil(() -> middleIrons.clubs_pager.getChildCount() > 0, 5000);
		middleIrons.clubs_pager.getChildAt(0).findViewById(R.id.clubs_layout_sub_2).performClick();
		byte[] p = sensor.awaitCommand(0x18, 5000);
		assertEquals(8, p[2]);
		assertEquals(xor(p, 12), p[12]);
		AppRun.runUntil(() -> sensor.club() == 8, 2000);
	}

	/**
	 * A swing opens TittleAnalyserDialog with the packet's values in the units set (sent to the sensor by the
	 * state sync), speaks the chosen item, saves the swing for the simulator app; the effect-sound choice plays one.
	 */
	@Test
	public void swingShowsResultSpeaksAndSaves() throws Exception {
		SettingModel settings = SettingModel.getInstance(AppRun.app());
		settings.getPreferences(AppRun.app());
		settings.setUnit(SettingModel.UNIT_METER);
		settings.setHead_speed_unit(SettingModel.HEAD_SPEED_MS);
		settings.savePreferences(AppRun.app());
		StaticData.savePreferencesInt(AppRun.app(), "setting_tts_type", 1); // head speed
		LauncherActivityEx a = connected();
		byte[] units = sensor.first(0x0A);
		assertEquals(SettingModel.UNIT_METER, units[2]);
		assertEquals(SettingModel.HEAD_SPEED_MS, units[3]);

		sensor.sendSwing(150.0, 40.0, 3.0, 2.5, -1.2, 1, 35.0, 85);
		AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof TittleAnalyserDialog, 5000);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("150", text(d, R.id.main_analyser_txt_distance));
		assertEquals("Meter", text(d, R.id.main_analyser_txt_distance_unit));
		assertEquals("40", text(d, R.id.main_analyser_txt_headspeed));
		assertEquals("M/S", text(d, R.id.main_analyser_txt_headspeed_unit));
		assertEquals("3.0:1", text(d, R.id.main_analyser_txt_tempo));
		assertEquals("85", text(d, R.id.main_analyser_txt_releasescore));
		assertEquals("Closed", text(d, R.id.main_analyser_txt_angle)); // face 1.2 to the left
		assertEquals(a.getString(R.string.classification1), text(d, R.id.main_analyser_txt_swingtype));
		String spoken = a.getString(R.string.speak_head_speed_ms) + "40" + a.getString(R.string.speak_head_unit_ms);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		AppRun.runUntil(() -> shadowOf(tts).getSpokenTextList().contains(spoken), 3000);
		AppRun.runUntil(() -> simulatorFile("swing.txt").exists(), 10000);
		String swing = read(simulatorFile("swing.txt"));
		assertTrue(swing, swing.contains("CarryDistance : 164.04") && swing.contains("Unit : Y")); // m -> yd
		assertTrue(swing, swing.contains("ClubHeadSpeed : 89.47")); // m/s -> mph
		assertTrue(swing, swing.contains("Tempo : 3.0"));

		StaticData.savePreferencesInt(a, "setting_tts_type", 6); // effect sound by head speed
		players.clear();
		sensor.sendSwing(120.0, 85.0, 3.0, 0, 0, 1, 30.0, 60);
		AppRun.runUntil(() -> players.stream().anyMatch(p -> p.getSourceResId() == R.raw.effect_7 && p.isReallyPlaying()), 5000);
	}

	/**
	 * With the link idle TimeService sends the clock packet; Bluetooth turning off (via BluetoothReceiver) leaves the
	 * main screen "not connected" without reconnecting; turning on re-initialises and reconnects.
	 */
	@Test
	public void keepsAliveAndFollowsBluetoothOnOff() throws Exception {
		LauncherActivityEx a = connected();
		AppRun.followService(TimeService.class); // Android creates and starts the service the main screen started
		sensor.clearWritten();
		byte[] clock = sensor.awaitCommand(0x0D, 8000);
		assertEquals(xor(clock, 6), clock[6]);

		state(BluetoothAdapter.STATE_TURNING_OFF);
		BluetoothAdapter.getDefaultAdapter().disable();
		sensor.drop(); // the adapter going down takes the link with it
		state(BluetoothAdapter.STATE_OFF);
		awaitLabel(a, R.string.e6_connected_not);
		assertTrue(!sensor.connected());

		BluetoothAdapter.getDefaultAdapter().enable();
		state(BluetoothAdapter.STATE_TURNING_ON);
		state(BluetoothAdapter.STATE_ON);
		AppRun.runUntil(sensor::connected, 15000);
		awaitLabel(a, R.string.e6_connected);
	}

	/**
	 * At the sensor's raw-data step 2: the keep-alive asks for the sensor's values and sends the clock a second
	 * later without holding the main thread; once Android destroys the service the main screen stopped, none follows.
	 */
	@Test
	public void keepAliveAtRawStepTwoEndsWithService() throws Exception {
		LauncherActivityEx a = connected();
		sensor.awaitCommand(0x18, 5000); // the sync's last packet
		ServiceController<TimeService> time = AppRun.followService(TimeService.class); // its first tick may send a clock
		Notification shown = shadowOf(time.get()).getLastForegroundNotification(); // Android 8+ refuses one without channel or icon
		assertNotNull(a.getSystemService(NotificationManager.class).getNotificationChannel(shown.getChannelId()));
		assertNotNull(shown.getSmallIcon());
		StaticData.savePreferencesInt(a, "is_raw_data_step", 2);
		Thread.sleep(3100); // the link idle past the keep-alive's 3 s, the main looper still
		sensor.clearWritten();
		long start = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a tick
		assertTrue(BleInterface.getmCurrentTime() >= start); // it sent
		assertTrue("main thread held", System.currentTimeMillis() - start < 1000);
		sensor.awaitCommand(0x1A, 3000);
		sensor.awaitCommand(0x0D, 3000);

		time.destroy();
		sensor.clearWritten();
		long end = System.currentTimeMillis() + 5000;
		AppRun.runUntil(() -> System.currentTimeMillis() > end, 8000);
		assertNull(sensor.first(0x1A));
		assertNull(sensor.first(0x0D));
	}

	private static void state(int state) {
		AppRun.app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
	}

	/**
	 * Parsing rules of sensor packets: a club code past 15 is none; distance unit other than 1 = yd, head-speed unit 3 =
	 * mph, direction 5 = left; no release rate from a 19-byte swing, and with no club only the speed part's base in its
	 * score; a packet of 2 bytes or fewer is answered with an echo (event 0, result 1 unknown packet).
	 */
	@Test
	public void packetRules() throws Exception {
		LauncherActivityEx a = connected();
		sensor.sendClub(16);
		AppRun.runUntil(() -> "None".equals(StaticData.getPreferencesStr(a, "club_info", "")), 3000);
		assertEquals("", text(a, R.id.launcher_main_txt_club));

		// 19 bytes: yd, mph, path left 2.5, face right 1.2, no release byte
		sensor.send(TittleSensor.packet(2, 2, 0x3A, 0x98, 3, 0x0F, 0xA0, 30, 5, 0, 25, 7, 0, 12, 1, 0x0D, 0xAC));
		AppRun.runUntil(() -> "Y".equals(StaticData.getPreferencesStr(a, "swing_distance_unit", "")), 3000);
		assertEquals("MPH", StaticData.getPreferencesStr(a, "head_speed_unit", ""));
		assertEquals("L", StaticData.getPreferencesStr(a, "club_path_dir", ""));
		assertEquals("R", StaticData.getPreferencesStr(a, "face_angle_dir", ""));
		assertEquals("150.0", StaticData.getPreferencesStr(a, "swing_distance", ""));
		assertEquals("2.5", StaticData.getPreferencesStr(a, "club_path", ""));
		assertNull(StaticData.getPreferencesStr(a, "club_release_rate", null));
		AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof TittleAnalyserDialog, 3000);
		assertEquals("50", text(ShadowDialog.getLatestDialog(), R.id.main_analyser_txt_swingscore)); // no club: speed earns its base 20

		sensor.clearWritten();
		sensor.send((byte) 0x02, (byte) 0x00);
		byte[] echo = sensor.awaitCommand(0x00, 5000);
		assertEquals(2, echo[1]);
		assertEquals(0, echo[2]);
		assertEquals(1, echo[3]);
		assertEquals(xor(echo, 4), echo[4]);
	}
}
