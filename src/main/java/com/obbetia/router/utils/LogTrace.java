package com.obbetia.router.utils;

import android.util.Log;

public class LogTrace {
	public static void d(String tag, String method, String msg) {
		// The method name prefixes the text, so one tag can serve a whole class.
		Log.d(tag, method + ": " + msg);
	}
}
