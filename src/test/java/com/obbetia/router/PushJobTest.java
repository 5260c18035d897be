/*
 * Runs MainActivity away from the router's LAN, so its requests go through the router service and
 * the replies come back through the push server. The setup stores the login of a user already
 * bound to StandIns.router, marks the first run as done, and routes bind requests for
 * SmartRouterService to an instance created here. The test sends every router service reply
 * through StandIns.push and records the message id for each content. It then registers a listener
 * on HandlerMessage and waits three times: for one push login, for the refreshed values on screen,
 * and for a refresh message that reached the listener and was acked.
 */
package com.obbetia.router;

import static com.obbetia.router.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.ComponentName;
import android.content.Context;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.router.apis.ApiConstance;
import com.obbetia.router.handlerPushMsg.HandleRecMsgListener;
import com.obbetia.router.handlerPushMsg.HandlerMessage;
import com.obbetia.router.utils.CipherUtil;
import com.obbetia.standin.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Push from the start: MainActivity's push connection, away from the router's LAN. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * A copy-on-write list, so the polling in the test can iterate over it while the listener adds
	 * to it.
	 */
	private final List<String> received = new CopyOnWriteArrayList<String>();
	/**
	 * Records the content string of each push message that HandlerMessage passes to its observers.
	 */
	private final HandleRecMsgListener listener = received::add;
	private ActivityController<MainActivity> mainController;
	private long userId;

	/** A stored login of a user who bound the router; the router is not on the phone's LAN. */
	@Before
	public void start() throws Exception {
		StandIns.startAll();
		// Cleaning up lan takes the router off the phone's LAN, which is why
		// MyApplication.isConnectLan must still be false later.
		StandIns.lan.cleanup();
		// The account holds the password AES-encrypted with ApiConstance.client_secret, while the
		// preferences below hold it as plain "secret".
		String skyId = StandIns.account.add("13800000031", null, CipherUtil.encryptAES("secret", ApiConstance.client_secret)).skyId;
		StandIns.routerService.bindings.put(skyId, new JSONObject().fluentPut("my_phone", skyId)
				.fluentPut("bind_mac", StandIns.router.mac).fluentPut("bind_dev_name", "13800000031"));
		userId = StandIns.account.userId(skyId);
		app.getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
		app.getSharedPreferences("userInfo", 0).edit().putString("username", "13800000031")
				.putString("password", "secret").putString("skyId", skyId)
				.putLong("userId", userId).commit();
		SmartRouterService service = Robolectric.buildService(SmartRouterService.class).create().get();
		// Any bindService to SmartRouterService now receives this instance's binder, so
		// MainActivity works with the service created here.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app, SmartRouterService.class), service.onBind(null));
	}

	@After
	public void stop() throws Exception {
		// HandlerMessage is reached through a static instance, so a listener left registered would
		// carry over into later tests.
		HandlerMessage.getHandlerMessageInstance().removeOberer(listener);
		if (mainController != null) {
			mainController.pause().stop().destroy();
		}
		stopApp();
		StandIns.stopAll();
	}

	@Test
	public void mainScreenLogsInToPushAndTheRoutersRepliesComeByPush() throws Exception {
		// the router service hands each router reply to the push server: note each message's id
		final Map<String, Long> pushed = new ConcurrentHashMap<String, Long>();
		// push returns the id of the message it sent, and the map keeps content to id so each
		// received content can be matched with its ack later.
		StandIns.routerService.push = (user, content) -> pushed.put(content, StandIns.push.push(Long.parseLong(user), content));
		HandlerMessage.getHandlerMessageInstance().addOberser(listener);
		launcher();
		mainController = Robolectric.buildActivity(MainActivity.class, started()).setup();
		final MainActivity main = mainController.get();
		// Exactly one login for this user id is expected, not just any login.
		until(() -> StandIns.push.logins(userId) == 1);

		// the refresh MainActivity sends goes by sendMessage; the reply comes by push and shows
		until(() -> ((TextView) main.findViewById(R.id.avail_space)).getText().toString().equals("20.0GB"));
		assertEquals("2", ((TextView) main.findViewById(R.id.device_count)).getText().toString());
		assertTrue(!MyApplication.isConnectLan);
		// that reply was a push message to the user id: the listener got its content, the stand-in the ack
		until(() -> pushed.entrySet().stream().anyMatch(m -> received.contains(m.getKey()) && StandIns.push.isAcked(m.getValue())
				&& "refresh".equals(JSON.parseObject(JSON.parseObject(m.getKey()).getString("msg_content")).getString("cmdtype"))));
	}
}
