/*
 * Holds one app-store category and its subcategories. setChildren parses JSON array text into
 * subSorts, and each element is again an AppStoreCategory with the same fields.
 */
package com.obbetia.webSDK.webservice.tcappstore;

import com.obbetia.webSDK.utils.SkyJSONUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *  应用商店分类
 * 
 */
public class AppStoreCategory {
	public String appCount, flag, imgurl, parentId, single, sortId, sortName,
			showCount, updateTime;
	public List<AppStoreCategory> subSorts;

	public void setChildren(String child) {
		subSorts = new ArrayList<AppStoreCategory>();
		subSorts= SkyJSONUtil.getInstance().parseArray(
				child, AppStoreCategory.class);
	}


}
