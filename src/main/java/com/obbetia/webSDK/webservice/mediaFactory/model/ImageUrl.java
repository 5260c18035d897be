/*
 * Serializable image link whose type, style and size strings are compared with the one-letter
 * names of the nested enums by PathObject.getImage.
 */
package com.obbetia.webSDK.webservice.mediaFactory.model;

import java.io.Serializable;

/**
 * 图片链接地址
 */
public class ImageUrl implements Serializable {

	private static final long serialVersionUID = 1L;

	public String url;

	public String height;

	public String style;

	public String size;

	public String width;

	public String type;
	/**
	 * 图片自定义说明
	 */
	public String tag;

	public enum img_type {
		// 封面，图集，预告图等
		c, p, b
	}

	public enum img_style {
		h, v
	}

	public enum img_size {
		b, m, s
	}

}
