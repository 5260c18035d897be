package com.obbetia.router.handlerPushMsg;

import android.content.Context;

import com.obbetia.push.inter.HandMsgListener;
import com.obbetia.push.inter.MessageData;
import com.obbetia.router.apis.ApiController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's push listener (Connector): hands every push message's content to each observer.
 */
public class HandlerMessage implements HandMsgListener {
	/**
	 * One instance per process, made on first request.
	 */
	private static HandlerMessage sInstance;
	/**
	 * Copy-on-write, so observers can add or remove themselves during handMsg. An observer removed
	 * during delivery may still get the message being delivered.
	 */
	private final List<HandleRecMsgListener> mObservers = new CopyOnWriteArrayList<HandleRecMsgListener>();
	private Context mContext;

	public static synchronized HandlerMessage getHandlerMessageInstance() {
		if (sInstance == null) {
			sInstance = new HandlerMessage();
		}
		return sInstance;
	}

	public void initContext(Context context) {
		// Keeps the application context, so the singleton does not keep an activity alive.
		mContext = context.getApplicationContext();
	}

	public void addOberser(HandleRecMsgListener listener) {
		// A listener added twice is kept once, so it gets each message once.
		if (!mObservers.contains(listener)) {
			mObservers.add(listener);
		}
	}

	public void add(HandleRecMsgListener listener) {
		addOberser(listener);
	}

	public void removeOberer(HandleRecMsgListener listener) {
		mObservers.remove(listener);
	}

	/** The phone's Wi-Fi MAC, the push client's device id. */
	@Override
	public String getSystemMac() {
		// initContext must have run first; mContext is null until then.
		return new ApiController(mContext).getLocalMacAddress();
	}

	/** The logged-in user's id (prefs userInfo/userId), 0 until a login stored it. */
	@Override
	public long getUserIDFromApp() {
		return mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getLong("userId", 0);
	}

	@Override
	public void handMsg(MessageData msg) {
		// Delivered in the order the observers were added, on the thread that calls handMsg.
		for (HandleRecMsgListener listener : mObservers) {
			listener.handleRecMsg(msg.getMessageContent());
		}
	}
}
