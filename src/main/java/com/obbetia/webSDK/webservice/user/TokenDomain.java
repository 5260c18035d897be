/*
 * Public-field token record filled by KuaipanToken through toObject, with a toString that
 * KuaipanToken prints after each call.
 */
package com.obbetia.webSDK.webservice.user;

public class TokenDomain {
	public String consumer_secret;
	public String consumer_token;
	public String created_date;
	public String is_default;
	public String kp_user_id;
	public String refresh_date;
	public String token;
	public String token_secret;
	public String u_id;

	/**
	 * Lists all nine fields, including consumer_secret and token_secret, with null fields printed
	 * as "null".
	 */
	@Override
	public String toString() {
		return "TokenDomain [consumer_secret=" + consumer_secret
				+ ", consumer_token=" + consumer_token + ", created_date="
				+ created_date + ", is_default=" + is_default + ", kp_user_id="
				+ kp_user_id + ", refresh_date=" + refresh_date + ", token="
				+ token + ", token_secret=" + token_secret + ", u_id=" + u_id
				+ "]";
	}

}
