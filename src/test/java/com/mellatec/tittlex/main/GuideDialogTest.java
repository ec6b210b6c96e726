/*
 * Checks that the main screen's guide dialog shows each entry of the raw guide resource as the
 * resource describes it, and that its buttons start the right targets. The test opens the screen
 * as a guest with one package installed, parses the same resource with Gson to get the expected
 * entries, and waits until the screen's own background read has run. It clicks three tiles in
 * turn, checks the dialog against the matching entry, and closes it each time. It then shows the
 * remaining entries directly on the last dialog instance. The assert helpers read the shared
 * `main` and `guide` fields, so the test must set both before calling them.
 */
package com.mellatec.tittlex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.main.data.GuideData;
import com.mellatec.tittlex.main.data.GuideResult;
import com.mellatec.tittlex.main.ui.GuideDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The service guide that the main screen's E6 PC, E6 iOS and Open device tiles show, from raw/service_info. */
@RunWith(RobolectricTestRunner.class)
public class GuideDialogTest {
	/**
	 * These four arrays are parallel, with five slots each: slot i of one belongs to slot i of the
	 * others.
	 */
	private static final int[] DEVICES = {R.id.guide_txt_device1, R.id.guide_txt_device2, R.id.guide_txt_device3, R.id.guide_txt_device4, R.id.guide_txt_device5};
	private static final int[] FUNCTIONS = {R.id.guide_txt_function1, R.id.guide_txt_function2, R.id.guide_txt_function3, R.id.guide_txt_function4, R.id.guide_txt_function5};
	/**
	 * Function rows are checked for visibility on their container while their text is read from
	 * FUNCTIONS; device and app slots check visibility on the text view itself.
	 */
	private static final int[] FUNCTION_ROWS = {R.id.guide_ll_function1, R.id.guide_ll_function2, R.id.guide_ll_function3, R.id.guide_ll_function4, R.id.guide_ll_function5};
	private static final int[] APPS = {R.id.guide_txt_app1, R.id.guide_txt_app2, R.id.guide_txt_app3, R.id.guide_txt_app4, R.id.guide_txt_app5};

	private Activity main;
	/**
	 * Set by the test from the latest dialog before any assert helper runs; assertRuns also reads
	 * `main` to find the intent a click started.
	 */
	private GuideDialog guide;

	/** A text shows when the entry has it, and is hidden when blank. */
	private void assertText(int view, int id, String text) {
		// Whitespace counts as blank, so "  " expects GONE, while " Open " expects VISIBLE with
		// the text " Open " unchanged.
		boolean shown = text != null && !text.trim().isEmpty();
		assertEquals(shown ? View.VISIBLE : View.GONE, guide.findViewById(view).getVisibility());
		if (shown)
			assertEquals(text, ((TextView) guide.findViewById(id)).getText().toString());
	}

	/**
	 * A null list, or a list shorter than five, expects the extra slots hidden; a list of two
	 * expects slots 3 to 5 GONE.
	 */
	private void assertList(int[] views, int[] ids, List<String> texts) {
		for (int i = 0; i < ids.length; i++)
			assertText(views[i], ids[i], texts != null && i < texts.size() ? texts.get(i) : null);
	}

