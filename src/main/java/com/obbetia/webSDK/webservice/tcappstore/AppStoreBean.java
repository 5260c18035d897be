/*
 * Holds one app in a store listing as public fields; setExtra parses a JSON array string into the
 * extra list of strings.
 */
package com.obbetia.webSDK.webservice.tcappstore;

import com.obbetia.webSDK.utils.SkyJSONUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *   应用商店应用
 *
 */
public class AppStoreBean {
	public String name, lmg, packagename, softwaresize, version, updatetime, superscript,id;
	public int downloads;
	public List<String> extra;
	
	public void setExtra(String ext){
		extra = new ArrayList<String>();
		 extra = SkyJSONUtil.getInstance().parseArray(ext,String.class);
	}
}
