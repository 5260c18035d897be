package com.obbetia.router.results;

public class LoginInfo {
	private String access_token;
	/**
	 * expires_in is kept as the reply's text, not as a number.
	 */
	private String expires_in;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}
}
