/*
 * Music track record for Resource. Two ContidionField tags give an explicit name: categoryid,
 * which differs from the field name category_id, and singer. album_id and listType use the bare
 * tag.
 */
package com.obbetia.webSDK.webservice.resource;

import com.obbetia.webSDK.webservice.base.BaseModel;
import com.obbetia.webSDK.webservice.base.ContidionField;

/**
 * 音乐源类型
 * 
 */
public class Music extends BaseModel{
	/**
	 * 源ID
	 */
	public String id;
	/**
	 * 分类ID
	 */
	@ContidionField(name = "categoryid")
	public String category_id;
	/**
	 * 名称
	 */
	public String title;
	/**
	 * 歌手
	 */
	@ContidionField(name = "singer")
	public String singer;
	/**
	 * 内容链接
	 */
	public String url;
	/**
	 * 歌词
	 */
	public String lrc;
	/**
	 * 歌手图片
	 */
	public String singer_picture;
	/**
	 * 音频来源
	 */
	public String source;
	/**
	 * 内容链接级别
	 */
	public String level;
	/**
	 * Logo
	 */
	public String thumb;
	
	/**
	 * 专辑ID
	 */
	@ContidionField
	public String album_id;
	
	/**
	 * 歌单类型
	 */
	@ContidionField
	public String listType;
	
	/**
	 * 音乐歌单类型
	 */
	public enum ListTypeEnum {
		/**
		 * 系统歌单
		 */
		SYSTEM,
		/**
		 * 电台
		 */
		FM,
		/**
		 * 自定义歌单
		 */
		CUSTOM
	}
	
	/**
	 * Resource calls this through reflection with no instance, so it has to remain public, static
	 * and without arguments.
	 */
	public static String getTypeID(){
		return "0002";
	}
}
