/*
 * Data holder pairing a url and an image url with where that image is loaded from.
 */
package com.obbetia.router.download.local;

public class ZtWebsite {
	
	public static final int GET_IMAGE_NET = 0;
	public static final int GET_IMAGE_LOCAL = 1;
	/**
	 * 图片来源 0 : 从网络请求图片 , 1: 从本地数据库
	 * */
	public int type;
	
	public String url;
	public String ImageUrl;

}
