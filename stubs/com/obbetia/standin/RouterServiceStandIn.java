/*
 * Stand-in, not the real router web service (a server that can't be had): it keeps which account
 * (sky id) has bound which router, answers bind, unbind, getBindInfo, getBindPhoneByMac,
 * routerFeedback, getRouterState and routerStateNotify from that, and on sendMessage hands the
 * command to the bound router and sends the router's reply to the phone's user id through the
 * push server, as {"type": <router|download>, "msg_content": <the command>, "reply_msg_content": <the reply>}.
 */
package com.obbetia.standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.standin.HttpStandIn.Reply;
import com.obbetia.standin.HttpStandIn.Request;

public class RouterServiceStandIn {

	/** A router device on line: answers a command JSON with its reply JSON. */
	public interface Router {
		String reply(String command);
	}

	/** The push server: delivers a message to a logged-in user id. */
	public interface Push {
		void deliver(String userId, String content);
	}

	/** The hosts the code calls the router web service on. */
	static final String[] HOSTS = { "www.router-service.example", "service.example",
			"bind.service.example", "bind-server.example", "api.example" };
	static final String PATH = "/SkyService/rest/router/";

	/** Bindings by the binding account's sky id (the "phone" of the calls). */
	public final Map<String, JSONObject> bindings = new HashMap<String, JSONObject>();
	/** The routers on line, by MAC. */
	public final Map<String, Router> routers = new HashMap<String, Router>();
	public Push push;
	/** Every sendMessage body and every feedback, in order; the MACs that asked for a state check. */
	public final List<JSONObject> messages = new ArrayList<JSONObject>();
	public final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	public final Set<String> notified = new LinkedHashSet<String>();

	public RouterServiceStandIn register(HttpStandIn http) {
		for (String host : HOSTS) {
			http.register(host, PATH, this::serve);
		}
		http.register("state.router-service.example", "/tvpai/getRouterState",
				r -> Reply.text(200, router(r.param("devId")) != null ? "1" : "0"));
		http.register("notify-server.example", "/tvpai/routerStateNotify", r -> {
			notified.add(r.param("devId"));
			return code("0000");
		});
		return this;
	}

	private synchronized Reply serve(Request r) throws IOException {
		String call = r.path.substring(PATH.length());
		if (call.equals("bind")) {
			JSONObject b = JSON.parseObject(r.bodyText());
			String mac = b.getString("bind_mac");
			if (b.getString("my_phone") == null || mac == null) {
				return code("1001");
			}
			for (JSONObject other : bindings.values()) {
				if (mac.equals(other.getString("bind_mac")) && !other.getString("my_phone").equals(b.getString("my_phone"))) {
					return code("1002");
				}
			}
			bindings.put(b.getString("my_phone"), b);
			return code("0000");
		} else if (call.equals("unbind")) {
			return code(bindings.remove(r.param("phone")) != null ? "0000" : "1007");
		} else if (call.equals("getBindInfo")) {
			JSONObject b = bindings.get(r.param("phone"));
			JSONObject info = new JSONObject();
			if (b != null) {
				info.put("bind_mac", b.getString("bind_mac"));
				info.put("bind_user_id", b.getString("bind_user_id"));
				info.put("bind_dev_name", b.getString("bind_dev_name"));
			}
			return Reply.json(info.toJSONString());
		} else if (call.equals("getBindPhoneByMac")) {
			JSONObject info = new JSONObject();
			for (JSONObject b : bindings.values()) {
				if (b.getString("bind_mac").equals(r.param("mac"))) {
					info.put("bind_phone", b.getString("my_phone"));
					info.put("bind_dev_name", b.getString("bind_dev_name"));
				}
			}
			return Reply.json(info.toJSONString());
		} else if (call.equals("sendMessage")) {
			return sendMessage(JSON.parseObject(r.bodyText()));
		} else if (call.equals("routerFeedback")) {
			feedbacks.add(JSON.parseObject(r.bodyText()));
			return code("0000");
		}
		return Reply.text(404, "no such call");
	}

	private Reply sendMessage(final JSONObject m) {
		messages.add(m);
		JSONObject b = bindings.get(m.getString("skyid"));
		if (b == null) {
			return code("1005");
		}
		final Router router = router(b.getString("bind_mac"));
		if (router == null || push == null) {
			return code("1004");
		}
		// The router answers later, as a real one would: the reply travels on its own thread.
		new Thread(() -> {
			String command = m.getString("msg_content");
			JSONObject out = new JSONObject();
			out.put("type", m.getString("type"));
			out.put("msg_content", command);
			out.put("reply_msg_content", router.reply(command));
			push.deliver(m.getString("user_id"), out.toJSONString());
		}, "router-reply").start();
		return code("0000");
	}

	/** The router on line with this MAC, in any of the ways the app writes one (a4:5e:.. or A45E..). */
	synchronized Router router(String mac) {
		for (Map.Entry<String, Router> r : routers.entrySet()) {
			if (r.getKey().replaceAll("[:-]", "").equalsIgnoreCase(String.valueOf(mac).replaceAll("[:-]", ""))) {
				return r.getValue();
			}
		}
		return null;
	}

	static Reply code(String code) {
		return Reply.json("{\"code\":\"" + code + "\"}");
	}
}
