/*
 * Serializable pair of style strings, segment and image, held as a PathObject's default style.
 */
package com.obbetia.webSDK.webservice.mediaFactory.model;

import java.io.Serializable;

public class PathObjectStyle implements Serializable {

	private static final long serialVersionUID = 1L;

	public String segment;
	public String image;
}
