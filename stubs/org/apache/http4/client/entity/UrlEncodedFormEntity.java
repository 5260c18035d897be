/*
 * Stand-in, not the real org.apache.http4 (a renamed httpclient that is not served): httpclient
 * 4.5.14's UrlEncodedFormEntity.
 */
package org.apache.http4.client.entity;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http4.NameValuePair;

public class UrlEncodedFormEntity extends org.apache.http.client.entity.UrlEncodedFormEntity {

	public UrlEncodedFormEntity(List<NameValuePair> parameters, String charset) throws UnsupportedEncodingException {
		super(parameters, charset);
	}
}
