package com.obbetia.deservice1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.obbetia.deservice1.api.ConnectResponce;
import com.obbetia.deservice1.api.Device;
import com.obbetia.deservice1.api.OnSearchListener;
import com.obbetia.standin.RouterLanStandIn;

/** The LAN device service: discover, connect, send, keep alive (tests run in ./netns-run). */
@RunWith(RobolectricTestRunner.class)
public class LanDeviceServiceTest {

	private RouterLanStandIn router;
	private final SRTDEUDPServiceClient client = new SRTDEUDPServiceClient();
	/**
	 * Shared between the listener installed by connect and the tests that poll it; it holds at
	 * most 20 strings, and add on a full queue throws.
	 */
	private final BlockingQueue<String> events = new ArrayBlockingQueue<String>(20);

	@After
	public void tearDown() {
		client.disconnect();
		// Only some tests start the router, so it can still be null here.
		if (router != null) router.cleanup();
	}

	private void startRouter() throws Exception {
		// The name, device type, mac and uid given here are the values
		// findSPsReportsTheRouterAndItsDevinfo expects back from a search.
		router = new RouterLanStandIn("ObbetiaRouter", 3, "router", "AABBCCDDEEFF", "1234", "0");
		router.init();
	}

	/**
	 * Collects devices from the search callbacks, and end appends null as an end marker.
	 */
	private List<Device> find() {
		final List<Device> found = new ArrayList<Device>();
		client.findSPs(1000, new OnSearchListener() {
			public void DeviceSearched(Device d) { found.add(d); }
			public void end() { found.add(null); }
		});
		// The last entry must be that null, which holds only if findSPs called end before
		// returning; removing it leaves just the devices, and if end never ran on an empty list,
		// remove throws.
		assertEquals(null, found.remove(found.size() - 1));
		return found;
	}

	private Device connect() {
		// The listener goes in before connectSP so no event from the new link is missed:
		// onReceiveInfo is recorded as its three arguments joined by spaces, an interruption as
		// "interrupted", and data as its toString.
		client.setInfoListener(new SRTDEListener() {
			public void onConnected(SRTDEService s, String n) {}
			public void onDisConnected(SRTDEService s, String n) {}
			public void onInterrupted(SRTDEService s, String n) { events.add("interrupted"); }
			public void onReceiveInfo(String t, String a, String v) { events.add(t + " " + a + " " + v); }
			public String onQueryInfo(String a) { return null; }
			public void onRecvData(SRTDEData d) { events.add(d.toString()); }
		});
		Device device = find().get(0);
		assertEquals(ConnectResponce.CONNECTED, client.connectSP(device, 3000, "phone"));
		return device;
	}

	@Test
	public void findSPsReportsTheRouterAndItsDevinfo() throws Exception {
		startRouter();
		List<Device> found = find();
		assertEquals(1, found.size());
		Device device = found.get(0);
		assertEquals("ObbetiaRouter", device.getName());
		assertEquals("127.0.0.1", device.getIp());
		assertTrue(device.getService().contains("ServerService"));
		// devinfo is JSON text that SRTDEData parses, and its mac, uid and device_type come from
		// the router's constructor arguments.
		SRTDEData devinfo = new SRTDEData(device.getDevinfo());
		assertEquals("AABBCCDDEEFF", devinfo.getStringValue("mac"));
		assertEquals("1234", devinfo.getStringValue("uid"));
		assertEquals("router", devinfo.getStringValue("device_type"));
	}

	@Test
	public void findSPsWithNoDeviceEndsEmpty() {
		assertTrue(find().isEmpty());
	}

	@Test
	public void sendDataReachesTheRouterAndItsReplyComesBack() throws Exception {
		startRouter();
		final BlockingQueue<SRTDEData> received = new ArrayBlockingQueue<SRTDEData>(5);
		// The handler both records what arrived and answers through the same service, so one link
		// is checked in both directions.
		router.setHandler(new RouterLanStandIn.Handler() {
			public void onData(SRTDEData data, SRTDEService service) {
				received.add(data);
				service.sendData("{\"type\":\"notify\",\"cmd\":\"refresh\",\"param\":\"ok\"}".getBytes());
			}
		});
		connect();
		// msg_content is itself JSON, sent as an escaped string inside the outer JSON.
		client.getSRTDEService("ServerService").sendData(
				"{\"type\":\"router\",\"transfer_mode\":\"wlan\",\"msg_content\":\"{\\\"cmdtype\\\":\\\"refresh\\\"}\"}".getBytes());
		SRTDEData data = received.poll(3, TimeUnit.SECONDS);
		assertNotNull(data);
		// After parsing, the field reads back as the unescaped inner JSON.
		assertEquals("{\"cmdtype\":\"refresh\"}", data.getStringValue("msg_content"));
		// The router's notify with type notify, cmd refresh and param ok reaches onReceiveInfo,
		// and connect's listener joins those values into this string.
		assertEquals("notify refresh ok", events.poll(3, TimeUnit.SECONDS));
	}

