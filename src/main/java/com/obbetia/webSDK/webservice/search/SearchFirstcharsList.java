package com.obbetia.webSDK.webservice.search;

public class SearchFirstcharsList {
	/**
	 * This holds one title per entry of a first-letter lookup.
	 */
	public String title; // (string, optional): 搜索结果-视频名称 ,
}
