/*
 * Receives the outcome of a sent request: a parsed response, an error, or a discarded request.
 */
package com.obbetia.comm;

import com.obbetia.ice.swp.UniPacket;

public interface NetCallback
{

	public abstract void handleNetError(int i, String s);

	public abstract void handleNetMsg(UniPacket uniPkt);
	
	public abstract void handleNetRequestDiscard(short requestId);
}
