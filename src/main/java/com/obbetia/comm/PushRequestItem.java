/*
 * Carries one outgoing request: its sequence number, short command code, payload bytes and the
 * callback kept alongside it.
 */
package com.obbetia.comm;

public class PushRequestItem {

	public int seq = 0;
	public short cmd = -1;	
	public byte[] request;
	public NetCallback listener;
	
	public PushRequestItem(int seq, short cmd, byte[] request, NetCallback listener){
		super();
		this.seq = seq;
		this.request = request;
		this.listener = listener;
		this.cmd = cmd;
	}
	
	public short getCmd() {
		return cmd;
	}
	
}
