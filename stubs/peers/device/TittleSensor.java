// Stand-in for the Tittle BLE swing sensor, the GATT peripheral the app's UartService talks to, played through
// Robolectric's Bluetooth shadows (test scope). Use it from the test (main) thread.
//   new TittleSensor(address[, name, rssi]) (name "Tittle", rssi -60 by default); powerOn() starts it: while on and not
//     connected it answers every LE scan callback registered on the default adapter every 100 ms with its device and a
//     scan record holding its complete local name (AD type 0x09). advertiseAs(name) changes the name, e.g. DFU_NAME
//     ("tittleFu") for the firmware-update target.
//   GATT: Nordic UART service (RX 6e400002 written by the phone, TX 6e400003 notified, with its CCCD) and Device
//     Information (Firmware Revision String 0x2A26 = firmware(), readable; setFirmware("a.b.c")). The app's connectGatt
//     is answered with STATE_CONNECTED on the main looper, only while the sensor is on. connected().
//   Commands the app writes to RX are recorded: written(), commands(cmd), first(cmd), clearWritten(), and
//     awaitCommand(cmd, ms), which runs the main looper (its clock moving with real time) until one with that command
//     byte arrives. It acts on them: 0x0C club request -> type 1 club; 0x12 version request -> type 6 version;
//     0x0A state sync -> keeps the distance / head-speed units, answers type 4 battery; 0x18 manual club -> keeps the
//     club (club()); 0x1C -> keeps the hand (hand()); "##OFF" (23 23 4F 46 46) -> powers off. Others are only recorded.
//   Packets it sends on TX when asked: sendClub(code), sendSwing(distance, headSpeed, tempo, path, face, type,
//     sensorSpeed, release) in the units last synced, send(raw bytes); packet(type, ...)
//     builds [type][len][payload][XOR of the earlier bytes]. Sending while not connected or notifying throws.
//   Link: drop() loses the link but keeps advertising; powerOff() / close() loses it and stops advertising.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class TittleSensor implements AutoCloseable {
	public static final UUID UART_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	public static final UUID DEVICE_INFO = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
	public static final UUID FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
	public static final String DFU_NAME = "tittleFu";

	private final BluetoothDevice device;
	private final ShadowBluetoothAdapter adapter;
	private final int rssi;
	private final List<byte[]> written = new ArrayList<>();
	private volatile String name;
	private volatile boolean on;
	private volatile boolean connected;
	private volatile boolean notifying;
	private volatile BluetoothGatt gatt;
	private volatile BluetoothGattCallback app;
	private BluetoothGattCharacteristic tx;
	private Thread advertiser;

	private String firmware = "0.8.1";
	private int club = 1;
	private int battery = 80;
	private int hand;
	private int distanceUnit = 1;   // 1 m, 2 yd (set by 0x0A)
	private int headSpeedUnit = 4;  // 3 mph, 4 m/s (set by 0x0A)

	public TittleSensor(String address) {
		this(address, "Tittle", -60);
	}

	public TittleSensor(String address, String name, int rssi) {
		BluetoothAdapter a = BluetoothAdapter.getDefaultAdapter();
		this.adapter = shadowOf(a);
		this.device = a.getRemoteDevice(address);
		this.rssi = rssi;
		this.name = name;
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
	}

	public String address() {
		return device.getAddress();
	}

	public synchronized String firmware() {
		return firmware;
	}

	public synchronized void setFirmware(String version) {
		firmware = version;
	}

	public synchronized int club() {
		return club;
	}

	public synchronized int hand() {
		return hand;
	}

	public boolean connected() {
		return connected;
	}

	/** Starts advertising (and accepting connections). */
	public synchronized TittleSensor powerOn() {
		if (on) return this;
		on = true;
		advertiser = new Thread(this::advertise, "TittleSensor-adv");
		advertiser.setDaemon(true);
		advertiser.start();
		return this;
	}

	/** Stops advertising and drops any link. */
	public void powerOff() {
		Thread t;
		synchronized (this) {
			on = false;
			t = advertiser;
			advertiser = null;
		}
		if (t != null) t.interrupt();
		drop();
	}

	@Override
	public void close() {
		powerOff();
	}

	/** Advertises under another name from now on (e.g. DFU_NAME after a reboot into the bootloader). */
	public void advertiseAs(String newName) {
		name = newName;
		shadowOf(device).setName(newName);
	}

	/** The link is lost (out of range); the sensor stays on and keeps advertising. */
	public void drop() {
		BluetoothGatt g = gatt;
		if (g != null && connected) {
			connected = false;
			notifying = false;
			new Handler(Looper.getMainLooper()).post(() -> shadowOf(g).notifyDisconnection(address()));
		}
	}

	private void advertise() {
		while (on) {
			if (!connected) {
				byte[] n = name.getBytes(StandardCharsets.UTF_8);
				byte[] record = new byte[5 + n.length];
				record[0] = 2; record[1] = 0x01; record[2] = 0x06;            // flags: LE general discoverable, no BR/EDR
				record[3] = (byte) (n.length + 1); record[4] = 0x09;           // complete local name
				System.arraycopy(n, 0, record, 5, n.length);
				BluetoothAdapter.LeScanCallback[] scanners;
				try {
					scanners = adapter.getLeScanCallbacks().toArray(new BluetoothAdapter.LeScanCallback[0]);
				} catch (RuntimeException busy) { // the set changed under us; next round
					scanners = new BluetoothAdapter.LeScanCallback[0];
				}
				for (BluetoothAdapter.LeScanCallback cb : scanners)
					cb.onLeScan(device, rssi, record);
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	// connectGatt from the app: publish the services and answer the connection.
	private void accept(BluetoothGatt g) {
		ShadowBluetoothGatt sg = shadowOf(g);
		BluetoothGattService uart = new BluetoothGattService(UART_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		BluetoothGattCharacteristic t = new BluetoothGattCharacteristic(TX, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		t.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		uart.addCharacteristic(rx);
		uart.addCharacteristic(t);
		BluetoothGattService info = new BluetoothGattService(DEVICE_INFO, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic fw = new BluetoothGattCharacteristic(FIRMWARE_REVISION,
				BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
		fw.setValue(firmware().getBytes(StandardCharsets.US_ASCII));
		info.addCharacteristic(fw);
		sg.addDiscoverableService(uart);
		sg.addDiscoverableService(info);
		sg.allowCharacteristicNotification(t);
		tx = t;
		app = sg.getGattCallback();
		sg.setGattCallback(new Peer());
		if (!on) return; // nobody answers: the connection attempt just never completes
		gatt = g;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!on) return;
			connected = true;
			sg.notifyConnection(address());
		});
	}

	// Sits between the shadow GATT and the app's callback: sees what the app writes and what the link does.
	private class Peer extends BluetoothGattCallback {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			connected = newState == BluetoothProfile.STATE_CONNECTED;
			if (!connected) notifying = false;
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
			app.onCharacteristicRead(g, c, value, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			app.onCharacteristicRead(g, c, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			if (CCCD.equals(d.getUuid()))
				notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			app.onDescriptorWrite(g, d, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			byte[] packet = c.getValue() == null ? new byte[0] : c.getValue().clone();
			if (RX.equals(c.getUuid())) {
				synchronized (written) {
					written.add(packet);
					written.notifyAll();
				}
			}
			app.onCharacteristicWrite(g, c, status);
			if (RX.equals(c.getUuid())) command(packet);
		}
	}

	private void command(byte[] p) {
		if (p.length == 0) return;
		if (p.length >= 5 && p[0] == 0x23 && p[1] == 0x23 && p[2] == 'O' && p[3] == 'F' && p[4] == 'F') {
			powerOff();
			return;
		}
		switch (p[0]) {
			case 0x0C:
				notify(packet(1, club()), false);
				break;
			case 0x12:
				notify(version(), false);
				break;
			case 0x0A:
				synchronized (this) {
					distanceUnit = p[2];
					headSpeedUnit = p[3];
				}
				notify(packet(4, battery), false);
				break;
			case 0x18:
				synchronized (this) {
					club = p[2] & 0xff;
				}
				break;
			case 0x1C:
				synchronized (this) {
					hand = p[2];
				}
				break;
			default:
				break;
		}
	}

	// ---- what the sensor sends -------------------------------------------------------------------------------

	/** Type 1: the club the sensor is set to (1 Driver .. 15 Putter). */
	public void sendClub(int code) {
		synchronized (this) {
			club = code;
		}
		notify(packet(1, code), true);
	}

	/**
	 * Type 2: one swing, 20 bytes, in the units last synced by 0x0A. Distance and head speed in hundredths, tempo in
	 * tenths, path and face in tenths of a degree (negative = left, sent as direction 5; right is 6), sensor speed in
	 * hundredths, release rate in %.
	 */
	public byte[] sendSwing(double distance, double headSpeed, double tempo, double path, double face, int swingType,
			double sensorSpeed, int release) {
		int d = (int) Math.round(distance * 100), hs = (int) Math.round(headSpeed * 100);
		int cp = (int) Math.round(Math.abs(path) * 10), fa = (int) Math.round(Math.abs(face) * 10);
		int ss = (int) Math.round(sensorSpeed * 100);
		int du, hu;
		synchronized (this) {
			du = distanceUnit;
			hu = headSpeedUnit;
		}
		byte[] p = packet(2, du, d >> 8, d, hu, hs >> 8, hs, (int) Math.round(tempo * 10), path < 0 ? 5 : 6, cp >> 8, cp,
				face < 0 ? 5 : 6, fa >> 8, fa, swingType, ss >> 8, ss, release);
		notify(p, true);
		return p;
	}

	/** Sends raw bytes as they are (for packets of any shape). */
	public void send(byte... raw) {
		notify(raw, true);
	}

	private byte[] version() {
		String v = firmware();
		return packet(6, v.charAt(0), v.charAt(2), v.charAt(4));
	}

	/** [type][payload length][payload...][XOR of all earlier bytes]. */
	public static byte[] packet(int type, int... payload) {
		byte[] p = new byte[payload.length + 3];
		p[0] = (byte) type;
		p[1] = (byte) payload.length;
		for (int i = 0; i < payload.length; i++)
			p[i + 2] = (byte) payload[i];
		byte x = 0;
		for (int i = 0; i < p.length - 1; i++)
			x ^= p[i];
		p[p.length - 1] = x;
		return p;
	}

	// A notification on TX, delivered as the framework does (value set on the characteristic, then the callback).
	private synchronized void notify(byte[] p, boolean asked) {
		if (!connected || !notifying) {
			if (asked) throw new IllegalStateException("sensor cannot notify: connected=" + connected + ", notifying=" + notifying);
			return;
		}
		tx.setValue(p);
		app.onCharacteristicChanged(gatt, tx, p.clone());
	}

	// ---- what the app wrote ----------------------------------------------------------------------------------

	/** Every packet the app wrote to RX since the start (or clearWritten), in order. */
	public List<byte[]> written() {
		synchronized (written) {
			return new ArrayList<>(written);
		}
	}

	public void clearWritten() {
		synchronized (written) {
			written.clear();
		}
	}

	/** The packets written with command byte cmd. */
	public List<byte[]> commands(int cmd) {
		List<byte[]> out = new ArrayList<>();
		for (byte[] p : written())
			if (p.length > 0 && (p[0] & 0xff) == cmd) out.add(p);
		return out;
	}

	/** The first packet written with command byte cmd, or null. */
	public byte[] first(int cmd) {
		List<byte[]> l = commands(cmd);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Runs the main looper (its clock moving with real time) until the app has written a packet with cmd. */
	public byte[] awaitCommand(int cmd, long timeoutMs) {
		long start = System.currentTimeMillis(), last = start;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			byte[] p = first(cmd);
			if (p != null) return p;
			long now = System.currentTimeMillis();
			if (now - start > timeoutMs)
				throw new AssertionError(String.format("no command 0x%02X within %d ms; written: %d packets", cmd, timeoutMs, written().size()));
			synchronized (written) {
				try {
					written.wait(10);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
			now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
		}
	}
}
