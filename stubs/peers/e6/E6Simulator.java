// Stand-in for the TruGolf E6 simulator, the host program on a PC that the app's E6Client talks to:
// TCP (127.0.0.1, port 2483 by default), UTF-8 JSON frames each ending in a 0x00 byte.
// Run by hand: java -cp <test classes + cp> e6.E6Simulator [port]   (prints every frame it receives)
package e6;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class E6Simulator {
	public static final int DEFAULT_PORT = 2483;
	// The developer id and secret key the simulator knows the app by (the values E6Client sends / hashes with).
	public static final String DEVELOPER_ID = "YOUR_DEVELOPER_ID";
	public static final String SECRET_KEY = "YOUR_SECRET_KEY";

	private final List<JSONObject> received = new ArrayList<>();
	private final List<Socket> sockets = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();
	private ServerSocket server;
	private Thread acceptThread;
	private volatile Session current;
	private volatile boolean log = false;

	public static void main(String[] args) throws Exception {
		E6Simulator sim = new E6Simulator();
		sim.log = true;
		sim.start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("E6 simulator listening on 127.0.0.1:" + sim.port());
		Thread.currentThread().join();
	}

	/** Listens on 127.0.0.1:port (0 = any free port); returns the bound port. */
	public synchronized int start(int port) throws Exception {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		acceptThread = new Thread(this::acceptLoop, "e6-sim-accept");
		acceptThread.setDaemon(true);
		acceptThread.start();
		return server.getLocalPort();
	}

	public int port() {
		return server == null ? -1 : server.getLocalPort();
	}

	public synchronized void stop() {
		try {
			if (server != null) server.close();
		} catch (Exception ignored) {
		}
		synchronized (sockets) {
			for (Socket s : sockets) {
				try {
					s.close();
				} catch (Exception ignored) {
				}
			}
			sockets.clear();
		}
		current = null;
	}

	/** True while the latest client that sent a Handshake has passed the Challenge check. */
	public boolean isAuthenticated() {
		Session s = current;
		return s != null && s.authenticated;
	}

	/** Copy of every JSON message received so far, in arrival order. */
	public List<JSONObject> received() {
		synchronized (received) {
			return new ArrayList<>(received);
		}
	}

	// ---- messages the simulator sends on request (false when no client is there) ----

	public boolean sendPlayerData(String club, String handed) {
		return send(obj("Type", "DataModified", "PlayerData", obj("Club", club, "Handed", handed)));
	}

	public boolean sendDistanceToPin(double distance) {
		return send(obj("Type", "DataModified", "EnvironmentData", obj("DistanceToPin", distance)));
	}

	public boolean sendArm() {
		return send(obj("Type", "SimCommand", "Command", "Arm"));
	}

	public boolean sendDisarm() {
		return send(obj("Type", "SimCommand", "Command", "Disarm"));
	}

	public boolean sendSwingMode(int swingMode) {
		return send(obj("Type", "SwingModeData", "swingmode", String.valueOf(swingMode)));
	}

	public boolean sendSwingSetting(int settingMode) {
		return send(obj("Type", "SwingSettingData", "settingmode", String.valueOf(settingMode)));
	}

	private boolean send(JSONObject message) {
		Session s = current;
		return s != null && s.write(message);
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				synchronized (sockets) {
					sockets.add(socket);
				}
				Thread t = new Thread(new Session(socket), "e6-sim-client");
				t.setDaemon(true);
				t.start();
			} catch (Exception e) {
				return;
			}
		}
	}

	static String md5Hex(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	/** One connection; a port-scan probe just reaches end of stream and ends here. */
	private class Session implements Runnable {
		final Socket socket;
		OutputStream out;
		String challenge = "";
		volatile boolean authenticated = false;

		Session(Socket socket) {
			this.socket = socket;
		}

		synchronized boolean write(JSONObject message) {
			try {
				byte[] text = message.toString().getBytes(StandardCharsets.UTF_8);
				out.write(text);
				out.write(0);
				out.flush();
				if (log) System.out.println(">> " + message);
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		public void run() {
			try {
				out = socket.getOutputStream();
				InputStream in = socket.getInputStream();
				ByteArrayOutputStream frame = new ByteArrayOutputStream();
				int b;
				while ((b = in.read()) != -1) {
					if (b != 0) {
						frame.write(b);
						continue;
					}
					String text = new String(frame.toByteArray(), StandardCharsets.UTF_8).trim();
					frame.reset();
					if (text.length() > 0) handle(text);
				}
			} catch (Exception ignored) {
			} finally {
				try {
					socket.close();
				} catch (Exception ignored) {
				}
				synchronized (sockets) {
					sockets.remove(socket);
				}
				if (current == this) current = null;
			}
		}

		void handle(String text) throws Exception {
			if (log) System.out.println("<< " + text);
			JSONObject message;
			try {
				message = new JSONObject(text);
			} catch (Exception e) {
				return;
			}
			synchronized (received) {
				received.add(message);
			}
			String type = message.optString("Type");
			if ("Handshake".equals(type)) {
				current = this;
				authenticated = false;
				challenge = Long.toHexString(random.nextLong());
				write(obj("Type", "Handshake", "Challenge", challenge));
			} else if ("Challenge".equals(type)) {
				authenticated = DEVELOPER_ID.equals(message.optString("Developer"))
						&& md5Hex(challenge + SECRET_KEY).equals(message.optString("Hash"));
				write(obj("Type", "Authentication", "Success", authenticated));
			} else if ("Ping".equals(type)) {
				write(obj("Type", "Pong"));
			}
		}
	}
}
