/*
 * Stand-in, not the real org.apache.http4 (a renamed httpclient that is not served): type only,
 * httpclient 4.5.14's HttpResponseInterceptor.
 */
package org.apache.http4;

public interface HttpResponseInterceptor extends org.apache.http.HttpResponseInterceptor {
}
