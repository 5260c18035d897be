package com.obbetia.deservice1.api;

/**
 * Result of a connection attempt: connected, failed or refused.
 */
public enum ConnectResponce {
	/**
	 * 已经连接
	 */
	CONNECTED,
	/**
	 * 连接失败
	 */
	FAILED,
	/**
	 * 已被拒绝
	 */
	REFUSED,
}
