/*
 * Stand-in, not the real org.apache.http4 (a renamed httpclient that is not served): the calls the
 * webSDK makes on a client (see DefaultHttpClient).
 */
package org.apache.http4.client;

import java.io.IOException;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.apache.http4.HttpResponse;

public interface HttpClient {

	HttpResponse execute(HttpUriRequest request) throws IOException;

	HttpParams getParams();

	ClientConnectionManager getConnectionManager();
}
