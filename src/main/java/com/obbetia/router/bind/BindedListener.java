/*
 * Callback interface for router info plus bind, unbind and message-sent events, each keyed by
 * code.
 */
package com.obbetia.router.bind;

import com.obbetia.router.utils.BindRouterInfo;

public interface BindedListener {
	public void getBindRouterInfo(BindRouterInfo info);
	public void unBindedRouter(String code);
	public void bindedRouter(String code);
	public void sentMsg2Router(String code);
}
