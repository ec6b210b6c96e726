/*
 * Drives the main screen through one session that the backend login opens. It checks the header
 * name and profile picture, opening and closing the drawer, and the intent each drawer item and
 * tile starts. It also checks the sound toggle and its stored value, and the dialogs shown while
 * no sensor is connected. After a simulated connection broadcast, it covers the E6 guide dialog,
 * the store-then-launch flow for two apps, device info answered by a sensor packet, and finally
 * sign-out. The steps depend on the state earlier steps leave behind (the connection, the "never"
 * choice, the installed packages, the removed session), so their order matters.
 */
package com.mellatec.tittlex.main;

import static com.mellatec.tittlex.main.MainScreen.click;
import static com.mellatec.tittlex.main.MainScreen.positive;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mellatec.tittlex.AppRun;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.device.ui.DeviceActivity;
import com.mellatec.tittlex.help.ui.HelpActivity;
import com.mellatec.tittlex.intro.IndexActivity;
import com.mellatec.tittlex.partner.ui.PartnerActivity;
import com.mellatec.tittlex.profile.ui.MyProfileActivity;
import com.mellatec.tittlex.service.UartService;
import com.mellatec.tittlex.settings.ui.SettingsActivity;
import com.mellatec.tittlex.trugolf.ui.E6Activity;
import com.mellatec.tittlex.trugolf.ui.E6GuideDialog;
import com.mellatec.tittlex.util.StaticData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** The main screen's drawer, header and tiles, on the screen that auto-login opens. */
@RunWith(RobolectricTestRunner.class)
public class LauncherDrawerTest {
	private Activity main;

	/**
	 * Only the component's class name is compared; extras and flags are not checked.
	 */
	private void assertStarts(Class<?> target, Intent started) {
		assertEquals(target.getName(), started.getComponent().getClassName());
	}

