/*
 * Stand-in, not the real org.apache.http4 (a renamed httpclient that is not served): hands on to an
 * httpclient 4.5.14 entity.
 */
package org.apache.http4;

import org.apache.http.entity.HttpEntityWrapper;

public class HttpEntity extends HttpEntityWrapper {

	public HttpEntity(org.apache.http.HttpEntity entity) {
		super(entity);
	}
}