	private void assertEntry(GuideData e) {
		assertTrue(guide.isShowing());
		assertEquals(e.getTitle(), ((TextView) guide.findViewById(R.id.guide_txt_title)).getText().toString());
		assertText(R.id.guide_txt_device, R.id.guide_txt_device, e.getDevice());
		assertList(DEVICES, DEVICES, e.getDevices());
		assertText(R.id.guide_txt_function, R.id.guide_txt_function, e.getFunction());
		assertList(FUNCTION_ROWS, FUNCTIONS, e.getFunctions());
		assertText(R.id.guide_txt_description, R.id.guide_txt_description, e.getDescription());
		assertText(R.id.guide_txt_app, R.id.guide_txt_app, e.getApp());
		assertList(APPS, APPS, e.getApps());
		assertText(R.id.guide_txt_caution, R.id.guide_txt_caution, e.getCaution());
		assertText(R.id.guide_txt_detail, R.id.guide_txt_detail, e.getDetail());
		assertText(R.id.guide_btn_left, R.id.guide_btn_left, e.getButton1());
		assertText(R.id.guide_btn_right, R.id.guide_btn_right, e.getButton2());
		// The divider shows only when both buttons have labels; for example, "Open" and "" expect
		// GONE.
		assertEquals(e.getButton1().isEmpty() || e.getButton2().isEmpty() ? View.GONE : View.VISIBLE, guide.findViewById(R.id.guide_btn_line).getVisibility());
		// Each click consumes the next started intent, so each assertRuns reads the intent that
		// its own click produced.
		assertRuns(R.id.guide_btn_left, e.getRun1());
		assertRuns(R.id.guide_btn_right, e.getRun2());
	}

	/** The button opens a web page, starts one of the app's screens, or starts an app (installed) or its store page. */
	private void assertRuns(int button, String run) {
		guide.findViewById(button).performClick();
		// Runs the work the click posted to the main looper before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(main).getNextStartedActivity();
		if (run.isEmpty()) {
			assertEquals(null, started);
		} else if (run.startsWith("http")) {
			assertEquals(Uri.parse(run), started.getData());
		} else if (run.startsWith("com.mellatec.tittlex")) {
			assertEquals(run, started.getComponent().getClassName());
		} else if (run.equals("com.mellatec.tittle")) {
			assertEquals(run, started.getComponent().getPackageName());
		} else {
			assertEquals(Uri.parse("market://details?id=" + run), started.getData());
		}
	}

	@Test
	public void guideShowsEachEntryAndItsButtonsRunTheirTargets() throws Exception {
		MainScreen.install("com.mellatec.tittle");
		main = MainScreen.asGuest();
		// The expected values come straight from the resource file, not from the dialog's own
		// parse; the file must hold nine entries.
		List<GuideData> entries = new Gson().fromJson(new InputStreamReader(main.getResources().openRawResource(R.raw.service_info), "UTF-8"), GuideResult.class).getUs();
		assertEquals(9, entries.size());
		// the screen reads the guide in the background (AsyncTask's serial executor): wait until that queue has passed
		CountDownLatch read = new CountDownLatch(1);
		// The serial executor runs its tasks one at a time, in order, so the latch counts down
		// only after the tasks queued before it, including the screen's read. The test waits at
		// most 30 seconds.
		AsyncTask.SERIAL_EXECUTOR.execute(read::countDown);
		assertTrue(read.await(30, TimeUnit.SECONDS));

		int[] tiles = {R.id.launcher_service_e6pc, R.id.launcher_service_e6ios, R.id.launcher_service_opendevice};
		// shown[t] is the index of the entry that tiles[t] opens.
		int[] shown = {GuideDialog.SERVICE_GUIDE_E6_PC, GuideDialog.SERVICE_GUIDE_E6_IOS, GuideDialog.SERVICE_GUIDE_OPEN_DEVICE};
		for (int t = 0; t < tiles.length; t++) {
			main.findViewById(tiles[t]).performClick();
			guide = (GuideDialog) ShadowDialog.getLatestDialog();
			assertEntry(entries.get(shown[t]));
			guide.findViewById(R.id.guide_btn_x).performClick();
			assertFalse(guide.isShowing());
		}
		// the entries that no tile of this screen opens, on the same dialog
		for (int i = GuideDialog.SERVICE_GUIDE_TITTLE_TRAINER; i <= GuideDialog.SERVICE_GUIDE_E6_GOLF; i++) {
			guide.show(i);
			assertEntry(entries.get(i));
		}
		assertTrue(GuideDialog.isTittleOrSimulatorOrFungolf);
	}
}
