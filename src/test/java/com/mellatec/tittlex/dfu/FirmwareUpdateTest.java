package com.mellatec.tittlex.dfu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.mellatec.tittlex.AppRun;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import device.TittleSensor;

/** A newer firmware at the backend than the sensor reports leads, after the prompt, to the DFU hand-off. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
	private static final String EXTRA = "no.nordicsemi.android.dfu.extra.";

	@Test
	public void newerFirmwareIsDownloadedAndHandedToDfuServiceAndItsFailureReturned() throws Exception {
		try (TittleSensor sensor = new TittleSensor("C4:7F:51:00:00:19", "tittle-t", -50)) {
			sensor.setFirmware("1.4.0"); // the backend has 1.5.0 for tittle-t
			sensor.powerOn();
			ActivityController<? extends Activity> mainScreen = AppRun.main();
			Activity main = mainScreen.get();

			// The version packet leads to the prompt; OK sends 0x03 and hands over to PopupDfuManager.
			String text = main.getString(R.string.popup_firmware_msg2, "1.4.0", "1.5.0");
			AppRun.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& text.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 20000);
			// The user reads the prompt while the main screen's set-up packets go out: 0x03 is queued behind them, and
			// the hand-off disconnects 2 s after OK whether or not it has gone.
			CountDownLatch setUp = AppRun.serialDone();
			AppRun.runUntil(() -> setUp.getCount() == 0, 20000);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			sensor.awaitCommand(0x03, 5000);
			sensor.powerOff(); // it reboots into its bootloader
			sensor.advertiseAs(TittleSensor.DFU_NAME);
			sensor.powerOn();
			ShadowActivity.IntentForResult[] popupStart = new ShadowActivity.IntentForResult[1]; // (the launcher's start of the main screen is listed too)
			AppRun.runUntil(() -> {
				for (ShadowActivity.IntentForResult r; popupStart[0] == null && (r = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
					if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(PopupDfuManager.class.getName()))
						popupStart[0] = r;
				}
				return popupStart[0] != null;
			}, 10000);
			ShadowActivity.IntentForResult started = popupStart[0];
			assertEquals(2000, started.requestCode);
			assertEquals(AppRun.server().url() + "/files/firmware/tittle_t_fw_1.5.0.bin", started.intent.getStringExtra("contenst"));
			assertEquals(sensor.address(), started.intent.getStringExtra("address"));

			// PopupDfuManager: download, scan for the DFU target, start DfuService with the file and the init packet.
			assertTrue(main.isFinishing()); // ActivityTask.clear() after the hand-off
			mainScreen.pause().stop().destroy();
			while (shadowOf(AppRun.app()).getNextStartedService() != null) ; // the main screen's services
			Activity popup = Robolectric.buildActivity(PopupDfuManager.class, started.intent).setup().get();
			AppRun.runUntil(() -> shadowOf(AppRun.app()).peekNextStartedService() != null, 30000);
			Intent dfu = shadowOf(AppRun.app()).getNextStartedService();
			assertEquals(DfuService.class.getName(), dfu.getComponent().getClassName());
			assertEquals(sensor.address(), dfu.getStringExtra(EXTRA + "EXTRA_DEVICE_ADDRESS"));
			assertEquals(TittleSensor.DFU_NAME, dfu.getStringExtra(EXTRA + "EXTRA_DEVICE_NAME"));
			File image = new File(dfu.getStringExtra(EXTRA + "EXTRA_FILE_PATH"));
			assertEquals(new File(popup.getFilesDir(), "tittle_t_fw_1.5.0.bin"), image);
			assertArrayEquals(AppRun.server().firmwareImage("FW15"), Files.readAllBytes(image.toPath()));
			File init = new File(dfu.getStringExtra(EXTRA + "EXTRA_INIT_FILE_PATH"));
			assertTrue(init.getPath().endsWith("/tittle/uldb/Application.dat"));
			assertTrue(init.length() > 0);
			try (InputStream served = new URL(AppRun.server().url() + "/files/firmware/Application.dat").openStream()) {
				assertArrayEquals(readAll(served), Files.readAllBytes(init.toPath()));
			}

			// Android's part: run each DfuService the popup starts. Nordic's service finds no DFU service on the
			// stand-in, so every attempt fails; the popup retries, then reports the failure and returns false.
			ShadowAlertDialog.reset();
			String failed = popup.getString(R.string.dfu_popup_msg_failed);
			int attempts = 0;
			for (Intent next = dfu; next != null; next = shadowOf(AppRun.app()).getNextStartedService()) {
				assertEquals(DfuService.class.getName(), next.getComponent().getClassName());
				attempts++;
				Robolectric.buildService(DfuService.class, next).create().startCommand(0, attempts);
				fastUntil(() -> shadowOf(AppRun.app()).peekNextStartedService() != null || ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
			}
			assertEquals(11, attempts);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(failed, shadowOf(dialog).getMessage().toString());
			assertFalse(popup.isFinishing());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(popup.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
			assertFalse(shadowOf(popup).getResultIntent().getBooleanExtra("result", true));
			assertEquals(sensor.address(), shadowOf(popup).getResultIntent().getStringExtra("address"));
		}
	}

	/** Without the init packet in the phone's storage the popup reports it and closes; DfuService is not started. */
	@Test
	public void withoutInitPacketNoDfuServiceStarts() throws Exception {
		try (TittleSensor sensor = new TittleSensor("C4:7F:51:00:00:20", TittleSensor.DFU_NAME, -50)) {
			sensor.powerOn();
			BluetoothAdapter.getDefaultAdapter().enable();
			new File(Environment.getExternalStorageDirectory(), "tittle/uldb/Application.dat").delete();
			Activity popup = Robolectric.buildActivity(PopupDfuManager.class, popupIntent(sensor.address())).setup().get();
			AppRun.runUntil(popup::isFinishing, 30000);
			assertEquals(popup.getString(R.string.not_app_info), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertNull(shadowOf(AppRun.app()).getNextStartedService());
		}
	}

	/** Back while the popup scans for the DFU target ends the scan and what it had scheduled. */
	@Test
	public void backWhileScanningEndsTheScan() throws Exception {
		BluetoothAdapter.getDefaultAdapter().enable();
		ActivityController<PopupDfuManager> controller = Robolectric.buildActivity(PopupDfuManager.class, popupIntent("C4:7F:51:00:00:21")).setup();
		ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
		AppRun.runUntil(() -> !adapter.getLeScanCallbacks().isEmpty(), 30000);
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		assertTrue(adapter.getLeScanCallbacks().isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static Intent popupIntent(String address) {
		return new Intent(AppRun.app(), PopupDfuManager.class)
				.putExtra("contenst", AppRun.server().url() + "/files/firmware/tittle_t_fw_1.5.0.bin").putExtra("address", address);
	}

	/** Runs the main looper with its clock moving ten times faster than real time (the popup's retry delays), while the DFU service's thread works in real time. */
	private static void fastUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out after " + timeoutMs + " ms");
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}
}
