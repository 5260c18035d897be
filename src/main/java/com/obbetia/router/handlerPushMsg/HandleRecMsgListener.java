package com.obbetia.router.handlerPushMsg;

/**
 * Receives a router reply, {"msg_content":"&lt;sent cmd&gt;","reply_msg_content":"&lt;JSON&gt;"}, by push
 * (HandlerMessage) or over the LAN (MyApplication).
 */
public interface HandleRecMsgListener {
	/**
	 * Every listener gets every reply, whatever command it answers, and must pick out its own by
	 * msg_content.
	 */
	public void handleRecMsg(String json);
}
