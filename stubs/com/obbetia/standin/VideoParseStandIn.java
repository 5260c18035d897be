/*
 * Stand-in, not the real video parse service (a server that can't be had): answers
 * parse.tv-platform.example .../debug.php?_r=aggregation/Api/GetParseUrl&htmlUrl=<page>
 * from the video pages it was told of (addVideo): for such a page a JSON object with the page and
 * its videoToken, else one without a token; either way followed by an HTML page, as the service
 * does, which the caller cuts off at "<head>".
 */
package com.obbetia.standin;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.standin.HttpStandIn.Reply;
import com.obbetia.standin.HttpStandIn.Request;

public class VideoParseStandIn {

	/** Video token by page URL. */
	private final Map<String, String> videos = new HashMap<String, String>();

	public VideoParseStandIn register(HttpStandIn http) {
		http.register("parse.tv-platform.example", "/Framework/tvos/debug.php?_r=aggregation/Api/GetParseUrl", this::parse);
		return this;
	}

	/** Makes htmlUrl a page holding a video; its token is returned. */
	public synchronized String addVideo(String htmlUrl) {
		String token = Integer.toHexString(htmlUrl.hashCode()) + videos.size();
		videos.put(htmlUrl, token);
		return token;
	}

	private synchronized Reply parse(Request r) {
		JSONObject reply = new JSONObject().fluentPut("htmlUrl", r.param("htmlUrl"));
		String token = videos.get(r.param("htmlUrl"));
		if (token != null) {
			reply.put("videoToken", token);
		}
		return new Reply(200, "text/html; charset=UTF-8", HttpStandIn.utf8(reply.toJSONString()
				+ "<html><head><title>GetParseUrl</title></head><body></body></html>"));
	}
}
