/*
 * Callback with a single method that signals a completed push-server login.
 */
package com.obbetia.push.inter;

public interface LoginPushServerListener {
	public void loginPushServerCompleted();
}
