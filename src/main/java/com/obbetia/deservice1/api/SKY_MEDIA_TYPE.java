/*
 * Kinds of media: image, music, video, live and online dongle.
 */
package com.obbetia.deservice1.api;

public enum SKY_MEDIA_TYPE {
	SKY_IMAGE, SKY_MUSIC, SKY_VIDEO ,SKY_LIVE,SKY_ONLINE_DONGLE
}
