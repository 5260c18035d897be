/*
 * Stand-in, not the real media/TV platform (servers that can't be had) that the webSDK calls. It
 * keeps what it is told and answers from that:
 * - media-portal.example .../index.php?_r=aggregation/Api/ListSource: the sites added for a
 *   category (the "category" of the condition), one page of them as {total, page, pagesize, result};
 * - tvos.api.example .../index.php?_r=base/user/publicPlatformUser/getAdminUserId: a signed call;
 *   the signature is checked with the app's key, the reply (the admin user id kept for the mac) is
 *   encoded with that key (XOR with part of its MD5, then URL-safe Base64);
 * - dev.appserver.example /TCAppstore_INTERFACE/ (ctype "class"): the app categories added, as {data};
 * - dev.api.example /history/add/ and /history/get/: stores history records and lists them by user.
 */
package com.obbetia.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.standin.HttpStandIn.Reply;
import com.obbetia.standin.HttpStandIn.Request;

public class MediaPortalStandIn {

	/** Sites (JSON objects) by category. */
	private final Map<String, List<JSONObject>> sites = new HashMap<String, List<JSONObject>>();
	/** Signing keys by app id. */
	private final Map<String, String> appKeys = new HashMap<String, String>();
	/** Admin user ids by device mac. */
	public final Map<String, String> adminUserIds = new HashMap<String, String>();
	private final JSONArray appCategories = new JSONArray();
	private final List<JSONObject> history = new ArrayList<JSONObject>();

	public MediaPortalStandIn register(HttpStandIn http) {
		http.register("media-portal.example", "/Framework/tvos/index.php?_r=aggregation/Api/ListSource", this::listSource);
		http.register("tvos.api.example", "/Framework/tvos/index.php?_r=base/user/publicPlatformUser/getAdminUserId",
				this::adminUserId);
		http.register("dev.appserver.example", "/TCAppstore_INTERFACE/", this::appStore);
		http.register("dev.api.example", "/history/add/", this::addHistory);
		http.register("dev.api.example", "/history/get/", this::getHistory);
		return this;
	}

	/** Adds a site (a JSON object: id, name, logo, logo_b, url, extend) to a category. */
	public synchronized void addSite(String category, String site) {
		sites.computeIfAbsent(category, c -> new ArrayList<JSONObject>()).add(JSON.parseObject(site));
	}

	public synchronized void addApp(String appId, String authKey) {
		appKeys.put(appId, authKey);
	}

	/** Adds an app store category (a JSON object: sortId, sortName, ...). */
	public synchronized void addAppCategory(String category) {
		appCategories.add(JSON.parseObject(category));
	}

	private synchronized Reply listSource(Request r) {
		String category = JSON.parseObject(r.param("condition")).getString("category");
		List<JSONObject> all = sites.containsKey(category) ? sites.get(category) : new ArrayList<JSONObject>();
		int page = Integer.parseInt(r.param("page"));
		int size = Integer.parseInt(r.param("pagesize"));
		JSONObject reply = new JSONObject();
		reply.put("total", all.size());
		reply.put("page", page);
		reply.put("pagesize", size);
		reply.put("result", all.subList(Math.min(page * size, all.size()), Math.min((page + 1) * size, all.size())));
		return Reply.json(reply.toJSONString());
	}

	private synchronized Reply adminUserId(Request r) {
		String key = appKeys.get(r.param("appid"));
		if (key == null || !signature(key, r.params).equals(r.param("sig"))) {
			return Reply.text(403, "bad signature");
		}
		return Reply.text(200, encode(JSON.toJSONString(adminUserIds.get(r.param("mac"))), key));
	}

	private synchronized Reply appStore(Request r) {
		if (!"class".equals(r.param("ctype"))) {
			return Reply.text(404, "no such ctype");
		}
		JSONObject reply = new JSONObject();
		reply.put("data", appCategories);
		return Reply.json(reply.toJSONString());
	}

	private synchronized Reply addHistory(Request r) {
		JSONObject h = new JSONObject();
		h.put("historyId", (long) history.size() + 1);
		for (String name : new String[] { "uid", "type", "rsPath", "url", "title", "point" }) {
			h.put(name, r.param(name));
		}
		history.add(h);
		JSONObject reply = new JSONObject();
		reply.put("hid", h.get("historyId"));
		reply.put("point", h.get("point"));
		return Reply.json(reply.toJSONString());
	}

	private synchronized Reply getHistory(Request r) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject h : history) {
			if (h.getString("uid").equals(r.param("uid"))
					&& ("all".equals(r.param("type")) || h.getString("type").equals(r.param("type")))) {
				found.add(h);
			}
		}
		int start = Math.min(Integer.parseInt(r.param("start")), found.size());
		int end = Math.min(start + Integer.parseInt(r.param("size")), found.size());
		return Reply.json(JSON.toJSONString(found.subList(start, end)));
	}

	/** MD5 of the key, every non-empty field but sig by name, and the timestamp. */
	static String signature(String key, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(key);
		for (Map.Entry<String, String> p : new TreeMap<String, String>(params).entrySet()) {
			if (!p.getKey().equals("sig") && !p.getValue().isEmpty()) {
				sb.append(p.getKey()).append(p.getValue());
			}
		}
		return DigestUtils.md5Hex(sb.append(params.get("timestamp")).toString());
	}

	static String encode(String text, String key) {
		byte[] k = DigestUtils.md5Hex(key).substring(7, 25).getBytes(StandardCharsets.UTF_8);
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length; i++) {
			b[i] ^= k[i % k.length];
		}
		return Base64.encodeBase64String(b).replace("+", ",").replace("/", "_").replace("=", ".");
	}
}
