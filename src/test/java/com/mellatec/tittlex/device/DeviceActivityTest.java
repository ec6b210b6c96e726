package com.mellatec.tittlex.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.mellatec.tittlex.AppRun;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.util.StaticData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import device.TittleSensor;

/** The device screen, opened from the main screen's device item with the sensor stand-in connected. */
@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {

	@Test
	public void deviceInfoLocatePowerOffAndUpdate() throws Exception {
		try (TittleSensor sensor = new TittleSensor("C4:7F:51:00:00:18", "tittle-t", -50)) {
			sensor.setFirmware("1.4.0"); // the stand-in backend has 1.5.0 for tittle-t
			sensor.powerOn();
			Activity main = AppRun.main().get();
			AppRun.runUntil(() -> "1.4.0".equals(StaticData.getPreferencesStr(main, "firmware", "")), 30000);
			Activity device = openDevice(main);

			assertEquals("tittle-t", text(device, R.id.device_txt_name));
			assertEquals("C4:7F:51:00:00:18", text(device, R.id.device_txt_address));
			assertEquals("v 1.4.0", text(device, R.id.device_txt_firmware));
			AppRun.runUntil(() -> "80%".equals(text(device, R.id.device_txt_battery)), 10000);

			sensor.clearWritten();
			device.findViewById(R.id.device_btn_locate).performClick();
			assertEquals(0x07, sensor.awaitCommand(0x07, 30000)[0]); // queued behind the main screen's set-up packets, 1 s each

			// Newer firmware at the backend: the update prompt names both versions.
			ShadowAlertDialog.reset();
			device.findViewById(R.id.device_button_update).performClick();
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(device.getString(R.string.popup_firmware_msg2, "1.4.0", "1.5.0"), shadowOf(prompt).getMessage().toString());
			prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

			// Power off only after its confirm: the sensor gets "##OFF" and the screen closes.
			device.findViewById(R.id.device_button_off).performClick();
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(device.getString(R.string.device_off_info), shadowOf(confirm).getMessage().toString());
			assertFalse(sensor.written().stream().anyMatch(p -> p[0] == 0x23));
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertEquals('O', sensor.awaitCommand(0x23, 30000)[2]);
			AppRun.runUntil(() -> device.isFinishing() && !sensor.connected(), 5000);
		}
	}

	@Test
	public void updateNotOfferedWhenCurrent() throws Exception {
		try (TittleSensor sensor = new TittleSensor("C4:7F:51:00:00:19", "tittle-t", -50)) {
			sensor.setFirmware("1.5.0");
			sensor.powerOn();
			Activity main = AppRun.main().get();
			AppRun.runUntil(() -> "1.5.0".equals(StaticData.getPreferencesStr(main, "firmware", "")), 30000);
			Activity device = openDevice(main);
			ShadowAlertDialog.reset();
			device.findViewById(R.id.device_button_update).performClick();
			assertEquals(device.getString(R.string.firmware_already), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
	}

	/** The device item asks the sensor for its state (0x0A, queued behind the main screen's set-up packets); its answer opens the device screen. */
	private static Activity openDevice(Activity main) throws Exception {
		AppRun.runUntil(() -> LauncherActivityEx.getConnectionState() == 2, 10000);
		main.findViewById(R.id.launcher_gnb_layout_device).performClick();
		AppRun.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 30000);
		return AppRun.follow(main).get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
