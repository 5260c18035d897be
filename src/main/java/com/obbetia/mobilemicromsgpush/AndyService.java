/*
 * Android service that stores itself in a static field when created, so other code can reach it
 * through getInstance. On each start it launches a background thread that logs a user id from
 * Connector and a MAC address from PushUtil.
 */
package com.obbetia.mobilemicromsgpush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.obbetia.mobile.push.Connector;
import com.obbetia.mobile.push.HandMessage;
import com.obbetia.mobile.push.PushUtil;

public class AndyService extends Service {
	private HandMessage handMessage;
	private static String TAG = "Andy";
	private static AndyService instanceAndyService;

	public static AndyService getInstance() {
		return instanceAndyService;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate");
		// getInstance returns null until onCreate has run.
		instanceAndyService = this;
		handMessage = new HandMessage();
	}

	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		startThread();
		Log.i(TAG, "onStart");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void startThread() {
		Log.i(TAG, "startThread");
		new Thread() {
			@Override
			public void run() {
				Log.i(TAG,"userid==============="+Connector.getConnector().getUserIdForWX());
				Log.i(TAG, PushUtil.getLocalMacAddressFromIp(instanceAndyService));
			}
		}.start();
	}

}
