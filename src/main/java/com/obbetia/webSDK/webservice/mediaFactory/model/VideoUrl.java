package com.obbetia.webSDK.webservice.mediaFactory.model;

import java.io.Serializable;

/**
 * One playable stream; run_time is whole seconds, e.g. 5400 for 90 minutes; width and height are
 * ints.
 */
public class VideoUrl implements Serializable {

	private static final long serialVersionUID = 1L;


	// 视频播放码流地址
	public String url;

	// 码流分组
	public String source;
	/** 码流播放地址 */
	public String play_url;

	// 码流名称
	public String source_name;

	/** 视频宽度 */
	public int width;

	/** 视频高度 */
	public int height;

	// 总时长 单位秒
	public int run_time;
	// 码流类型
	public String url_type;
	public String id;
	// 分辨率
	public String resolution;
	// 播放开始时间
	public String start_playTime;
	// 播放结束时间
	public String end_playTime;
}
