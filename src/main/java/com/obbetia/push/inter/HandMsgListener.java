/*
 * Callback contract that supplies a MAC address and user id and receives messages.
 */
package com.obbetia.push.inter;

public interface HandMsgListener {
	public String getSystemMac();
	
	public long getUserIDFromApp();
	
	public void handMsg(MessageData msg);
}
