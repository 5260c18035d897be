/*
 * Holds one saved website entry as public fields, with a fixed type identifier string.
 */
package com.obbetia.webSDK.webservice.resource;

/**
 * 网址收藏
 * 
 */
public class WebSite{
	public String id;
	public String name;
	public String logo;
	public String logo_b;
	public String url;
	public String extend;

	public static String getTypeID() {
		return "0010";
	}

}
