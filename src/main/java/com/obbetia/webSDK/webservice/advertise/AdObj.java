/*
 * Holds one ad's content and display details as public fields. AdvertiseService.getAdInfoList and
 * getFixAd fill lists of these by parsing the service response.
 */
package com.obbetia.webSDK.webservice.advertise;

public class AdObj
{
	public int ad_id; 
	/**
	 * 媒体类型
	 */
	public int media_type;
	/**
	 * 内容
	 */
	public String content;
	public String title;
	public String desription;
	public String download_url;
	public String resolution;
	public int width;
	public int high;
	public int duration;
	public String style_css;
	public String style_params;
	public String last_update_date;
	public int stay_time;
	
	
}
