package com.mellatec.tittlex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import com.mellatec.tittlex.AppRun;
import com.mellatec.tittlex.service.BleDiscoverer;
import com.mellatec.tittlex.service.BleScanService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Rules of the helpers that no job's screen reaches as the case needs: speech, phone number, keyboard, Wi-Fi, BLE scan. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
	private final Application app = AppRun.app();

	/** An engine that holds the phone's own voice, language and country both, speaks. */
	@Test
	public void speaksInPhonesOwnVoice() {
		ShadowTextToSpeech.addLanguageAvailability(app.getResources().getConfiguration().locale);
		TTSManager.getInstance(app).release();
		TTSManager tts = TTSManager.getInstance(app);
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		tts.speak("Ready");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(List.of("Ready"), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
	}

	/** A SIM with an operator but no stored line number gives the placeholder number; hiding the keyboard with no view focused passes. */
	@Test
	public void phoneNumberAndKeyboardWithoutThem() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("SK Telecom");
		assertEquals("01000000000", UtilDevice.getPhoneNumber(app));
		UtilDevice.hideKeyboard(Robolectric.buildActivity(Activity.class).setup().get());
	}

	/** On an ordinary Wi-Fi network, hotspot off, the phone is on Wi-Fi; a new secured network is joined with its password, a saved one is not added again. */
	@Test
	public void wifiConnectionAndJoin() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo home = ShadowWifiInfo.newInstance();
		shadowOf(home).setSSID("Home");
		shadowOf(wifi).setConnectionInfo(home);
		assertTrue(UtilNetwork.IsConnectedWIFI(app));
		assertEquals("\"Home\"", UtilNetwork.getWifiAP(app));

		shadowOf(wifi).setScanResults(new ArrayList<>());
		UtilNetwork.connectToAP(app, "Cafe", "espresso");
		WifiConfiguration cafe = wifi.getConfiguredNetworks().get(0);
		assertEquals("\"espresso\"", cafe.preSharedKey);
		assertTrue(cafe.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
		UtilNetwork.connectToAP(app, "Cafe", "espresso"); // saved now
		assertEquals(1, wifi.getConfiguredNetworks().size());
	}

	/** The scan service destroyed mid-scan ends its scan timers; a sub-scan on a phone without Bluetooth starts nothing. */
	@Test
	public void bleScanEndsWithServiceAndNeedsAdapter() {
		long timers = timerThreads();
		ServiceController<BleScanService> scan = Robolectric.buildService(BleScanService.class).create();
		scan.get().startScan();
		assertEquals(timers + 1, timerThreads());
		scan.destroy();
		AppRun.idleUntil(() -> timerThreads() == timers, 5000);

		new BleDiscoverer(new ContextWrapper(app) {
			@Override
			public Object getSystemService(String name) {
				return Context.BLUETOOTH_SERVICE.equals(name) ? null : super.getSystemService(name);
			}
		}).startSubScan();
	}

	private static long timerThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}
}
