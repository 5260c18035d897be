package com.obbetia.samba.util;

/**
 * Where SambaService's local HTTP server listens (set when the service starts).
 */
public class FileUtil {
	public static String ip;
	/**
	 * Stays 0 until SambaService binds, so read it only after the service has started.
	 */
	public static int port;
}
