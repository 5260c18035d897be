/*
 * A minimal HandMsgListener that only logs each message's content, reports a user id of 0 and
 * returns an empty MAC address.
 */
package com.obbetia.mobile.push;

import android.util.Log;

import com.obbetia.push.inter.HandMsgListener;
import com.obbetia.push.inter.MessageData;

public class HandMessage implements HandMsgListener{
	private static String TAG="Milo";
	@Override
	public void handMsg(MessageData data) {
		Log.i(TAG, "handMsg content="+data.getMessageContent());
	}

	@Override
	public long getUserIDFromApp() {
		return 0;
	}

	@Override
	public String getSystemMac() {
		return "";
	}

	
	
}
