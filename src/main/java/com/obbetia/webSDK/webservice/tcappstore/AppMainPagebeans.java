/*
 * Holds one app entry on the store's main page; setExtras parses a JSON array string into the
 * extras list of strings.
 */
package com.obbetia.webSDK.webservice.tcappstore;

import com.obbetia.webSDK.utils.SkyJSONUtil;

import java.util.ArrayList;
import java.util.List;

public class AppMainPagebeans {
		public String adpic, appid, icon, name, superscript;
		public List<String> extras;

		public void setExtras(String ext) {
			extras = new ArrayList<String>();
			extras = SkyJSONUtil.getInstance().parseArray(ext, String.class);
		}
}
