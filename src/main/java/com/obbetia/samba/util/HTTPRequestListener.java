/*
 * Callback contract for code that is handed each received HTTP request.
 */
package com.obbetia.samba.util;

import org.cybergarage.http.HTTPRequest;

public interface HTTPRequestListener {
	public void httpRequestRecieved(HTTPRequest cRequest);
}