	private void assertViews(String url, Intent started) {
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse(url), started.getData());
	}

	/** The disconnected dialog shows and nothing starts. */
	private void assertDisconnected(int id) {
		// Expects the click to start nothing, and expects the disconnected text from positive().
		assertNull(click(main, id));
		assertEquals(main.getString(R.string.disconnected_tittle), positive());
	}

	private void assertIcon(int drawable) {
		// getCreatedFromResId gives the drawable resource the icon was inflated from, so the check
		// follows the resource and not the pixels.
		assertEquals(drawable, shadowOf(((ImageView) main.findViewById(R.id.launcher_main_img_sound)).getDrawable()).getCreatedFromResId());
	}

	/** The screen keeps the user icon and device info from repeating within a second of wall time. */
	private static void pastClickGuard() throws InterruptedException {
		// Uses a real sleep because the guard measures wall time, which idling the looper does not
		// advance.
		Thread.sleep(1000);
	}

	@Test
	public void drawerHeaderAndTilesOpenTheirTargets() throws Exception {
		BackendServer server = AppRun.server();
		server.addAccount("drawer@example.com", "secret12");
		// The colour 0x3366cc is opaque in the decoded bitmap, so it reads back as 0xff3366cc.
		server.setProfile("drawer@example.com", "Drawer Tester", 0x3366cc);
		main = MainScreen.withLogin(server.login("drawer@example.com", "secret12"));

		// header: the name and the picture from the profile
		ImageView picture = main.findViewById(R.id.launcher_gnb_img_user);
		// The picture loads asynchronously, so the test polls until a bitmap is set and its pixel
		// at (16,16) carries the profile colour.
		MainScreen.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(16, 16) == 0xff3366cc);
		assertEquals("Drawer Tester", ((TextView) main.findViewById(R.id.launcher_gnb_txt_user)).getText().toString());

		// the drawer opens and closes
		DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);
		View drawer = main.findViewById(R.id.drawer);
		click(main, R.id.launcher_main_img_menu);
		// Lets the drawer animation finish before isDrawerOpen is read.
		MainScreen.drawFrames(main);
		assertTrue(drawerLayout.isDrawerOpen(drawer));
		click(main, R.id.launcher_gnb_layout_out);
		MainScreen.drawFrames(main);
		assertFalse(drawerLayout.isDrawerOpen(drawer));

		// profile with a session
		main.findViewById(R.id.launcher_gnb_img_user).performClick();
		// The profile screen is started for a result with request code 456, so it is read from the
		// for-result queue.
		ShadowActivity.IntentForResult profile = shadowOf(main).getNextStartedActivityForResult();
		assertStarts(MyProfileActivity.class, profile.intent);
		assertEquals(456, profile.requestCode);

		assertStarts(PartnerActivity.class, click(main, R.id.launcher_gnb_layout_partner));
		assertStarts(HelpActivity.class, click(main, R.id.launcher_gnb_layout_help));
		Intent settings = click(main, R.id.launcher_gnb_layout_settings);
		assertStarts(SettingsActivity.class, settings);
		// A missing extra would read -1, so 0 proves the screen set it.
		assertEquals(0, settings.getIntExtra("activity", -1));
		assertViews(main.getString(R.string.tittle_url), click(main, R.id.launcher_gnb_layout_www));
		assertViews(main.getString(R.string.shop_url), click(main, R.id.launcher_main_img_store));
		// The drawer item and the tile share the same URL.
		assertViews("https://watch-guide.example/gear", click(main, R.id.launcher_gnb_layout_gear));
		assertViews("https://watch-guide.example/gear", click(main, R.id.launcher_service_galaxywatch));

		// sound: voice 2 <-> 1, with its icon, stored
		assertIcon(R.drawable.ic_header_sound);
		click(main, R.id.launcher_main_img_sound);
		assertIcon(R.drawable.ic_header_mute);
		// Reloads the shared model from the stored preferences, so the assert checks the saved
		// voice and not only the value in memory: mute saves 1, sound saves 2.
		TittleApplication.get_sharedSettingModel().getPreferences(main);
		assertEquals(1, TittleApplication.get_sharedSettingModel().getVoice());
		click(main, R.id.launcher_main_img_sound);
		assertIcon(R.drawable.ic_header_sound);
		TittleApplication.get_sharedSettingModel().getPreferences(main);
		assertEquals(2, TittleApplication.get_sharedSettingModel().getVoice());

		// not connected: E6 golf, simulator and device info only say so
		assertDisconnected(R.id.launcher_gnb_layout_e6golf);
		assertDisconnected(R.id.launcher_service_e6golf);
		assertDisconnected(R.id.launcher_gnb_layout_simul);
		// Puts the device-info click more than a second after the earlier guarded click.
		pastClickGuard();
		assertDisconnected(R.id.launcher_gnb_layout_device);

		// connected, as UartService reports it; the connect progress runs to 100
		LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(UartService.ACTION_GATT_CONNECTED));
		ProgressBar progress = main.findViewById(R.id.launcher_main_progress);
		// The connect progress is updated asynchronously; 100 marks the connection as complete for
		// the screen.
		MainScreen.waitFor(() -> progress.getProgress() == 100);

		// E6 golf: the guide dialog until "never", then E6Activity
		assertNull(click(main, R.id.launcher_gnb_layout_e6golf));
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide instanceof E6GuideDialog && guide.isShowing());
		// OK starts E6Activity and dismisses the dialog, but the next click shows the guide again.
		guide.findViewById(R.id.e6_guide_ok).performClick();
		assertStarts(E6Activity.class, shadowOf(main).getNextStartedActivity());
		assertFalse(guide.isShowing());
		assertNull(click(main, R.id.launcher_service_e6golf));
		// After "never", the third click starts E6Activity directly with no dialog.
		guide.findViewById(R.id.e6_guide_never).performClick();
		assertStarts(E6Activity.class, shadowOf(main).getNextStartedActivity());
		assertStarts(E6Activity.class, click(main, R.id.launcher_gnb_layout_e6golf));
		assertFalse(guide.isShowing());

		// simulator: the store dialog, then the app once installed
		assertNull(click(main, R.id.launcher_gnb_layout_simul));
		assertEquals(main.getString(R.string.gnb_simulator_info), positive());
		// While the package is not installed, its store page is opened.
		assertViews("market://details?id=com.ULike.TittleSimulator", shadowOf(main).getNextStartedActivity());
		MainScreen.install("com.ULike.TittleSimulator");
		// Once the package is installed, the tile launches it instead of the store.
		assertEquals("com.ULike.TittleSimulator", click(main, R.id.launcher_service_simulator).getComponent().getPackageName());

		// device info: the state request; the sensor's state packet then opens DeviceActivity
		pastClickGuard();
		assertNull(click(main, R.id.launcher_gnb_layout_device));
		// The packet arrives on the TX characteristic, the channel the screen reads sensor data
		// from.
		LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(UartService.ACTION_DATA_AVAILABLE)
				.putExtra(UartService.EXTRA_UUID, UartService.TX_CHAR_UUID.toString())
				.putExtra(UartService.EXTRA_DATA, new byte[]{0x04, 0x01, 0x50, 0x55}));
		// Gives the screen time to handle the packet before the started activity is read.
		MainScreen.idleFor(10);
		assertStarts(DeviceActivity.class, shadowOf(main).getNextStartedActivity());

		// swing analysis: the store dialog, then the app once installed
		assertNull(click(main, R.id.launcher_gnb_layout_anal));
		assertEquals(main.getString(R.string.gnb_simulator_info), positive());
		assertViews("market://details?id=com.mellatec.tittle", shadowOf(main).getNextStartedActivity());
		MainScreen.install("com.mellatec.tittle");
		assertEquals("com.mellatec.tittle", click(main, R.id.launcher_service_tittle).getComponent().getPackageName());

		// profile without a session: the sign-in prompt logs out and returns to IndexActivity
		StaticData.removeUserInfo(main);
		pastClickGuard();
		assertNull(click(main, R.id.launcher_gnb_img_user));
		assertEquals(main.getString(R.string.profile_login), positive());
		assertStarts(IndexActivity.class, shadowOf(main).getNextStartedActivity());
		// Accepting the prompt finishes the main screen as well as starting IndexActivity.
		assertTrue(main.isFinishing());
	}
}
