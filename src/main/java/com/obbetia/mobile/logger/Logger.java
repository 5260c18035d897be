/*
 * Sends info and error messages to the Android log under one fixed tag.
 */
package com.obbetia.mobile.logger;

import android.util.Log;

public class Logger {
	private static String TAG = "Milo";
	public static void i(String logger) {
		Log.i(TAG, logger);
	}
	public static void e(String logger) {
		Log.e(TAG, logger);
	}
}
