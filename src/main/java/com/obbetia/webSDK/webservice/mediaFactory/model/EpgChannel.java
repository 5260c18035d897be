/*
 * Public-field model of a TV channel and the program it is showing. It carries a single stream URL
 * plus a list of further streams. The static getTypeID returns a fixed code for this model, and
 * five fields carry the ContidionField marker.
 */
package com.obbetia.webSDK.webservice.mediaFactory.model;

import com.obbetia.webSDK.webservice.base.BaseModel;
import com.obbetia.webSDK.webservice.base.ContidionField;

import java.util.List;

public class EpgChannel extends BaseModel {

	@ContidionField
	public String area_name;

	@ContidionField
	public String category_id;

	@ContidionField
	public String ch_id;

	public String ch_img;

	public String ch_name;

	public String ch_thumb;

	@ContidionField
	public String list;

	public String pg_id;

	public String pg_name;

	public String start_time;

	@ContidionField
	public String tv_id;

	public String ch_url;

	public static String getTypeID(){ return "00061"; }

	public List<EpgChannelUrl> ch_urls;

}
