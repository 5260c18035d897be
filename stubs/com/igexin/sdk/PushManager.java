package com.igexin.sdk;

import android.content.Context;

/**
 * Stand-in, not the real Getui push SDK (a push service that can't be had here): a plain
 * PushManager that the app can initialise and send its receipt feedback through. It keeps the
 * context it is initialised with; a feedback is taken (true) once it is initialised and the
 * message is named by task id and message id. Nothing is sent anywhere.
 */
public class PushManager {
	private static final PushManager INSTANCE = new PushManager();
	private Context mContext;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		mContext = context.getApplicationContext();
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return mContext != null && taskid != null && messageid != null;
	}
}
