/*
 * Holds one listing page, a count string plus apps; setScreenShotsPreview parses JSON array text
 * into the data list of AppStoreBean.
 */
package com.obbetia.webSDK.webservice.tcappstore;

import com.obbetia.webSDK.utils.SkyJSONUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用商店返回列表 （二级页面）
 *
 *
 */
public class AppStoreBeanList {
	public String count;
	public List<AppStoreBean> data;
	
	public void setScreenShotsPreview(String beanlist){
		data = new ArrayList<AppStoreBean>();
		data = SkyJSONUtil.getInstance().parseArray(beanlist,AppStoreBean.class);
	}
}
