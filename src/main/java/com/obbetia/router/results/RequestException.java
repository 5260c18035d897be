package com.obbetia.router.results;

/**
 * An error reply of the account API: {code, msg}.
 */
public class RequestException {
	private String code;
	/**
	 * message holds the text of the reply's msg key; code has a setter but no getter.
	 */
	private String message;

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
