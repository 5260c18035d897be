/*
 * Stand-in, not the real push server (a server that can't be had here): a small push server on
 * this machine, on the project's own tordelio structs and ice codec. It answers the server-list
 * post on :50026 (GetServerIpFromDNS, LogServer) with its own push address and keeps every post;
 * on TCP :50030 it issues keys, registers accounts (a password per user id), logs users in with
 * them, registers rids, answers offline-message polls from the messages kept for a user, and
 * delivers a message to a logged-in user id (cmd 24), taking the client's ack (35); on UDP :30100
 * it is the heartbeat status server of UdpHeartProcess.
 */
package com.obbetia.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.swp.UniAttribute;
import com.obbetia.ice.swp.UniPacket;
import com.obbetia.ice.util.Cryptor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import tordelio.AccessServer;
import tordelio.BroadcastMsg;
import tordelio.GetKeyResp;
import tordelio.GetOfflineMsgReq;
import tordelio.GetOfflineMsgResp;
import tordelio.GroupMsg;
import tordelio.LoginReq;
import tordelio.LoginResp;
import tordelio.RegAccountResp;
import tordelio.RegRidReq;
import tordelio.RegRidResp;
import tordelio.UsrMsg;
import tordelio.UsrMsgReq;
import tordelio.UsrMsgResp;

public class PushServerStandIn implements RouterServiceStandIn.Push {

	public static final int LIST_PORT = 50026, PUSH_PORT = 50030, STATUS_PORT = 30100;
	/** GetKey and its reply travel under this key, all else under the key the reply issued. */
	static final byte[] NO_KEY = new byte[16];

	private static PushServerStandIn instance;

	/** Form fields of every post to the server-list endpoint, in order. */
	public final List<Map<String, String>> listPosts = new ArrayList<Map<String, String>>();
	/** Every heartbeat line ("<mac> <intervalMs> <barcode>"), in order. */
	public final List<String> heartbeats = new ArrayList<String>();
	/** The interval (ms) the status server asks heartbeats to use ("hb|<ms>"); 0: the client's own. */
	public volatile int heartbeatInterval;
	/** LoginResp.shHelloInterval: seconds between the client's offline-message polls. */
	public volatile int helloInterval = 60;

	private final HttpServer list;
	private final ServerSocket push;
	private final DatagramSocket status;
	private final SecureRandom random = new SecureRandom();
	private final Map<Long, String> passwords = new HashMap<Long, String>();
	private final Map<Long, String> rids = new HashMap<Long, String>();
	private final Map<Long, Session> online = new HashMap<Long, Session>();
	private final Map<Long, List<UsrMsg>> offline = new HashMap<Long, List<UsrMsg>>();
	private final Map<Long, Integer> logins = new HashMap<Long, Integer>();
	private final Map<Long, Integer> registrations = new HashMap<Long, Integer>();
	private final Set<Long> acked = new HashSet<Long>();
	private long lastMsgId;
	private int lastSeq;

