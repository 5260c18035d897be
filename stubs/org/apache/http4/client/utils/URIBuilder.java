/*
 * Stand-in, not the real org.apache.http4 (a renamed httpclient that is not served): builds a URI
 * the way that older URIBuilder did, scheme://host followed by the path with its unsafe characters
 * escaped and no "/" put in front of it, so a host may carry "index.php?" and the path the query.
 */
package org.apache.http4.client.utils;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;

public class URIBuilder {

	private static final String PATH_SAFE = "_-!.~'()*,;:$&+=/@";

	private String scheme;
	private String host;
	private String path;

	public URIBuilder setScheme(String scheme) {
		this.scheme = scheme;
		return this;
	}

	public URIBuilder setHost(String host) {
		this.host = host;
		return this;
	}

	public URIBuilder setPath(String path) {
		this.path = path;
		return this;
	}

	public URI build() throws URISyntaxException {
		StringBuilder sb = new StringBuilder();
		// A null scheme or host comes out as "null" here, where httpclient's URIBuilder leaves it
		// out.
		sb.append(scheme).append("://").append(host);
		if (path != null) {
			for (byte b : path.getBytes(StandardCharsets.UTF_8)) {
				char c = (char) (b & 0xff);
				if (c < 128 && (Character.isLetterOrDigit(c) || PATH_SAFE.indexOf(c) >= 0)) {
					sb.append(c);
				} else {
					sb.append('%').append(String.format("%02X", b & 0xff));
				}
			}
		}
		return new URI(sb.toString());
	}
}
