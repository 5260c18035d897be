/*
 * Contract a plug list page uses to fetch plugs and request install (100) or uninstall (101).
 */
package com.obbetia.router.fragment;

import com.obbetia.router.model.PlugInfo;

import java.util.ArrayList;

public interface PlugFragmentListener {

	public ArrayList<PlugInfo> getDate(boolean isAllPage);
	
	public void requestChangePlug(PlugInfo plugInfo,int type);
}
