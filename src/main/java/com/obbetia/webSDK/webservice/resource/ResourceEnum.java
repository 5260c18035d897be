package com.obbetia.webSDK.webservice.resource;

/**
 * 
 * 常用的枚举内容
 * 
 */
public class ResourceEnum {
	/**
	 * 聚合排行榜
	 * 
	 */
	public enum TOP_KEY{
		/**
		 * 最新更新
		 */
		latest,
		/**
		 * 热门搜索
		 */
		hotSearch,
	}
}
