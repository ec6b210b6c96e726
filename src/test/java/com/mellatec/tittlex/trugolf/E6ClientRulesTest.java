package com.mellatec.tittlex.trugolf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.mellatec.tittlex.AppRun;
import com.mellatec.tittlex.trugolf.data.E6Client;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The rules E6Client holds for talking to the E6 simulator. */
@RunWith(RobolectricTestRunner.class)
public class E6ClientRulesTest {

	/**
	 * E6Client's framing (NUL-ended UTF-8 frames, trimmed, empty ones dropped), its simulator club-name rules, and the
	 * end of the link when the simulator closes it.
	 */
	@Test
	public void framingAndClubNameRules() throws Exception {
		List<String> events = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 300 || msg.what == 500 || msg.what == 800)
					events.add(msg.what + " " + msg.obj);
			}
		};
		try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			peer.setSoTimeout(5000);
			E6Client client = E6Client.getInstance(AppRun.app(), handler);
			client.setServer("127.0.0.1", peer.getLocalPort());
			client.start();
			try (Socket s = peer.accept()) {
				s.setSoTimeout(5000);
				InputStream in = s.getInputStream();
				OutputStream out = s.getOutputStream();
				// each message goes out as its text and one NUL byte
				assertEquals("{\"Type\":\"Handshake\"}", readFrame(in));
				// a frame may come in pieces; it ends only at NUL (a newline does not end it); blanks are trimmed,
				// empty frames dropped, and a frame that is not JSON is only logged
				write(out, " {\"Type\":\"Pong\"");
				Thread.sleep(300);
				write(out, "}\n");
				Thread.sleep(300);
				AppRun.idleUntil(() -> true, 0);
				assertTrue(events.toString(), events.isEmpty());
				write(out, "\0\0 \0not json\0");
				AppRun.idleUntil(() -> events.size() >= 2, 5000);
				assertEquals("[500 {\"Type\":\"Pong\"}, 500 not json]", events.toString());
				// the simulator's club names: spaces dropped, 2Wood→3Wood, 4Wood→5Wood, 6/8/9Wood→7Wood, 1/2/3Iron→4Iron,
				// matched on the club's name, short name or type (also when the simulator's hand changes); an unknown name
				// changes nothing
				String[] names = {"2 Wood", "4Wood", "8 Wood", "1Iron", "7 Iron", "LW", "SWedge", "Hybrid", "Putter"};
				StringBuilder frames = new StringBuilder();
				for (String name : names)
					frames.append("{\"Type\":\"DataModified\",\"PlayerData\":{\"Club\":\"").append(name).append("\",\"Handed\":\"Right\"}}\0");
				frames.append("{\"Type\":\"DataModified\",\"PlayerData\":{\"Club\":\"PW\",\"Handed\":\"Left\"}}\0");
				events.clear();
				write(out, frames.toString());
				AppRun.idleUntil(() -> events.size() >= 19, 5000);
				List<String> clubs = new ArrayList<>();
				for (String e : events)
					if (e.startsWith("800 "))
						clubs.add(e.substring(4));
				assertEquals("[3 Wood, 5 Wood, 7 Wood, 4 Iron, 7 Iron, Lob Wedge, Gap Wedge, Putter, Pitching Wedge]", clubs.toString());
				// the simulator closes the connection: the link ends and says so
				s.close();
				AppRun.idleUntil(() -> events.contains("300 null") && !E6Client.isConnected(), 5000);
			} finally {
				client.stop();
				AppRun.idleUntil(() -> !E6Client.isConnected(), 5000);
				client.removeHandler(handler);
			}
		}
	}

	private static void write(OutputStream out, String text) throws Exception {
		out.write(text.getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	private static String readFrame(InputStream in) throws Exception {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		for (int b = in.read(); b != 0; b = in.read()) {
			if (b < 0)
				throw new AssertionError("stream ended before NUL");
			frame.write(b);
		}
		return frame.toString("UTF-8");
	}
}
