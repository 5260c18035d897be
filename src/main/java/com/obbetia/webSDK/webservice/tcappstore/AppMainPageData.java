/*
 * Holds one top-level app-store category with its apps and subcategories. The two setters take
 * JSON array text and parse it into lists of AppMainPagebeans and AppMainSubSorts.
 */
package com.obbetia.webSDK.webservice.tcappstore;

import com.obbetia.webSDK.utils.SkyJSONUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用商店一级页面数据： 轮播数据，二级分类，中间位置
 *
 *
 */
public class AppMainPageData  {
		public String sortName, sortId;
		public List<AppMainPagebeans> apps;
		public List<AppMainSubSorts> subSorts;

		public void setSubSorts(String sub){
			subSorts = new ArrayList<AppMainSubSorts>();
			subSorts = SkyJSONUtil.getInstance().parseArray(sub,AppMainSubSorts.class );
			}
		public void setApps(String iapps){
			apps = new ArrayList<AppMainPagebeans>();
			apps = SkyJSONUtil.getInstance().parseArray(iapps, AppMainPagebeans.class);
		}
}
