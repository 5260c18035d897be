/*
 * Version and download details for an EPG file; Resource built with EpgFile.class finds getTypeID
 * by reflection.
 */
package com.obbetia.webSDK.webservice.resource;

import com.obbetia.webSDK.webservice.base.BaseModel;
import com.obbetia.webSDK.webservice.base.ContidionField;

/**
 * 套餐节目单类
 * 
 */
public class EpgFile extends BaseModel{
	
	@ContidionField
	public String token;
	
	public String file_version;
	
	@ContidionField
	public String current_version;

	public String download_url;
	/**
	 * 版本下次更新时间
	 */
	public String next_update_time;
	
	public String db_file_id;
	
	public String is_zip;
	
	/**
	 * Shares its type ID with EpgChannel.
	 */
	public static String getTypeID(){
		return "00061";
	}
}