	/** One client connection and the key it was issued. */
	private static class Session {
		final Socket socket;
		final OutputStream out;
		byte[] key = NO_KEY;
		long userId;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}
	}

	private PushServerStandIn() throws IOException {
		push = new ServerSocket();
		push.bind(new InetSocketAddress("127.0.0.1", PUSH_PORT));
		list = HttpServer.create(new InetSocketAddress("127.0.0.1", LIST_PORT), 10);
		list.createContext("/", this::serverList);
		list.start();
		status = new DatagramSocket(new InetSocketAddress("127.0.0.1", STATUS_PORT));
		daemon(this::accept);
		daemon(this::heartbeats);
	}

	/** The one push server stand-in, started on first use. */
	public static synchronized PushServerStandIn start() throws IOException {
		if (instance == null) {
			instance = new PushServerStandIn();
		}
		return instance;
	}

	public synchronized void stop() {
		list.stop(0);
		close(push);
		status.close();
		for (Session s : online.values()) {
			close(s.socket);
		}
		if (instance == this) {
			instance = null;
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "push-stand-in");
		t.setDaemon(true);
		t.start();
	}

	private static void close(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
		}
	}

	/** This machine's push address as the client parses it: "ip:port". */
	public String address() {
		return push.getInetAddress().getHostAddress() + ":" + push.getLocalPort();
	}

	private void serverList(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		HttpStandIn.parseForm(new String(HttpStandIn.readAll(ex.getRequestBody()), "UTF-8"), form);
		synchronized (this) {
			listPosts.add(form);
		}
		byte[] b = HttpStandIn.utf8(address());
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	private void heartbeats() {
		byte[] buf = new byte[1024];
		while (!status.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				status.receive(p);
				String line = new String(p.getData(), 0, p.getLength(), "UTF-8");
				synchronized (this) {
					heartbeats.add(line);
				}
				status.send(new DatagramPacket(HttpStandIn.utf8("OK"), 2, p.getSocketAddress()));
				String[] f = line.split(" ");
				int want = heartbeatInterval;
				if (want > 0 && f.length > 1 && !f[1].equals(String.valueOf(want))) {
					byte[] hb = HttpStandIn.utf8("hb|" + want);
					status.send(new DatagramPacket(hb, hb.length, p.getSocketAddress()));
				}
			} catch (IOException e) {
			}
		}
	}

	private void accept() {
		while (!push.isClosed()) {
			try {
				final Socket s = push.accept();
				daemon(() -> serve(s));
			} catch (IOException e) {
			}
		}
	}

	/** Reads frames (int32 total length, then the packet) until the connection ends. */
	private void serve(Socket s) {
		Session ss = null;
		try {
			ss = new Session(s);
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true) {
				int len = in.readInt();
				byte[] frame = new byte[len];
				ByteBuffer.wrap(frame).putInt(len);
				in.readFully(frame, 4, len - 4);
				UniPacket req = new UniPacket();
				req.decode(frame);
				byte[] plain = new Cryptor().decrypt((byte[]) req.get("cannon"),
						req.getCmdCode() == 16 ? NO_KEY : ss.key);
				if (plain == null) {
					continue; // not under this connection's key: dropped, as the client drops such packets
				}
				UniAttribute body = new UniAttribute();
				body.decode(plain);
				handle(ss, req, body);
			}
		} catch (IOException e) {
		} finally {
			close(s);
			synchronized (this) {
				if (ss != null && online.get(ss.userId) == ss) {
					online.remove(ss.userId);
				}
			}
		}
	}

	private void handle(Session ss, UniPacket req, UniAttribute body) throws IOException {
		long user = Long.parseLong(req.getUsrId());
		switch (req.getCmdCode()) {
		case 16: { // GetKey: a fresh key for this connection
			byte[] key = new byte[16];
			random.nextBytes(key);
			reply(ss, req, new GetKeyResp((byte) 0, key, self(), null));
			ss.key = key;
			break;
		}
		case 17: { // RegAccount: a new password for the user id
			String password = Long.toHexString(random.nextLong());
			synchronized (this) {
				passwords.put(user, password);
				registrations.put(user, registrations(user) + 1);
			}
			reply(ss, req, new RegAccountResp((byte) 0, password));
			break;
		}
		case 18: { // Login with the registered password; 1 sends the client back to RegAccount
			LoginReq login = body.get("LoginReq");
			boolean ok;
			synchronized (this) {
				ok = user != 0 && login.sPwdHash.equals(passwords.get(user));
				if (ok) {
					ss.userId = user;
					online.put(user, ss);
					logins.put(user, logins(user) + 1);
				}
			}
			reply(ss, req, new LoginResp((byte) (ok ? 0 : 1), System.currentTimeMillis() / 1000, helloInterval,
					ok ? "" : "unknown user id or password", self()));
			break;
		}
		case 21: { // RegRid: a rid for the user's package
			RegRidReq reg = body.get("RegRidReq");
			String rid = Long.toHexString(random.nextLong());
			synchronized (this) {
				rids.put(user, rid);
			}
			reply(ss, req, new RegRidResp((byte) 0, reg.sPkgName, rid));
			break;
		}
		case 20: { // GetOfflineMsg (also the keep-alive poll): a page of the messages kept for the user
			GetOfflineMsgReq poll = body.get("GetOfflineMsgReq");
			ArrayList<UsrMsg> page = new ArrayList<UsrMsg>();
			int left;
			synchronized (this) {
				List<UsrMsg> kept = offline.get(ss.userId);
				while (kept != null && !kept.isEmpty() && page.size() < poll.shMsgNum) {
					page.add(kept.remove(0));
				}
				left = kept == null ? 0 : kept.size();
			}
			reply(ss, req, new GetOfflineMsgResp((byte) (left > 0 ? 1 : 0), left, 0, 0, page,
					new ArrayList<GroupMsg>(), new ArrayList<BroadcastMsg>()));
			break;
		}
		case 35: { // the client's ack of delivered messages
			UsrMsgResp ack = body.get("UsrMsgResp");
			synchronized (this) {
				acked.addAll(ack.vAckMsg);
			}
			break;
		}
		default:
			break;
		}
	}

	private AccessServer self() {
		long ip = 0;
		for (byte b : push.getInetAddress().getAddress()) {
			ip = (ip << 8) | (b & 0xFF);
		}
		return new AccessServer(ip, push.getLocalPort());
	}

	/** A reply copies the request id and has the request's command + 11. */
	private void reply(Session ss, UniPacket req, IceStruct body) throws IOException {
		UniPacket p = req.createResponse();
		p.setCmdCode((short) (req.getCmdCode() + 11));
		p.setUsrId(req.getUsrId());
		p.setEncType(req.getEncType());
		send(ss, p, body);
	}

	private void send(Session ss, UniPacket p, IceStruct body) throws IOException {
		UniAttribute inner = new UniAttribute();
		inner.put(body.getClass().getSimpleName(), body);
		p.put("cannon", new Cryptor().encrypt(inner.encode(), p.getCmdCode() == 27 ? NO_KEY : ss.key));
		synchronized (ss) {
			ss.out.write(p.encode());
			ss.out.flush();
		}
	}

	/**
	 * Sends content to the user id if it is logged in (cmd 24), else keeps it for the user's next
	 * offline-message poll. Returns the message id the client acks.
	 */
	public long push(long userId, String content) {
		UsrMsg m = new UsrMsg();
		Session ss;
		int seq;
		synchronized (this) {
			m.uiDbId = ++lastMsgId;
			m.sRid = rids.containsKey(userId) ? rids.get(userId) : "";
			ss = online.get(userId);
			seq = ++lastSeq;
		}
		m.uiSvcMsgId = m.uiDbId;
		m.uiMsgTime = System.currentTimeMillis() / 1000;
		m.sContent = HttpStandIn.utf8(content);
		try {
			if (ss == null) {
				throw new IOException("not logged in");
			}
			UniPacket p = new UniPacket();
			p.setVersion((short) 2);
			p.setCmdCode((short) 24);
			p.setRequestId(seq);
			p.setServiceCmd("PushSvc.UsrMsg");
			p.setUsrId(String.valueOf(userId));
			p.setEncType((byte) 2);
			ArrayList<UsrMsg> one = new ArrayList<UsrMsg>();
			one.add(m);
			send(ss, p, new UsrMsgReq(one));
		} catch (IOException e) {
			synchronized (this) {
				if (!offline.containsKey(userId)) {
					offline.put(userId, new ArrayList<UsrMsg>());
				}
				offline.get(userId).add(m);
			}
		}
		return m.uiDbId;
	}

	@Override
	public void deliver(String userId, String content) {
		push(Long.parseLong(userId), content);
	}

	public synchronized boolean isAcked(long msgId) {
		return acked.contains(msgId);
	}

	/** How many times the user id has logged in. */
	public synchronized int logins(long userId) {
		return logins.containsKey(userId) ? logins.get(userId) : 0;
	}

	/** How many times the user id has registered its account. */
	public synchronized int registrations(long userId) {
		return registrations.containsKey(userId) ? registrations.get(userId) : 0;
	}

	/** Drops the user's connection abruptly (a reset), as a lost network would. */
	public void drop(long userId) throws IOException {
		Session ss;
		synchronized (this) {
			ss = online.remove(userId);
		}
		if (ss != null) {
			ss.socket.setSoLinger(true, 0);
			ss.socket.close();
		}
	}
}
