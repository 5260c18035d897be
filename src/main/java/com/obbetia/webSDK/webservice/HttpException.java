package com.obbetia.webSDK.webservice;

/**
 * An HTTP reply whose status is not 200 (or too many redirects): the status, its reason phrase and
 * the reply's text.
 */
public class HttpException extends Exception {
	public int statusCode;
	public String reasonPhrase;
	/**
	 * Holds the reply body. getMessage() still returns "status reason" from the super call.
	 */
	public String message;

	public HttpException(int statusCode, String reasonPhrase, String message) {
		super(statusCode + " " + reasonPhrase);
		this.statusCode = statusCode;
		this.reasonPhrase = reasonPhrase;
		this.message = message;
	}
}
