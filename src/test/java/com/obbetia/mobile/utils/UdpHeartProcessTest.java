/*
 * Starts PushServerStandIn with a 1000 ms heartbeat interval and runs UdpHeartProcess.main. It
 * then polls for up to 10 s until the recorded heartbeats show a first one carrying 30000 and a
 * later one carrying 1000.
 */
package com.obbetia.mobile.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.obbetia.standin.PushServerStandIn;

/** UdpHeartProcess' main exchanges heartbeats with the status server and takes its interval. */
@RunWith(RobolectricTestRunner.class)
public class UdpHeartProcessTest {

	@Test
	public void heartbeatsAreAnsweredAndTakeTheServersInterval() throws Exception {
		PushServerStandIn server = PushServerStandIn.start();
		server.heartbeatInterval = 1000;
		try {
			UdpHeartProcess.main(new String[0]);
			// the first heartbeat says 30 s; the answer "hb|1000" makes the next one come at once, saying 1 s
			boolean changed = false;
			for (int i = 0; i < 100 && !changed; i++) {
				Thread.sleep(100);
				synchronized (server) {
					// Each entry must read as twelve lowercase hex digits, the interval in ms, and
					// one more token.
					changed = server.heartbeats.size() > 1
							&& server.heartbeats.get(0).matches("[0-9a-f]{12} 30000 \\S+")
							&& server.heartbeats.get(server.heartbeats.size() - 1).matches("[0-9a-f]{12} 1000 \\S+");
				}
			}
			assertTrue(changed);
		} finally {
			server.stop();
		}
	}
}
