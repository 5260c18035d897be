/*
 * Stand-in, not the real org.apache.http4 (a renamed httpclient that is not served): hands on to an
 * httpclient 4.5.14 response.
 */
package org.apache.http4;

import org.apache.http.StatusLine;

public class HttpResponse {

	private final org.apache.http.HttpResponse response;

	public HttpResponse(org.apache.http.HttpResponse response) {
		this.response = response;
	}

	public HttpEntity getEntity() {
		// Every call makes a new wrapper, where httpclient returns the same entity object each
		// time.
		return response.getEntity() == null ? null : new HttpEntity(response.getEntity());
	}

	public StatusLine getStatusLine() {
		return response.getStatusLine();
	}

	public Header getFirstHeader(String name) {
		org.apache.http.Header header = response.getFirstHeader(name);
		return header == null ? null : new Header(header);
	}
}
