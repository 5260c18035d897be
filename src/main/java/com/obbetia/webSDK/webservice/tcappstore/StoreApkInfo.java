/*
 * Plain fields filled from the data object of getStoreApkInfo's response.
 */
package com.obbetia.webSDK.webservice.tcappstore;

public class StoreApkInfo {
	
	public String appName;
	public String appPackage_Name;
	public String verCode;
	public String verName;
	public String apkDownUrl;
	public String updateTime;
}
