/*
 * Result of Resource.getParseUrl, filled from the JSON reply.
 */
package com.obbetia.webSDK.webservice.resource;

/**
 * 
 * TOKEN对象
 * 
 * 
 */
public class VideoToken {
	public String videoToken;
	public String title;
	public String skyRsId;
	public String currentSegment;
	public String source;
}
