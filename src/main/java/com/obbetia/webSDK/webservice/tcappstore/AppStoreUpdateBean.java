/*
 * Public fields for one app's version record, used both as getUpdateInfos input and output.
 */
package com.obbetia.webSDK.webservice.tcappstore;

public class AppStoreUpdateBean {
	public int appid ;
	public String appname;
	public String version;
	public String versionname;
	public String packagename;
	public String filesize;
	public String updatetime;
	public String updateinfo;
}
