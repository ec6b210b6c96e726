package com.mellatec.tittlex.simulator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mellatec.tittlex.AppRun;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.service.UartService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class TittleSimulatorDataTest {
	/** The app's UART service, keeping each packet that BleInterface hands it for the sensor. */
	public static class RecordingUart extends UartService {
		final List<byte[]> sent = Collections.synchronizedList(new ArrayList<byte[]>());

		@Override
		public void setRxPacket(byte[] value) {
			sent.add(value.clone());
			super.setRxPacket(value);
		}
	}

	/** The main screen, fed the sensor's club, swing, raw and impact packets, writes the swing with its raw data for the
	 *  simulator (swing2.txt); the simulator's club and mode files are read back and sent to the sensor as club-select
	 *  and setting packets. */
	@Test
	public void mainScreenWritesSimulatorFilesAndSendsTheSimulatorsClubAndModes() throws Exception {
		RecordingUart uart = Robolectric.buildService(RecordingUart.class).create().get();
		Activity main = AppRun.guest(uart).get();
		File dir = new File(Environment.getExternalStorageDirectory(), "tittle");

		notify(main, 0x01, 0x01, 0x01, 0x01); // club: driver
		// swing: 150 yd, head speed 40.00, tempo 3.0, path R 2.5, face L 1.2, type 1, sensor 35.00, release 85 %
		notify(main, 0x02, 0x11, 0x02, 0x3A, 0x98, 0x04, 0x0F, 0xA0, 0x1E, 0x06, 0x00, 0x19, 0x05, 0x00, 0x0C, 0x01, 0x0D, 0xAC, 0x55, 0xE5);
		notify(main, 0x0A, 0x10, 0, 10, 0, 20, 0, 30, 0, 40, 0, 50, 0, 60, 1, 0, 0, 0, 0x3B); // raw data, step 1
		notify(main, 0x0C, 0x10, 0, 1, 0, 2, 0, 3, 0, 4, 0, 5, 0, 6, 1, 0, 0, 0, 0x04); // last impact chunk
		CountDownLatch written = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(written::countDown); // after the app's file writers, which run on that executor
		AppRun.idleUntil(() -> written.getCount() == 0, 20000);
		shadowOf(Looper.getMainLooper()).idle();

		String swing2 = read(new File(dir, "swing2.txt"));
		Map<String, String> swing = keys(swing2.substring(0, swing2.indexOf("Impact :")));
		assertEquals(1.48 * 40, num(swing, "BallSpeed"), 1e-4); // driver ratio x head speed
		assertEquals(13.2 + 40 / 94.0 * 1.32, num(swing, "LaunchAngle"), 1e-4); // slower than the driver's 94
		assertEquals(40 / 94.0 * 2600, num(swing, "BackSpin"), 1e-4);
		assertEquals(2.5, num(swing, "ClubAnglePath"), 1e-6);
		assertEquals(-1.2, num(swing, "ClubAngleFace"), 1e-6); // "L" is negative
		assertEquals(2.5, num(swing, "LaunchDirection"), 1e-6);
		assertTrue(swing2, swing2.endsWith("Impact : \n1, 2, 3, 4, 5, 6.\n\nReady : \n10, 20, 30, 40, 50, 60.\n"));

		uart.sent.clear();
		write(new File(dir, "simulatorclub.txt"), "ClubType : 7-Iron\nDistance : 152.5\nHoleNum : 3\n");
		write(new File(dir, "simulator_swingmode.txt"), "swingmode : 1\n");
		write(new File(dir, "simulator_mode.txt"), "mode : 2\n");
		long end = System.currentTimeMillis() + 20000;
		while (uart.sent.size() < 3 || new File(dir, "simulator_mode.txt").exists()) {
			assertTrue("sent " + uart.sent.size(), System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the poller looks every second
			Thread.sleep(20);
		}
		assertEquals(3, uart.sent.size());
		assertEquals(0x18, uart.sent.get(0)[0]);
		assertEquals(8, uart.sent.get(0)[2]); // 7-Iron
		assertArrayEquals(new byte[]{0x17, 0x16, 0, 0, 0, 1}, head(uart.sent.get(1))); // swing mode 1, simulator mode still 0
		assertArrayEquals(new byte[]{0x17, 0x16, 0, 0, 2, 1}, head(uart.sent.get(2)));
		assertEquals(152.5f, TittleSimulatorData.getmDistance(), 1e-6f);
		assertFalse(new File(dir, "simulatorclub.txt").exists());
		assertFalse(new File(dir, "simulator_swingmode.txt").exists());
	}

	private static void notify(Activity main, int... bytes) {
		byte[] data = new byte[bytes.length];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) bytes[i];
		Intent intent = new Intent(UartService.ACTION_DATA_AVAILABLE);
		intent.putExtra(UartService.EXTRA_UUID, UartService.TX_CHAR_UUID.toString());
		intent.putExtra(UartService.EXTRA_DATA, data);
		LocalBroadcastManager.getInstance(main).sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static byte[] head(byte[] packet) {
		byte[] head = new byte[6];
		System.arraycopy(packet, 0, head, 0, 6);
		return head;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** "Key : value,\n" lines. */
	private static Map<String, String> keys(String text) {
		Map<String, String> map = new HashMap<String, String>();
		for (String line : text.split(",\n|\n")) {
			int colon = line.indexOf(" : ");
			if (colon > 0)
				map.put(line.substring(0, colon), line.substring(colon + 3));
		}
		return map;
	}

	private static double num(Map<String, String> map, String key) {
		return Double.parseDouble(map.get(key));
	}
}
