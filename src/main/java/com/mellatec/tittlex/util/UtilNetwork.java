/*
 * Answers connectivity questions about mobile data, the Wi-Fi client and the device's Wi-Fi
 * hotspot, joins an access point, classifies network security and reads local IPv4 addresses.
 * Hotspot state comes from getWifiAPState, which calls a hidden WifiManager method by reflection.
 * IsWifiAPConnnected builds on that state, and IsConnectedWIFI and IsNetConnnected check it first.
 * So a hotspot that is enabling or enabled makes Wi-Fi count as off but the network count as
 * connected. Every public method is static and takes a Context only to fetch system services, so
 * nothing is kept between calls.
 */
package com.mellatec.tittlex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.List;

public class UtilNetwork {
	private static final String TAG = "UtilNetwork";
	/**
	 * Names for hotspot states 0 to 4, in the same order as the WIFI_AP_STATE_ values below, so a
	 * state can index this array.
	 */
	private final String[] WIFI_STATE_TEXTSTATE = { "DISABLING", "DISABLED", "ENABLING", "ENABLED", "FAILED" };

	/**
	 * Hotspot states as getWifiAPState returns them after its offset correction; -1 means the
	 * hidden method could not be called.
	 */
	private static final int WIFI_AP_STATE_DISABLING = 0;
	private static final int WIFI_AP_STATE_DISABLED = 1;
	private static final int WIFI_AP_STATE_ENABLING = 2;
	private static final int WIFI_AP_STATE_ENABLED = 3;
	private static final int WIFI_AP_STATE_FAILED = 4;
	private static final int WIFI_AP_STATE_UNKNOWN = -1;

	/**
	 * Bit flags, so getSecurity on a ScanResult or capability string can return several at once,
	 * e.g. WPA plus WPA2 gives 4 | 8 = 12.
	 */
	public static final int SECURITY_NONE = 0;
	public static final int SECURITY_WEP = 1;
	public static final int SECURITY_EAP = 2;
	public static final int SECURITY_WPA = 4;
	public static final int SECURITY_WPA2 = 8;

	private UtilNetwork() {
	}

