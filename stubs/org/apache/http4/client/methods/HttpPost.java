/*
 * Stand-in, not the real org.apache.http4 (a renamed httpclient that is not served): httpclient
 * 4.5.14's HttpPost.
 */
package org.apache.http4.client.methods;

import java.net.URI;

public class HttpPost extends org.apache.http.client.methods.HttpPost {

	public HttpPost(URI uri) {
		super(uri);
	}
}
