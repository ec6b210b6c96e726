/*
 * Checks that the main screen fills its service list from the server's answer and marks packages
 * already on the device with a play label. A tap on a row either starts the installed app or opens
 * the introduce dialog with the entry's texts, images and store link. The helpers wait for three
 * rows, read texts from a row or dialog, tap a row and return the started intent, and test a pixel
 * of a loaded image. The test then points the tittle.server property at a closed port and at an
 * error path, to show that the list is rebuilt from the answer stored under service_introduce; the
 * property is put back in finally.
 */
package com.mellatec.tittlex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.mellatec.tittlex.AppRun;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.main.ui.IntroduceDialog;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.util.StaticData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

/** The service list from the server's /intro/introduce, its taps and the introduce dialog. */
@RunWith(RobolectricTestRunner.class)
public class ServiceListTest {
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static RecyclerView filledList(Activity main) {
		RecyclerView list = main.findViewById(R.id.launcher_main_service_list);
		// Waits until the adapter is set and exactly three rows are laid out, because the answer
		// used here lists three services; any other count keeps polling until AppRun.idleUntil
		// times out.
		MainScreen.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
		// Once rows show, the empty-list message must be hidden.
		assertEquals(View.GONE, main.findViewById(R.id.launcher_main_txt_null).getVisibility());
		return list;
	}

	/** Row i: service name, PC or mobile card, action label. */
	private static void assertRow(RecyclerView list, int i, String name, String card, String action) {
		View row = list.getChildAt(i);
		assertEquals(name, text(row, R.id.launcher_main_txt_software));
		assertEquals(card, text(row, R.id.launcher_main_txt_osgb));
		assertEquals(action, text(row, R.id.launcher_main_txt_install));
	}

	private static Intent tap(Activity main, RecyclerView list, int i) {
		list.getChildAt(i).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(main).getNextStartedActivity();
	}

	private static boolean shows(ImageView image, int rgb) {
		// Returns false while no bitmap is loaded yet, so a waitFor on this keeps polling instead
		// of failing.
		if (!(image.getDrawable() instanceof BitmapDrawable) || ((BitmapDrawable) image.getDrawable()).getBitmap() == null)
			return false;
		// The pixel at (16, 16) must equal the opaque form of rgb: for 0x2e7d32 it must read
		// 0xff2e7d32. Any other colour or any transparency returns false.
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(16, 16) == (0xff000000 | rgb);
	}

	@Test
	public void serviceListFillsMarksInstalledAppsAndIntroducesTheOthers() throws Exception {
		// Installed before the screen opens, so FunGolf's row reads Play while the other rows keep
		// Install and View.
		MainScreen.install("kr.co.Okongolf.FunGolf");
		Activity main = MainScreen.asGuest();
		RecyclerView list = filledList(main);
		assertRow(list, 0, "Tittle Simulator", "PC", "Install");
		assertRow(list, 1, "FunGolf", "Mobile", "Play");
		assertRow(list, 2, "E6 Connect", "PC", "View");

		// installed: the app starts
		Intent funGolf = tap(main, list, 1);
		assertEquals("kr.co.Okongolf.FunGolf", funGolf.getComponent().getPackageName());
		// The launch intent must carry FLAG_ACTIVITY_NEW_TASK.
		assertTrue((funGolf.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// not installed: the introduce dialog with the entry's texts and images, and its store page
		Intent store = tap(main, list, 0);
		// The same tap starts the market details page for the entry's package and also shows the
		// dialog, which is checked next.
		assertEquals(Uri.parse("market://details?id=com.ULike.TittleSimulator"), store.getData());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof IntroduceDialog && dialog.isShowing());
		View d = dialog.getWindow().getDecorView();
		assertEquals("Tittle Simulator", text(d, R.id.introduce_txt_service_name));
		assertEquals("Android", text(d, R.id.introduce_txt_os1));
		assertEquals("Windows", text(d, R.id.introduce_txt_os2));
		assertEquals("Mobile", text(d, R.id.introduce_txt_platform1));
		assertEquals("PC", text(d, R.id.introduce_txt_platform2));
		assertEquals("Tittle", text(d, R.id.introduce_txt_device1));
		// The entry has no third device, so this view is left empty.
		assertEquals("", text(d, R.id.introduce_txt_device3));
		assertEquals("Basic: free", text(d, R.id.introduce_txt_license_basic));
		assertEquals("Premium: paid", text(d, R.id.introduce_txt_license_premium));
		assertEquals("Install", text(d, R.id.introduce_btn_play));
		// The two images load off the main thread, so the test polls until each shows its expected
		// colour.
		MainScreen.waitFor(() -> shows(d.findViewById(R.id.introduce_img_device), 0x2e7d32) && shows(d.findViewById(R.id.introduce_img_connect), 0x1565c0));
		// Dismissed so that the next tap's latest dialog is the new one.
		dialog.dismiss();

		// no package: the Windows store link
		Intent windows = tap(main, list, 2);
		assertEquals(Intent.ACTION_VIEW, windows.getAction());
		// The link is built on the running server's address, so the expected value is built from
		// AppRun.server().url() too.
		assertEquals(Uri.parse(AppRun.server().url() + "/files/img/service_device.png"), windows.getData());
		assertEquals("E6 Connect", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.introduce_txt_service_name));

		// server out of reach: the last answer, with installed apps marked anew
		MainScreen.install("com.ULike.TittleSimulator");
		// Kept so that finally can restore the property for later tests.
		String server = System.getProperty("tittle.server");
		// Binding port 0 takes a free port, and closing it at once leaves an address where nothing
		// listens, so requests fail to connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("tittle.server", "http://127.0.0.1:" + closed.getLocalPort());
		}
		try {
			// A fresh screen with the same intent makes a new request against the unreachable
			// address.
			Activity offline = Robolectric.buildActivity(LauncherActivityEx.class, main.getIntent()).setup().get();
			RecyclerView cached = filledList(offline);
			// Row 0 now reads Play because TittleSimulator was installed after the answer was
			// stored, so install state is checked again for each row.
			assertRow(cached, 0, "Tittle Simulator", "PC", "Play");
			assertRow(cached, 1, "FunGolf", "Mobile", "Play");

			// an error answer without a message (404): the last answer, here with an entry without a first OS
			JsonObject last = JsonParser.parseString(StaticData.getPreferencesStr(main, "service_introduce", "")).getAsJsonObject();
			// Drops os1 from the second stored entry; the row must still be built from it.
			last.getAsJsonArray("introduce_info").get(1).getAsJsonObject().remove("os1");
			StaticData.savePreferencesStr(main, "service_introduce", last.toString());
			// Appending /gone makes the server answer with an error status.
			System.setProperty("tittle.server", server + "/gone");
			RecyclerView failing = filledList(Robolectric.buildActivity(LauncherActivityEx.class, main.getIntent()).setup().get());
			assertEquals("FunGolf", text(failing.getChildAt(1), R.id.launcher_main_txt_software));
		} finally {
			// Restored in finally so that a failed assertion cannot leave later tests pointed at
			// the closed port.
			System.setProperty("tittle.server", server);
		}
	}
}
