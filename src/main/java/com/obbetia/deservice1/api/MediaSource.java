/*
 * String constants for media source codes: live television and other.
 */
package com.obbetia.deservice1.api;

public class MediaSource {
	public static final String LIVE_TELECAST = "-2";//直播电视   
	public static final String OTHER= "1"; //其他
	
}
