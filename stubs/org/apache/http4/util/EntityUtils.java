/*
 * Stand-in, not the real org.apache.http4 (a renamed httpclient that is not served): hands on to
 * httpclient 4.5.14's EntityUtils.
 */
package org.apache.http4.util;

import java.io.IOException;

import org.apache.http4.HttpEntity;

public final class EntityUtils {

	private EntityUtils() {
	}

	public static String toString(HttpEntity entity, String charset) throws IOException {
		return org.apache.http.util.EntityUtils.toString(entity, charset);
	}

	public static void consume(HttpEntity entity) throws IOException {
		org.apache.http.util.EntityUtils.consume(entity);
	}
}