	/**
	 * True only when a mobile network entry exists and is connected; a device without mobile data
	 * gets null from getNetworkInfo and false here.
	 */
	public static boolean IsConnected3G(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo == null) {
			return false;
		}
		return networkInfo.isConnected();
	}

	/**
	 * An active hotspot makes this false even if the Wi-Fi network entry reports connected,
	 * because the hotspot check comes first.
	 */
	public static boolean IsConnectedWIFI(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!IsWifiAPConnnected(context)) {
			NetworkInfo networkInfo = cm
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfo == null) {
				return false;
			}
			return networkInfo.isConnected();
		}
		return false;

	}

	/**
	 * True whenever the hotspot is enabling or enabled, even with no active network; otherwise the
	 * active network's connected flag decides.
	 */
	public static boolean IsNetConnnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		if (IsWifiAPConnnected(context)) {
			return true;
		}

		if (activeNetworkInfo == null)
			return false;

		return activeNetworkInfo.isConnected();
	}

	/**
	 * getWifiAPState may be called twice, once per comparison, and each call goes through
	 * reflection again.
	 */
	public static boolean IsWifiAPConnnected(Context context) {
		if (getWifiAPState(context) == WIFI_AP_STATE_ENABLING
				|| getWifiAPState(context) == WIFI_AP_STATE_ENABLED)
			return true;
		else
			return false;
	}
	/**
	 * Joins the access point named ssid and returns whether enabling and reconnecting succeeded. A
	 * configured network with the same SSID is reused; otherwise a new WPA-PSK or open
	 * configuration is added.
	 */
	public static boolean connectToAP(Context context, String ssid, String password) {
		String log = "connectToAP() " + ssid + ", " + password;
		WifiManager manager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		// WifiConfiguration keeps SSID and pre-shared key as quoted strings, so both are wrapped
		// before matching configured entries or building a new one.
		ssid = "\"" + ssid + "\"";
		password = "\"" + password + "\"";

		WifiConfiguration base = null;
		List<WifiConfiguration> baseList = manager.getConfiguredNetworks();
		boolean connect = false;
		if (baseList != null && baseList.size() > 0) {
			// The first configured entry whose SSID matches is used; enableNetwork with true
			// disables the other networks so the device picks this one.
			for (WifiConfiguration wc : baseList) {
				log = "connectToAP() configured : " + wc.SSID;
				if (wc != null) {
					if (ssid.equals(wc.SSID)) {
						base = wc;
						manager.disconnect();
						connect = manager.enableNetwork(base.networkId, true);
						if (connect)
							connect = manager.reconnect();
						break;
					}
				}
			}
		}
		// The scan results do not change base, id or connect.
		List<ScanResult> scanList = manager.getScanResults();
		for (ScanResult sc : scanList) {
			if (sc.SSID.equals(ssid))
				log = "connectToAP() scan : " + sc.SSID;
		}

		// With no configured entry matching, a new network is built for the quoted SSID: WPA-PSK
		// with the quoted password as its key when a password is given, else open (KeyMgmt.NONE).
		if (base == null) {
			base = new WifiConfiguration();
			base.SSID = ssid;
			// Quoting adds two characters, so a length above 2 means a non-empty password; an
			// empty password becomes "\"\"", length 2, and gives an open network.
			if (password.length() > 2) {
				base.preSharedKey = password;
				base.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			} else
				base.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}

		// Only a new network is added; a configured entry was enabled above and keeps that result.
		// addNetwork returns -1 on failure, and connect then stays false.
		int id = (base.networkId == -1) ? manager.addNetwork(base) : -1;

		// A newly added network is persisted with saveConfiguration only when enabling and
		// reconnecting both succeed.
		if (id != -1) {
			manager.disconnect();
			connect = manager.enableNetwork(id, true);
			if (connect) {
				connect = manager.reconnect();
				if (connect)
					manager.saveConfiguration();
			}
		}
		return connect;
	}
	/**
	 * Returns the current connection info only while the Wi-Fi network entry is connected, else
	 * null.
	 */
	public static WifiInfo getCurrentWifiInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
			WifiManager manager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			return manager.getConnectionInfo();
		} else
			return null;
	}

	/**
	 * Reads flags from the capability string, e.g. "[WPA2-PSK-CCMP][ESS]" gives SECURITY_WPA2
	 * only; "WPA2-PSK" does not contain "WPA-PSK", so the two are told apart.
	 */
	public static int getSecurity(ScanResult result) {
		if (result == null)
			return SECURITY_NONE;
		String capa = result.capabilities;
		if (capa == null)
			return SECURITY_NONE;

		int security = SECURITY_NONE;

		if (capa.contains("WEP"))
			security |= SECURITY_WEP;

		if (capa.contains("WPA2-PSK"))
			security |= SECURITY_WPA2;

		if (capa.contains("WPA-PSK"))
			security |= SECURITY_WPA;

		if (capa.contains("EAP"))
			security |= SECURITY_EAP;

		return security;
	}

	/**
	 * Returns a single value, not a combination: WPA_PSK key management wins, then WPA_EAP or
	 * IEEE8021X as EAP, then a non-null first WEP key decides between WEP and none. This overload
	 * never returns SECURITY_WPA2.
	 */
	public static int getSecurity(WifiConfiguration wc) {
		if (wc == null)
			return SECURITY_NONE;

		int security = SECURITY_NONE;

		BitSet keyManager = wc.allowedKeyManagement;
		if (keyManager.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
			security = SECURITY_WPA;
		} else if (keyManager.get(WifiConfiguration.KeyMgmt.WPA_EAP)
				|| keyManager.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
			security = SECURITY_EAP;
		} else
			security = (wc.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_NONE;
		return security;
	}

	/**
	 * Same flag rules as the ScanResult overload, applied to a raw capability string.
	 */
	public static int getSecurity(String capa) {
		if (capa == null)
			return SECURITY_NONE;

		int security = SECURITY_NONE;

		if (capa.contains("WEP")) {
			security |= SECURITY_WEP;
		}
		if (capa.contains("WPA2-PSK")) {
			security |= SECURITY_WPA2;
		}
		if (capa.contains("WPA-PSK")) {
			security |= SECURITY_WPA;
		}
		if (capa.contains("EAP")) {
			security |= SECURITY_EAP;
		}
		return security;
	}

	/**
	 * SSID of the joined network, or null when Wi-Fi is not connected or the hotspot is active.
	 */
	public static String getWifiAP(Context context) {
		if (IsConnectedWIFI(context)) {
			WifiManager manager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			return manager.getConnectionInfo().getSSID();
		}
		return null;
	}

	/**
	 * Returns the hotspot state, e.g. a raw 13 becomes 3, WIFI_AP_STATE_ENABLED. Any exception,
	 * such as the hidden getWifiApState being absent or not invokable, yields
	 * WIFI_AP_STATE_UNKNOWN.
	 */
	private static int getWifiAPState(Context context) {

		try {
			WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			Method method = manager.getClass().getMethod("getWifiApState");

			int state = ((Integer) method.invoke(manager)).intValue();

			// some devices report the AP state offset by 10
			if (state >= 10)
				state = state - 10;

			return state;
		}

		catch (Exception e) {
			return WIFI_AP_STATE_UNKNOWN;
		}
	}

	/**
	 * Walks every network interface whose name contains "wlan" and returns the first non-loopback
	 * four-byte (IPv4) address as dotted text; null when none is found or listing interfaces
	 * fails.
	 */
	public static String getWifiApIPAddress(Context context) {
		try {

			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();

				if (intf.getName().contains("wlan")) {

					for (Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();

						if (!inetAddress.isLoopbackAddress()
								&& (inetAddress.getAddress().length == 4)) {
							inetAddress.getHostAddress();
							return inetAddress.getHostAddress();
						}

					}
				}

			}
		} catch (SocketException ex) {
			ex.toString();
		}
		return null;
	}

	public static String getWifiIPAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

		if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
			ipAddress = Integer.reverseBytes(ipAddress);
		}

		byte[] ipByteArray = BigInteger.valueOf(ipAddress).toByteArray();

		String ipAddressString;
		try {
			ipAddressString = InetAddress.getByAddress(ipByteArray)
					.getHostAddress();
		} catch (UnknownHostException ex) {
			ipAddressString = null;
		}
		return ipAddressString;
	}

	private static String intToIp(int i) {

		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + ((i >> 24) & 0xFF);
	}

	/**
	 * Turns the hotspot on or off through the hidden setWifiApEnabled with a null configuration,
	 * then waits for the state to settle. Returns the raw state read right after the call, or -1
	 * if reflection fails.
	 */
	private int setWifiApEnabled(Context context, boolean requestEnable) {
		String logTxt = "";

		logTxt = "*** setWifiApEnabled CALLED **** " + requestEnable;
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		// disable WiFi before enabling the AP
		if (requestEnable) {

			// When enabling, Wi-Fi client mode is switched off and given 1.5 seconds before the
			// hotspot is requested.
			if (wifiManager.getConnectionInfo() != null) {
				wifiManager.setWifiEnabled(false);
				try {
					Thread.sleep(1500);
				} catch (Exception e) {
				}
			}
		}

		// / *** disable wifi *** ///
		int res = -1;

		try {
			wifiManager.setWifiEnabled(false);
			Method apMethod = wifiManager.getClass().getMethod(
					"setWifiApEnabled", WifiConfiguration.class, boolean.class);
			apMethod.invoke(wifiManager, null, requestEnable);
			Method stateMethod = wifiManager.getClass().getMethod(
					"getWifiApState");
			res = (Integer) stateMethod.invoke(wifiManager);
		} catch (Exception e) {
			res = -1;

			logTxt = "wifiManager.setWiFiAPEnabled ERROR: " + e.getMessage();

		}

		if (requestEnable == false) {

			// Polls up to 10 times at 500 ms, about five seconds, while the hotspot is disabling,
			// enabled or failed. Wi-Fi is switched back on afterwards whether or not the wait
			// succeeded. An interrupted sleep does not count down.
			int countLoop = 10;
			// / *** wait for the AP to be turned off *** ///
			while (countLoop > 0) {
				if (getWifiAPState(context) == WIFI_AP_STATE_DISABLING
						|| getWifiAPState(context) == WIFI_AP_STATE_ENABLED
						|| getWifiAPState(context) == WIFI_AP_STATE_FAILED) {
					try {
						Thread.sleep(500);
						countLoop--;
					} catch (Exception e) {
					}
				} else {
					break;
				}

			}
			// / *** Turn on WiFi *** ///
			wifiManager.setWifiEnabled(true);

		} else if (requestEnable == true) {

			// The same bounded wait, here until the hotspot leaves enabling, disabled or failed;
			// nothing runs after it.
			int countLoop = 10;

			while (countLoop > 0) {
				if (getWifiAPState(context) == WIFI_AP_STATE_ENABLING
						|| getWifiAPState(context) == WIFI_AP_STATE_DISABLED
						|| getWifiAPState(context) == WIFI_AP_STATE_FAILED) {
					try {
						Thread.sleep(500);
						countLoop--;
					} catch (Exception e) {
					}
				} else {
					break;
				}

			}
		}
		return res;
	}
}
