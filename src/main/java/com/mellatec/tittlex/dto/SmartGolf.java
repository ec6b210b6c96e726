/*
 * Describes a nearby Bluetooth device by name, address and signal strength, and is built by
 * filtering scanned devices by name. It implements Serializable, so instances can be written with
 * Java serialization.
 */
package com.mellatec.tittlex.dto;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;

/**
 * Smart Golf 스펙 정보를 담을 데이터 VO
 */

public class SmartGolf implements Serializable {

	
	private static final long serialVersionUID = 1L;

	String deviceName;
	String deviceAddress;
	int rssi;
	/**
	 * No setter exists for battery, so it reads 0 unless a class in this package assigns it
	 * directly.
	 */
	int battery;
	
	
	public SmartGolf() {
		
	}
	
	public SmartGolf( String deviceName, String deviceAddress, int rssi) {

		this.deviceName = deviceName;
		this.deviceAddress = deviceAddress;
		this.rssi = rssi;
		initData();
	}
	
	/**
	 * Removes spaces from the name and compares it, ignoring case, with three accepted names, so a
	 * device named Smart Caddie matches. A null device or a null name yields null, and a matching
	 * entry keeps the name with its original spacing.
	 */
	public static SmartGolf getSmartGolf(BluetoothDevice device, int rssi) {
		if(device == null) return null;
		
		String name = device.getName();
		device.getAddress();

		if(name != null) {
			name = name.replaceAll(" ", "");
		}

		if ("SmartCaddie".equalsIgnoreCase(name) ||
				"SmartMarker".equalsIgnoreCase(name) ||
				"SmartGolf".equalsIgnoreCase(name)) {
			return new SmartGolf(device.getName(), device.getAddress(), rssi);
		}

		return null;
	}
	
	
	private void initData() {
		
	}
	
	public int getBattery() {
		return battery;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public int getRssi() {
		return rssi;
	}

	/**
	 * Two entries match when their addresses are equal; if this object's address is null, it never
	 * matches.
	 */
	public boolean isEqualDevice(SmartGolf device) {
		if (device == null) return false;
		return deviceAddress != null && deviceAddress.equals(device.getDeviceAddress());
	}
	
	@Override
	public String toString() {
		return String.format("name: %s, addr: %s, rssi: %d", deviceName, deviceAddress, rssi);
	}
}
