package com.obbetia.webSDK.webservice.mediaFactory.model;

public class Relation {

	public enum ResourceType {
		// 所有 节目+节目组
		all,
		// 媒体
		media,
		// 电视台 频道节目
		epg,
		// 音乐
		music,
		// 节目组
		info,
		// 应用商店
		appstore
	}

	public enum KeyEnum {
		// 代表 id 为 媒体id
		id,
		// 代表id 为 频道id
		program
	}

	/**
	 * Only total is numeric; the enums above are not tied to these fields.
	 */
	public String resources;
	public String resources_type;
	public int total;
}
