package com.obbetia.deservice1.temp;

/**
 * 媒体类型. Items serialize this by ordinal, so keep the constant order.
 */
public enum SkyMediaType {
	/**
	 * Ordinal 0; new constants go after it so stored ordinals keep their meaning.
	 */
	MEDIA_ERROR
}
