/*
 * Single program entry in an EPG listing. Resource built with EpgProgram.class finds the static
 * getTypeID by reflection and parses replies into these public fields, so the field names must
 * match the reply keys.
 */
package com.obbetia.webSDK.webservice.resource;

import com.obbetia.webSDK.webservice.base.BaseModel;
import com.obbetia.webSDK.webservice.base.ContidionField;

/**
 * 套餐节目单类
 * 
 */
public class EpgProgram extends BaseModel{
	
	public String pg_id;
	
	public String pg_name;
	
	/**
	 * 频道图片
	 */
	@ContidionField
	public String ch_img;
	/**
	 * 频道名称
	 */
	@ContidionField
	public String ch_name;
	/**
	 * EPG地址
	 */
	@ContidionField
	public String ch_url;
	/**
	 * 开始时间
	 */
	@ContidionField
	public String begin_time;
	/**
	 * 结束时间
	 */
	@ContidionField
	public String end_time;
	
	public String ch_thumb;
	
	public String type;
	
	public String lang;
	
	public String actor;
	
	public String area;
	
	public String timeLong;
	
        public String year;
        
        public String director;
        
        public String subtype;

    public String img;
	
    @ContidionField
	public String ch_id;

    public String description;
    
	/**
	 * Must stay public and static: Resource invokes it with a null receiver, which works only for
	 * a static method.
	 */
	public static String getTypeID(){
		return "00062";
	}

}
