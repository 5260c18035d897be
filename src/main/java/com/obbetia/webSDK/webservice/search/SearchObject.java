package com.obbetia.webSDK.webservice.search;

public class SearchObject {
	public String result; // (string, optional): 搜索结果 ,
	/**
	 * The type is free text, such as movie, app or game.
	 */
	public String type; // (string, optional): 搜索结果的类型:电影/应用/游戏
}