	@Test
	public void aQueryIsAnsweredWithTheListenersValue() {
		final List<String> sent = new ArrayList<String>();
		// Runs without a network: the connector only records each targeted send as "target text".
		SRTDEService service = new SRTDEService("ServerService");
		service.setConnector(new SRTDEConnector() {
			public void setBufferSize(int size) {}
			public void connect(String url, String name, int id) {}
			public void send(byte[] data, int offset, int len) {}
			public void send(String target, byte[] data, int offset, int len) { sent.add(target + " " + new String(data, offset, len)); }
			public boolean isConnected() { return true; }
			public int getPort() { return 0; }
			public void disconnect() {}
		});
		service.setListener(new SRTDEListener() {
			public void onConnected(SRTDEService s, String n) {}
			public void onDisConnected(SRTDEService s, String n) {}
			public void onInterrupted(SRTDEService s, String n) {}
			public void onReceiveInfo(String t, String a, String v) {}
			// Answers only the wlan query, and any other name gets null.
			public String onQueryInfo(String a) { return "wlan".equals(a) ? "on" : null; }
			public void onRecvData(SRTDEData d) {}
		});
		byte[] query = "{\"type\":\"query\",\"cmd\":\"wlan\"}".getBytes();
		// The third argument is the number of bytes of the array to read.
		service.onReceiveData("router", query, query.length);
		byte[] unknown = "{\"type\":\"query\",\"cmd\":\"other\"}".getBytes();
		service.onReceiveData("router", unknown, unknown.length);

		// The wlan query produced one reply to "router", while the null answer for "other"
		// produced none.
		assertEquals(1, sent.size());
		// Strips the "router " target prefix so only the reply body is parsed.
		SRTDEData reply = new SRTDEData(sent.get(0).substring("router ".length()));
		assertEquals("notify wlan on", reply.getStringValue("type") + " " + reply.getStringValue("cmd") + " " + reply.getStringValue("param"));
	}

	@Test
	public void connectSPToAServiceTheRouterLacksIsRefused() throws Exception {
		startRouter();
		// The device found advertises ServerService, and initService adds Other to it.
		Device device = find().get(0);
		device.initService("Other");
		// ServerService connects, then Other is refused
		assertEquals(ConnectResponce.REFUSED, client.connectSP(device, 3000, "phone"));
	}

	/** Beats go every 5 s; unanswered, the fifth wake-up (25 s) reports the link interrupted. */
	@Test(timeout = 40000)
	public void aliveCheckKeepsTheLinkAndAStoppedRouterIsInterrupted() throws Exception {
		startRouter();
		connect();
		// start is taken after connect, so the bounds below are measured from an established link.
		long start = System.currentTimeMillis();
		Thread.sleep(7000); // the first beat, at 5 s, is answered
		// Stops the router so later beats go unanswered.
		router.cleanup();
		// The poll gives up 33 s after start, inside the 40 s test timeout, and the next check
		// demands more than 27.5 s, so the report must fall in that window.
		assertEquals("interrupted", events.poll(33000 - (System.currentTimeMillis() - start), TimeUnit.MILLISECONDS));
		long after = System.currentTimeMillis() - start;
		assertTrue("interrupted after " + after + " ms", after > 27500);
	}

	@Test
	public void providerStartedFromItsMainAnswersSearchAndConnect() throws Exception {
		// Runs the provider's main in a child JVM with this JVM's java binary and class path, its
		// output merged into the test's.
		Process provider = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), SRTDEUDPServiceProvider.class.getName())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
		DatagramSocket socket = new DatagramSocket();
		try {
			// Each receive waits at most 300 ms, so 50 tries give the child JVM about 15 s to
			// start answering.
			socket.setSoTimeout(300);
			SRTDEData reply = null;
			// Repeats the search to the group address on port 1980 until a reply arrives.
			for (int i = 0; i < 50 && reply == null; i++) {
				reply = ask(socket, InetAddress.getByName("239.253.0.1"), 1980,
						"{\"command\":\"SQ\",\"services\":\"AliveService\"}");
			}
			assertNotNull(reply);
			assertEquals("SF", reply.getStringValue("command"));
			assertEquals("PCTestClient", reply.getStringValue("name"));
			assertEquals(100, reply.getIntValue("version"));
			reply = ask(socket, InetAddress.getByName("127.0.0.1"), 1980,
					"{\"command\":\"CONREQ\",\"client\":\"phone\",\"service\":\"AliveService\"}");
			assertEquals("accepted", reply.getStringValue("response"));
		} finally {
			// The socket is closed and the child process destroyed even when an assertion fails,
			// so the provider does not go on answering on port 1980 during later tests.
			socket.close();
			provider.destroy();
		}
	}

	/**
	 * Sends one datagram and reads at most one reply.
	 */
	private static SRTDEData ask(DatagramSocket socket, InetAddress to, int port, String text) throws Exception {
		socket.send(new DatagramPacket(text.getBytes(), text.length(), to, port));
		// DatagramSocket cuts a reply longer than 512 bytes down to 512.
		DatagramPacket packet = new DatagramPacket(new byte[512], 512);
		try {
			socket.receive(packet);
		} catch (java.net.SocketTimeoutException e) {
			// A timeout yields null so callers can retry.
			return null;
		}
		// Parses only the received length, not the whole 512-byte buffer.
		return new SRTDEData(packet.getData(), packet.getLength());
	}
}
