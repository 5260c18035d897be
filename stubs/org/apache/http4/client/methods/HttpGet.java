/*
 * Stand-in, not the real org.apache.http4 (a renamed httpclient that is not served): httpclient
 * 4.5.14's HttpGet.
 */
package org.apache.http4.client.methods;

import java.net.URI;

public class HttpGet extends org.apache.http.client.methods.HttpGet {

	public HttpGet(URI uri) {
		super(uri);
	}

	public HttpGet(String uri) {
		super(uri);
	}
}
