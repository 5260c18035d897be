/*
 * Holds static defaults for the push client: device type, the server address used when address
 * lookup yields nothing, heap and paging limits, and build identifiers.
 */
package com.obbetia.comm;

/**
 * 
 *设置默认的缺省设置类，并提供访问接口。
 */
public abstract class DefaultSetting 
{
	public static int deviceType = 0;

	//设置默认版本的是否为调适版本，true表示是调试版本，false表示为release版本。
	public static final boolean isDebugVersion = false; 
	
	//缺省的推送服务器地址
	public static String defaultUrl = "socket://c2s.push.example:50030";

	public static final int MIN_REMAIN_HEAP = 100000;

	public static final int OFFLINE_MSG_PAGE_SIZE = 3;

	public static String lc = "YOUR_LC"; 
	public static final String buildNum = "0003";
	public static final String appName = "demo_push(Android) Beta1";
	public static final String INSTALL_CHANNEL="03";
	/**
	 * Evaluates to the build number prefixed with "Build".
	 */
	public static final String buildVer = "Build"+buildNum;
}
