/*
 * Records one app event: package name, message, event kind and time, all package-private fields.
 */
package com.obbetia.webSDK.webservice.tcappstore;

import java.util.Date;

/**
 * 应用信息收集
 * 
 * 
 */
public class AppStoreCollectInfos {
	enum mtype {
		ERROR, START, DOWNLOAD, INSTALL, UNINSTALL, OTHER
	}
	String packagename,msg;
	 mtype msgtype;
	 Date time;
}
