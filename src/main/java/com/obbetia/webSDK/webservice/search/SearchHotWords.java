package com.obbetia.webSDK.webservice.search;

public class SearchHotWords {
	public String key;  //(string, optional): 热词内容 ,
	/**
	 * The type codes are 0 for general, 1 for new apps and 2 for movies.
	 */
	public int type; // (integer, optional): 热词类型： 0普通  ,1 新应用	热词  ,2 电影 热词
}
