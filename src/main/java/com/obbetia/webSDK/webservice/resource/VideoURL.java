/*
 * One play source entry; Media.sources holds a list of these.
 */
package com.obbetia.webSDK.webservice.resource;

public class VideoURL{
	// 资源内容ID
	public String id;
	public String start_playTime;
	public String end_playTime;
	public String source_name;
	// 播放连接类型
	public String url_type;
	// 来源
	public String source;
	// 播放链接
	public String playurl;
	public String url;

}
