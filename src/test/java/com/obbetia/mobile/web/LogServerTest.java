package com.obbetia.mobile.web;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.obbetia.mobile.utils.MD5;
import com.obbetia.standin.PushServerStandIn;

/** LogServer posts to the server-list endpoint, which keeps the post and answers the push address. */
@RunWith(RobolectricTestRunner.class)
public class LogServerTest {

	@Test
	public void postIsKeptAndAnsweredWithThePushAddress() throws Exception {
		PushServerStandIn server = PushServerStandIn.start();
		try {
			String reply = LogServer.getInstace().getServer(new LogServerParams("101", "0a1b2c3d4e5f"));
			assertEquals(server.address(), reply);
			Map<String, String> post = server.listPosts.get(0);
			assertEquals("1000", post.get("cmd"));
			assertEquals("0a1b2c3d4e5f", post.get("deviceid"));
			// the token signs the posted seqno, so the server can check it
			assertEquals(MD5.md5s("GetSvcIP_0a1b2c3d4e5f_" + post.get("seqno")), post.get("token"));
		} finally {
			server.stop();
		}
	}
}
