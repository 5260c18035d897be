/*
 * Holds one ad event record as public fields. AdvertiseService.getAdEventList fills a list of
 * these by parsing the service response through SkyJSONUtil.
 */
package com.obbetia.webSDK.webservice.advertise;

public class AdEventObj
{
	public int ad_id; 
	public String event_flag;
	public String start_date;
	public String end_date;
	public String event_action;
	public String last_update_date;
	public String event_params;
	public int stay_time;
	public int weight;
	public String fix_pos_flag;
	public int is_focus;
	
	/**
	 * 广告的位置
	 */
	public int location_type;
	
	/**
	 * 广告的类型
	 */
	public int ad_type;
	
	public int left;
	public int top;
}
