/*
 * Stand-in, not the real org.apache.http4 (a renamed httpclient that is not served): httpclient
 * 4.5.14's BasicNameValuePair.
 */
package org.apache.http4.message;

import org.apache.http4.NameValuePair;

public class BasicNameValuePair extends org.apache.http.message.BasicNameValuePair implements NameValuePair {

	public BasicNameValuePair(String name, String value) {
		super(name, value);
	}
}
