/*
 * Parse state of a media URL; SkyMediaItem stores it by ordinal.
 */
package com.obbetia.deservice1.temp;

/**
 * 媒体资源url解析状态
 * 
 * 
 */
public enum SkyMediaParseStatus {
	MEDIA_URL_UNPARSE, MEDIA_URL_PARSED
}
