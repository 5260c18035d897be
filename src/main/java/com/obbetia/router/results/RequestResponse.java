package com.obbetia.router.results;

/**
 * HTTP status and body of one request (HttpUtil.httpMethod).
 */
public class RequestResponse {
	private int httpStatus;
	/**
	 * message is the raw body text; parsing by request type happens elsewhere.
	 */
	private String message;

	public int getHttpStatus() {
		return httpStatus;
	}

	public void setHttpStatus(int httpStatus) {
		this.httpStatus = httpStatus;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
