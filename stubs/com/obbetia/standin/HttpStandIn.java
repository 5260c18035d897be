/*
 * Stand-in, not a real server: the HTTP services the code calls (router web service, account
 * service, update files, video parse, media portal) are servers that can't be had here. This is one
 * small HTTP server on this machine; the hosts file given to the JVM points every host the code
 * names at it. Each replaced service registers a handler under a host and a path prefix and answers
 * from what it was told and keeps.
 */
package com.obbetia.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class HttpStandIn {

	public interface Handler {
		Reply handle(Request request) throws IOException;
	}

	public static class Request {
		public String method;
		public String host;
		public String path;
		public String query;
		/** Query and form fields together. */
		public Map<String, String> params = new HashMap<String, String>();
		public Map<String, String> headers = new HashMap<String, String>();
		public byte[] body;

		public String param(String name) {
			return params.get(name);
		}

		public String header(String name) {
			return headers.get(name.toLowerCase());
		}

		public String bodyText() {
			try {
				return new String(body, "UTF-8");
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static class Reply {
		public int status;
		public String contentType;
		public byte[] body;
		public Map<String, String> headers = new HashMap<String, String>();

		public Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public static Reply text(int status, String text) {
			return new Reply(status, "text/plain; charset=UTF-8", utf8(text));
		}

		public static Reply json(String json) {
			return new Reply(200, "application/json; charset=UTF-8", utf8(json));
		}
	}

	private static class Route {
		final String host;
		final String prefix;
		final Handler handler;

		Route(String host, String prefix, Handler handler) {
			this.host = host;
			this.prefix = prefix;
			this.handler = handler;
		}
	}

	private static HttpStandIn instance;

	private final HttpServer server;
	private final List<Route> routes = new ArrayList<Route>();
	/** Every request that reached the stand-in, in order. */
	public final List<Request> requests = new ArrayList<Request>();

	private HttpStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		server.createContext("/", this::serve);
		server.start();
	}

	/** The one stand-in on port 80, started on first use. */
	public static synchronized HttpStandIn get() throws IOException {
		if (instance == null) {
			instance = new HttpStandIn(80);
		}
		return instance;
	}

	/** Answers requests to host ("*" for any) whose path starts with prefix; the longest prefix wins. */
	public synchronized void register(String host, String prefix, Handler handler) {
		routes.add(new Route(host, prefix, handler));
	}

	/** Not under this object's lock: stopping waits for a request in flight, which takes that lock. */
	public void stop() {
		server.stop(0);
		synchronized (HttpStandIn.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	private synchronized Route route(String host, String path) {
		Route best = null;
		for (Route r : routes) {
			if ((r.host.equals("*") || r.host.equalsIgnoreCase(host)) && path.startsWith(r.prefix)
					&& (best == null || r.prefix.length() > best.prefix.length())) {
				best = r;
			}
		}
		return best;
	}

	private void serve(HttpExchange ex) throws IOException {
		Request req = new Request();
		req.method = ex.getRequestMethod();
		String host = ex.getRequestHeaders().getFirst("Host");
		req.host = host == null ? "" : host.replaceAll(":\\d+$", "");
		req.path = ex.getRequestURI().getRawPath();
		req.query = ex.getRequestURI().getRawQuery();
		for (String name : ex.getRequestHeaders().keySet()) {
			req.headers.put(name.toLowerCase(), ex.getRequestHeaders().getFirst(name));
		}
		req.body = readAll(ex.getRequestBody());
		parseForm(req.query, req.params);
		String type = req.header("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(req.bodyText(), req.params);
		}
		synchronized (this) {
			requests.add(req);
		}
		Route r = route(req.host, req.path + (req.query == null ? "" : "?" + req.query));
		Reply reply;
		try {
			reply = r == null ? Reply.text(404, "no such service") : r.handler.handle(req);
		} catch (RuntimeException e) {
			reply = Reply.text(500, String.valueOf(e));
		}
		if (reply.contentType != null) {
			ex.getResponseHeaders().set("Content-Type", reply.contentType);
		}
		for (Map.Entry<String, String> h : reply.headers.entrySet()) {
			ex.getResponseHeaders().set(h.getKey(), h.getValue());
		}
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	static void parseForm(String text, Map<String, String> into) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
