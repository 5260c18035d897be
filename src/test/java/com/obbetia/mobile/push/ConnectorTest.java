/*
 * Runs the push Connector end to end against PushServerStandIn. An App listener supplies the MAC
 * and the user id and collects pushed messages. The test then waits for a login, a push and its
 * ack, a dropped link followed by a second login, and a restart that logs in a third time without
 * registering again. start and stop bring the server up and down around each test. stop also halts
 * Sky's request timer and the push, so each test begins without them running.
 */
package com.obbetia.mobile.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.obbetia.comm.Sky;
import com.obbetia.comm.SkyManager;
import com.obbetia.push.inter.HandMsgListener;
import com.obbetia.push.inter.LoginPushServerListener;
import com.obbetia.push.inter.MessageData;
import com.obbetia.standin.PushServerStandIn;

/** The push client (Connector) against the push server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConnectorTest {

	static final long USER = 4711;

	PushServerStandIn server;

	@Before
	public void start() throws Exception {
		server = PushServerStandIn.start();
	}

	@After
	public void stop() {
		Sky.commEngine.stopRequestTimer();
		SkyManager.stopSkyPush();
		server.stop();
	}

	@Test
	public void logsInReceivesAcksAndLogsInAgainAfterADrop() throws Exception {
		final CountDownLatch loggedIn = new CountDownLatch(1);
		final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<String>();
		class App implements HandMsgListener, LoginPushServerListener {
			public String getSystemMac() { return "0a1b2c3d4e5f"; }
			public long getUserIDFromApp() { return USER; }
			public void handMsg(MessageData msg) { received.add(msg.getMessageContent()); }
			public void loginPushServerCompleted() { loggedIn.countDown(); }
		}
		App app = new App();
		// a 50 ms tick instead of 500, so the keep-alive poll (120 ticks) that finds the drop comes in 6 s
		Sky.skyWaitTime = 50;
		// as MainActivity.intPushConnector
		Connector.getConnector().setContext(RuntimeEnvironment.getApplication());
		Connector.getConnector().setListener(app, app);
		Connector.getConnector().initConnector();
		Connector.getConnector().startConnector();

		assertTrue(loggedIn.await(20, TimeUnit.SECONDS));
		long id = server.push(USER, "{\"cmd\":\"router online\"}");
		assertEquals("{\"cmd\":\"router online\"}", received.poll(10, TimeUnit.SECONDS));
		// The ack is checked by polling, since it is only asserted to arrive eventually.
		await(() -> server.isAcked(id));

		server.drop(USER);
		// The Connector must find the drop on its own and log in again, which the server counts as
		// login 2.
		await(() -> server.logins(USER) == 2);
		server.push(USER, "after the drop");
		assertEquals("after the drop", received.poll(10, TimeUnit.SECONDS));

		// a new start of the client logs in with the password kept at registration, and registers no more
		SkyManager.stopSkyPush();
		Connector.getConnector().initConnector();
		Connector.getConnector().startConnector();
		await(() -> server.logins(USER) == 3);
		assertEquals(1, server.registrations(USER));
	}

	/**
	 * Polls every 100 ms for up to 300 tries, about 30 s, then asserts once more, so a success on
	 * the last check still passes.
	 */
	static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(done.getAsBoolean());
	}
}
