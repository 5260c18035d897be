package com.obbetia.router.apis;

/**
 * The account API (ApiController). Every call but the user info is a form POST
 * (application/x-www-form-urlencoded, UTF-8); passwords travel as CipherUtil.encryptAES(plain,
 * client_secret). Replies: 200 with the body below; an error is a status &gt;= 400 with
 * {"code": .., "msg": ".."}.
 */
public class ApiConstance {
	/** AES key (16 bytes) of the passwords sent. */
	public static final String client_secret = "r0uterPie-Acc0nt";

	/**
	 * Every URL below is built from HOST when the class loads; changing it moves all of them.
	 */
	public static final String HOST = "http://account-api.example";
	/** POST mobile, password -&gt; {"access_token", "expires_in"} */
	public static final String LOGIN_MOBILE = HOST + "/oauth/login/mobile";
	/** POST email, password -&gt; {"access_token", "expires_in"} */
	public static final String LOGIN_EMAIL = HOST + "/oauth/login/email";
	/** GET ?access_token= -&gt; {every SkyUserInfo key, sky_id among them} */
	public static final String USER_INFO = HOST + "/oauth/user";
	/** POST mobile -&gt; true (a captcha is sent to the phone) */
	public static final String SEND_CAPTCHA = HOST + "/captcha/send";
	/** POST mobile, captcha -&gt; true */
	public static final String VALIDATE_CAPTCHA = HOST + "/captcha/validate";
	/** POST mobile, captcha, password -&gt; {"access_token", "expires_in", "refresh_token"} */
	public static final String REGISTER_MOBILE = HOST + "/register/mobile";
	/** POST email, nick_name, password -&gt; {"access_token", "expires_in", "refresh_token"} */
	public static final String REGISTER_EMAIL = HOST + "/register/email";
	/** POST email -&gt; 200 (a reset mail is sent) */
	public static final String RESET_PASSWORD_EMAIL = HOST + "/password/reset/email";
	/** POST mobile, captcha, password -&gt; 200 (the password is replaced) */
	public static final String RESET_PASSWORD_MOBILE = HOST + "/password/reset/mobile";
}
