/*
 * Stand-in, not the real org.apache.http4 (a renamed httpclient that is not served): httpclient
 * 4.5.14's NameValuePair.
 */
package org.apache.http4;

public interface NameValuePair extends org.apache.http.NameValuePair {
}
