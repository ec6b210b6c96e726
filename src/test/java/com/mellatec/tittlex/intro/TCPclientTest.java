package com.mellatec.tittlex.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TCPclientTest {
	/** A server at the given address gets the client's 43-character line and its one-line reply is the task's result. */
	@Test
	public void sendsItsLineToTheGivenAddressAndReturnsTheReply() throws Exception {
		try (ServerSocket server = new ServerSocket(8087, 1, InetAddress.getByName("127.0.0.1"))) {
			CompletableFuture<Socket> peer = new CompletableFuture<Socket>();
			CompletableFuture<String> received = CompletableFuture.supplyAsync(() -> {
				try {
					Socket socket = server.accept();
					peer.complete(socket);
					InputStream in = socket.getInputStream();
					byte[] line = new byte[43];
					for (int n = 0, r; n < line.length; n += r)
						if ((r = in.read(line, n, line.length - n)) < 0)
							break;
					socket.getOutputStream().write("A0007^OK^\n".getBytes(StandardCharsets.US_ASCII));
					return new String(line, StandardCharsets.US_ASCII);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});

			Object reply = new TCPclient("127.0.0.1").execute().get(10, TimeUnit.SECONDS);

			assertEquals("A0043^SBH0001^20210120^132410^S^181^0.3^05^", received.get(10, TimeUnit.SECONDS));
			assertEquals("A0007^OK^", reply);
			Socket socket = peer.get();
			socket.setSoLinger(true, 0); // a reset ends the client's reader thread
			socket.close();
		}
	}

	/** With nothing listening at the address the task ends without a reply. */
	@Test
	public void noServerGivesNoReply() throws Exception {
		assertNull(new TCPclient("127.0.0.1").execute().get(10, TimeUnit.SECONDS));
	}
}
