/*
 * Channel record for EPG data, with string fields parsed from the service reply. Resource finds
 * getTypeID by reflection when it is built with EpgChannel.class and sends the value as topCate.
 */
package com.obbetia.webSDK.webservice.resource;

import com.obbetia.webSDK.webservice.base.BaseModel;
import com.obbetia.webSDK.webservice.base.ContidionField;

/**
 * 套餐节目单类
 * 
 */
public class EpgChannel extends BaseModel{
	/**
	 * 频道ID
	 */
	@ContidionField
	public String ch_id;
	/**
	 * 频道名称
	 */
	public String ch_name;
	/**
	 * 频道图片
	 */
	public String ch_img;
	
	/**
	 * EPG地址
	 */
	public String ch_url;
	
	public String ch_urls;
	
	@ContidionField
	public String area_name;
	
	@ContidionField
	public String tv_id;
	
	@ContidionField
	public String category_id;
	
	public String pg_id;
	
	public String pg_name;
	
	public String ch_thumb;
	
	public String start_time;
	
	@ContidionField
	public String list;
	
	/**
	 * Returns the same ID as EpgFile.getTypeID, so Resource sends the same topCate for both
	 * classes.
	 */
	public static String getTypeID(){
		return "00061";
	}
}
