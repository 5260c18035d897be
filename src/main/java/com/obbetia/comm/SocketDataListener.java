/*
 * Receives bytes read from a TcpSocket, with their length, plus that socket's error reports.
 */
package com.obbetia.comm;

public interface SocketDataListener {

	abstract void handleSocketData(byte[] data, int len, TcpSocket socket);
	
	/**
	* 在发生网络错误后回调，通知上层网络错误信息
	*/
	abstract void handleSocketErr(int error, String sMessage, TcpSocket socket);
	
}
