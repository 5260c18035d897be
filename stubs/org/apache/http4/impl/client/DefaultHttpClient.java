/*
 * Stand-in, not the real org.apache.http4 (a renamed httpclient that is not served): hands on to
 * httpclient 4.5.14's DefaultHttpClient.
 */
package org.apache.http4.impl.client;

import java.io.IOException;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.apache.http4.HttpResponse;
import org.apache.http4.client.HttpClient;

@SuppressWarnings("deprecation")
public class DefaultHttpClient implements HttpClient {

	private final org.apache.http.impl.client.DefaultHttpClient client = new org.apache.http.impl.client.DefaultHttpClient();

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return new HttpResponse(client.execute(request));
	}

	public HttpParams getParams() {
		return client.getParams();
	}

	public ClientConnectionManager getConnectionManager() {
		return client.getConnectionManager();
	}
}
