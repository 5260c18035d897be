/*
 * Checks PushMsgPkger with JUnit under Robolectric. Packets built by makeLoginReq and encodeData
 * are decoded back into a UniPacket and their bodies are compared with what went in. A LoginResp
 * read from an empty stream must throw. Cryptor output must decrypt only with the key it was
 * sealed with.
 */
package com.obbetia.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.swp.UniPacket;
import com.obbetia.ice.util.Cryptor;
import com.obbetia.mobile.push.PushUtil;

import tordelio.LoginReq;
import tordelio.LoginResp;
import tordelio.UsrMsg;
import tordelio.UsrMsgReq;

/** Tordelio structs packed as the client packs them, and read back as it reads replies. */
@RunWith(RobolectricTestRunner.class)
public class PushMsgPkgerTest {

	/**
	 * Every frame starts with a big-endian int equal to the frame's total length, which is
	 * ByteBuffer's default byte order. The whole array, prefix included, then goes to
	 * UniPacket.decode.
	 */
	private static UniPacket frame(byte[] data) {
		assertEquals(data.length, ByteBuffer.wrap(data).getInt());
		UniPacket p = new UniPacket();
		p.decode(data);
		return p;
	}

	@Test
	public void loginReqAndUsrMsgReqRoundTrip() {
		// The assertions below show that makeLoginReq takes the password and user id from these
		// statics, so they are set before it is called.
		PushUtil.sPassword = "pw-123";
		PushUtil.userId = 4711;
		UniPacket p = frame(new PushMsgPkger().makeLoginReq(7));
		assertEquals(18, p.getCmdCode());
		assertEquals(7, p.getRequestId());
		assertEquals("4711", p.getUsrId());
		LoginReq login = PushMsgPkger.GetBody(p).get("LoginReq");
		assertEquals("pw-123", login.sPwdHash);

		UsrMsg msg = new UsrMsg();
		// 5000000000 is beyond the int range, so this checks that the id survives as a full long.
		msg.uiDbId = 5000000000L;
		msg.sContent = "hello, router".getBytes();
		msg.sRid = "com.obbetia.router";
		ArrayList<UsrMsg> list = new ArrayList<UsrMsg>();
		list.add(msg);
		UsrMsgReq req = new UsrMsgReq(list);
		p = frame(new PushMsgPkger().encodeData(req, 9, 24, "PushSvc.UsrMsg", (byte) 2));
		UsrMsgReq back = PushMsgPkger.GetBody(p).get("UsrMsgReq");
		assertEquals(req, back);
		assertArrayEquals("hello, router".getBytes(), back.vMsg.get(0).sContent);
	}

	@Test(expected = RuntimeException.class)
	public void absentRequiredTagThrows() {
		// a LoginResp body without its reply code (tag 0)
		new LoginResp().readFrom(new IceInputStream(new byte[0]));
	}

	@Test
	public void decryptWithWrongKeyGivesNull() {
		byte[] sealed = new Cryptor().encrypt("GetKeyResp".getBytes(), PushMsgPkger._TEAKEY);
		// A mismatched key must give null, not garbled bytes. The same sealed bytes still open
		// with the right key.
		assertNull(new Cryptor().decrypt(sealed, PushMsgPkger.empty_TEAKEY));
		assertArrayEquals("GetKeyResp".getBytes(), new Cryptor().decrypt(sealed, PushMsgPkger._TEAKEY));
	}
}
