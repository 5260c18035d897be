/*
 * Stand-in, not the real org.apache.http4 (a renamed httpclient that is not served): the parameter
 * names of httpclient 4.5.14.
 */
package org.apache.http4.params;

@SuppressWarnings("deprecation")
public interface CoreConnectionPNames extends org.apache.http.params.CoreConnectionPNames {
}
