package org.cybergarage.http;

/**
 * Stand-in, not the real CyberGarage UPnP library's HTTP request: the type only, as
 * com.obbetia.samba.util.HTTPRequestListener names it (nothing of the app makes or reads one).
 */
public class HTTPRequest {
}
