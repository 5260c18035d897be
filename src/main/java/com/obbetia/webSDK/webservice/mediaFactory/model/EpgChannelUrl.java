/*
 * Serializable description of one stream of a channel: its address, group, name and type, and the
 * picture size both as width and height integers and as a resolution string.
 */
package com.obbetia.webSDK.webservice.mediaFactory.model;

import java.io.Serializable;

public class EpgChannelUrl implements Serializable {

	private static final long serialVersionUID = 7693736653911972991L;

	/** 码流地址 */
	public String ch_url;

	/** 视频高度 */
	public int height;

	/** 节目id */
	public String ch_id;

	/** 码流组id */
	public String source;

	/** 分辨率 */
	public String resolution;

	/** 码流名称 */
	public String source_name;

	/** 视频宽度 */
	public int width;

	/** 码流类型 */
	public String url_type;

}
