/*
 * Stand-in, not the real org.apache.http4 (a renamed httpclient that is not served): a header as
 * httpclient 4.5.14 gives it.
 */
package org.apache.http4;

import org.apache.http.message.BasicHeader;

public class Header extends BasicHeader {

	public Header(org.apache.http.Header header) {
		super(header.getName(), header.getValue());
	}
}
