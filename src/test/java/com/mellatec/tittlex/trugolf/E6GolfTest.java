package com.mellatec.tittlex.trugolf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellatec.tittlex.AppRun;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.service.UartService;
import com.mellatec.tittlex.trugolf.data.E6Client;
import com.mellatec.tittlex.trugolf.ui.E6Dialog;
import com.mellatec.tittlex.trugolf.ui.E6GuideDialog;
import com.mellatec.tittlex.trugolf.ui.E6InputDialog;
import com.mellatec.tittlex.trugolf.ui.E6IpDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import device.TittleSensor;
import e6.E6Simulator;

/** The E6 golf screen as the main screen opens it, against the E6 simulator stand-in, the sensor through the BLE stand-in. */
@RunWith(RobolectricTestRunner.class)
public class E6GolfTest {
	private final E6Simulator sim = new E6Simulator();
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	private TittleSensor sensor;
	private ShadowTextToSpeech speech;
	private ActivityController<? extends Activity> main, e6;

	@Before
	public void setUp() {
		Application app = AppRun.app();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE);
		AppRun.serveBinds(UartService.class);
		for (int raw : new int[]{R.raw.play_hitball_6, R.raw.bgm_nauture_01, R.raw.bgm_nauture_02})
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// the phone is on Wi-Fi as 127.0.0.5: the port scan probes 127.0.0.1 .. 127.0.0.255 only
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 127 | 5 << 24;
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		speech = AppRun.speech();
		sensor = new TittleSensor("C4:7C:8D:6A:00:22");
	}

	@After
	public void tearDown() {
		if (e6 != null) {
			e6.get().onBackPressed();
			e6.pause().stop().destroy();
		}
		if (main != null)
			main.pause().stop().destroy();
		try {
			AppRun.idleUntil(() -> !E6Client.isConnected(), 5000);
		} finally {
			sim.stop();
			sensor.close();
		}
	}

	/** The main screen as a guest; its E6 item with the sensor off shows the disconnected dialog. */
	private void openMain() throws Exception {
		ActivityController<? extends Activity> index = AppRun.launch();
		index.get().findViewById(R.id.index_btn_guest).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idleUntil(() -> true, 0);
		main = AppRun.follow(index.get());
		main.get().findViewById(R.id.launcher_service_e6golf).performClick();
		assertEquals(main.get().getString(R.string.disconnected_tittle), shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
	}

	/** With the sensor connected, the E6 item shows the guide; its OK opens the E6 screen, which scans and connects. */
	private Activity openE6() throws Exception {
		sensor.powerOn();
		ProgressBar progress = main.get().findViewById(R.id.launcher_main_progress);
		AppRun.runUntil(() -> LauncherActivityEx.getConnectionState() == 2 && progress.getProgress() >= 90, 20000);
		main.get().findViewById(R.id.launcher_service_e6golf).performClick();
		E6GuideDialog guide = (E6GuideDialog) ShadowDialog.getLatestDialog();
		assertEquals(5, ((ListView) guide.findViewById(R.id.e6_guide_list)).getAdapter().getCount());
		guide.findViewById(R.id.e6_guide_ok).performClick();
		e6 = AppRun.follow(main.get());
		return e6.get();
	}

	private void awaitAuthenticated() {
		AppRun.runUntil(() -> sim.isAuthenticated() && E6Client.isAuthenticated(), 10000);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private boolean ambientPlaying() {
		for (ShadowMediaPlayer p : players)
			if ((p.getSourceResId() == R.raw.bgm_nauture_01 || p.getSourceResId() == R.raw.bgm_nauture_02)
					&& p.getState() == ShadowMediaPlayer.State.STARTED)
				return true;
		return false;
	}

	private boolean simGot(String type, Predicate<JSONObject> test) {
		for (JSONObject m : sim.received())
			if (type.equals(m.optString("Type")) && test.test(m))
				return true;
		return false;
	}

	/** Waits until the sensor has been written a packet with this command whose bytes [at] equal values. */
	private void awaitSensor(int cmd, int at, int... values) {
		AppRun.runUntil(() -> {
			for (byte[] p : sensor.commands(cmd))
				if (Arrays.equals(Arrays.copyOfRange(p, at, at + values.length), bytes(values)))
					return true;
			return false;
		}, 10000);
	}

	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) values[i];
		return b;
	}

	/**
	 * Finding and connecting: no host → the "not found" dialog; Retry scans the Wi-Fi subnet, finds two hosts and the
	 * chooser connects to the simulator, which authenticates; the ambient sound plays, Ping/Pong keep the link, the
	 * check dialog speaks; Disconnect stops the link and the sound; the input dialog's address connects again.
	 */
	@Test
	public void connectsByScanOrTypedAddressAndAuthenticates() throws Exception {
		openMain();
		Activity screen = openE6();
		AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 5000);
		AlertDialog notFound = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.not_e6), shadowOf(notFound).getMessage());

		sim.start(E6Simulator.DEFAULT_PORT);
		try (ServerSocket other = new ServerSocket()) {
			other.bind(new InetSocketAddress("127.0.0.2", E6Simulator.DEFAULT_PORT));
			notFound.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof E6IpDialog, 5000);
			ListView hosts = ShadowDialog.getLatestDialog().findViewById(R.id.e6_ip_list);
			List<Object> listed = new ArrayList<>();
			for (int i = 0; i < hosts.getAdapter().getCount(); i++)
				listed.add(hosts.getAdapter().getItem(i));
			assertTrue(listed.toString(), listed.size() == 2 && listed.contains("127.0.0.1") && listed.contains("127.0.0.2"));
			shadowOf(hosts).performItemClick(listed.indexOf("127.0.0.1"));
			awaitAuthenticated();
		}
		assertEquals(screen.getString(R.string.e6_connected), text(screen, R.id.e6_txt_connect));
		assertEquals("127.0.0.1", text(screen, R.id.e6_edit_ip_e6));
		assertTrue(ambientPlaying());
		// keep-alive: once nothing has passed for 3 s, the 5 s loop pings and the simulator's Pong comes back
		AppRun.runUntil(() -> simGot("Ping", m -> true) && E6Client.getInfo().contains("<< {\"Type\":\"Pong\"}"), 15000);
		assertTrue(E6Client.isAuthenticated());

		screen.findViewById(R.id.e6_info).performClick();
		E6Dialog check = (E6Dialog) ShadowDialog.getLatestDialog();
		AppRun.runUntil(() -> speech.getSpokenTextList().contains(screen.getString(R.string.e6_check_title)), 3000);
		check.findViewById(R.id.e6_check_ok).performClick();
		assertFalse(check.isShowing());

		sensor.clearWritten();
		screen.findViewById(R.id.e6_btn_ok).performClick();
		AppRun.runUntil(() -> !E6Client.isConnected() && !sim.isAuthenticated(), 5000);
		assertEquals(screen.getString(R.string.e6_connect), text(screen, R.id.e6_btn_ok));
		assertFalse(ambientPlaying());
		awaitSensor(0x17, 5, 1); // the sensor is set back to swing-ready a second later

		screen.findViewById(R.id.e6_edit_ip_e6).performClick();
		E6InputDialog input = (E6InputDialog) ShadowDialog.getLatestDialog();
		EditText typed = input.findViewById(R.id.e6_input_edit);
		assertEquals("127.0.0.1", typed.getText().toString());
		typed.setText("127.0.0.1");
		input.findViewById(R.id.e6_input_ok).performClick();
		assertFalse(input.isShowing());
		screen.findViewById(R.id.e6_btn_ok).performClick();
		awaitAuthenticated();
		assertTrue(ambientPlaying());
	}

	/** A club change on the sensor reaches the simulator as SetClubType; a swing as the five shot messages (a short one as none). */
	@Test
	public void sensorClubAndSwingReachSimulatorAsShot() throws Exception {
		sim.start(E6Simulator.DEFAULT_PORT);
		openMain();
		openE6();
		awaitAuthenticated();
		sensor.sendClub(5);
		sensor.sendClub(8);
		AppRun.runUntil(() -> simGot("SetClubType", m -> "7Iron".equals(m.optString("ClubType"))), 10000);

		sensor.awaitCommand(0x0A, 15000); // the app has set the sensor's units (yards, mph)
		sensor.sendSwing(3, 30, 2.5, 1.0, 1.0, 1, 20, 80);   // 3 yd: not a shot
		sensor.sendSwing(120, 35, 2.5, -3.2, 1.5, 1, 20, 80); // 35 mph, path 3.2° left, face 1.5° right
		AppRun.runUntil(() -> simGot("SendShot", m -> true), 15000);
		List<JSONObject> got = sim.received();
		List<String> types = new ArrayList<>();
		for (JSONObject m : got)
			types.add(m.getString("Type"));
		int shot = types.indexOf("SetBallData");
		assertEquals(Arrays.asList("SetBallData", "SetClubData", "SetSimData", "SetMiscData", "SendShot"), types.subList(shot, types.size()));
		assertEquals(1, types.stream().filter("SendShot"::equals).count());
		JSONObject club = got.get(shot + 1).getJSONObject("ClubData");
		assertEquals(35, club.getDouble("ClubHeadSpeed"), 0.01);
		assertEquals(-3.2, club.getDouble("ClubAnglePath"), 0.01);
		assertEquals(1.5, club.getDouble("ClubAngleFace"), 0.01);
		JSONObject ball = got.get(shot).getJSONObject("BallData");
		assertEquals(1.37 * 35, ball.getDouble("BallSpeed"), 0.01); // the 7 iron's ball speed factor
		assertEquals(-3.2, ball.getDouble("LaunchDirection"), 0.01);

		// the putter: any distance is a shot, and a left path and face stay left
		sensor.sendClub(15);
		AppRun.runUntil(() -> simGot("SetClubType", m -> "Putter".equals(m.optString("ClubType"))), 10000);
		int before = sim.received().size();
		sensor.sendSwing(3, 5, 2.5, -2.0, -1.0, 1, 20, 80);
		AppRun.runUntil(() -> sim.received().stream().skip(before).anyMatch(m -> "SendShot".equals(m.optString("Type"))), 15000);
		List<JSONObject> putt = sim.received().subList(before, sim.received().size());
		JSONObject puttClub = putt.stream().filter(m -> m.has("ClubData")).findFirst().get().getJSONObject("ClubData");
		assertEquals(-2.0, puttClub.getDouble("ClubAnglePath"), 0.01);
		assertEquals(-1.0, puttClub.getDouble("ClubAngleFace"), 0.01);
		JSONObject puttBall = putt.stream().filter(m -> m.has("BallData")).findFirst().get().getJSONObject("BallData");
		assertEquals(-2.0 * 0.1 + -1.0 * 0.9, puttBall.getDouble("LaunchDirection"), 0.01);
	}

	/** The simulator's club (and its distance-to-pin club rule), arm/disarm and mode messages reach the app and the sensor; the distance is spoken. */
	@Test
	public void simulatorMessagesReachAppAndSensor() throws Exception {
		sim.start(E6Simulator.DEFAULT_PORT);
		openMain();
		Activity screen = openE6();
		awaitAuthenticated();
		sensor.clearWritten();
		sim.sendPlayerData("Pitching Wedge", "Right");
		AppRun.runUntil(() -> sensor.club() == 11 && "PW".equals(text(screen, R.id.e6_txt_myclub)), 10000);
		assertEquals(11, LauncherActivityEx.getM_oReceiveClubInfo());

		// 660 ft = 220 yd to the pin: spoken, and at 200 yd or more a wedge gives way to the 7 iron
		sim.sendDistanceToPin(660);
		AppRun.runUntil(() -> sensor.club() == 8 && "I7".equals(text(screen, R.id.e6_txt_myclub)), 10000);
		AppRun.runUntil(() -> speech.getSpokenTextList().toString().contains("220  yards to the pin"), 3000);

		sensor.clearWritten();
		sim.sendDisarm();
		awaitSensor(0x17, 5, 0);
		sim.sendArm(); // the club changed by the rule goes to the simulator, then the sensor is armed
		AppRun.runUntil(() -> simGot("SetClubType", m -> "7Iron".equals(m.optString("ClubType"))), 10000);
		awaitSensor(0x17, 5, 1);
		AppRun.runUntil(E6Client::isM_arm, 10000); // E6Activity's own delayed 5=1 setting packet may come first

		sim.sendSwingSetting(2);
		sim.sendSwingMode(1);
		awaitSensor(0x17, 4, 2, 1);
	}
}
