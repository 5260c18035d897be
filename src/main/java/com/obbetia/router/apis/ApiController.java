package com.obbetia.router.apis;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.obbetia.router.exception.ResultParserFactoryNotFoundException;
import com.obbetia.router.factory.ParsedResultGenerator;
import com.obbetia.router.factory.ResponseParserCreator;
import com.obbetia.router.factory.ResultParserFactory.ParserType;
import com.obbetia.router.results.CommonResult;
import com.obbetia.router.results.ParsedResult;
import com.obbetia.router.results.RequestResponse;
import com.obbetia.router.utils.CipherUtil;
import com.obbetia.router.utils.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Calls of the account API (URLs and replies: ApiConstance). The ParsedResult calls never give
 * null: a reply that parses to nothing (no connection) comes back as type 0.
 */
public class ApiController {
	private Context mContext;

	public ApiController(Context context) {
		mContext = context;
	}

	/**
	 * aesPwd must already be encrypted with client_secret; the login and register calls do not
	 * encrypt it.
	 */
	public ParsedResult loginMobile(String mobile, String aesPwd) {
		return parse(ParserType.LOGIN_MOBLIE, HttpUtil.post(ApiConstance.LOGIN_MOBILE,
				form("mobile", mobile, "password", aesPwd)));
	}

	public ParsedResult loginEmail(String email, String aesPwd) {
		return parse(ParserType.LOGIN_EMAIL, HttpUtil.post(ApiConstance.LOGIN_EMAIL,
				form("email", email, "password", aesPwd)));
	}

	/**
	 * The token is URL-encoded so characters like '+' or '/' reach the server intact. UTF-8 is
	 * always supported, so the catch cannot fire.
	 */
	public ParsedResult getUserInfo(String token) {
		try {
			return parse(ParserType.GET_USER_INFO, HttpUtil.get(ApiConstance.USER_INFO
					+ "?access_token=" + URLEncoder.encode(token, "UTF-8")));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public ParsedResult validateCaptcha(String mobile, String captcha) {
		return parse(ParserType.VALIDATE_CAPTCHA, HttpUtil.post(ApiConstance.VALIDATE_CAPTCHA,
				form("mobile", mobile, "captcha", captcha)));
	}

	public ParsedResult sendCaptchaToMobile(String mobile) {
		return parse(ParserType.SEND_CAPTCHA_TO_MOBILE, HttpUtil.post(ApiConstance.SEND_CAPTCHA,
				form("mobile", mobile)));
	}

	public ParsedResult registerByMobile(String captcha, String aesPwd, String mobile) {
		return parse(ParserType.REGISTER_BY_MOBILE, HttpUtil.post(ApiConstance.REGISTER_MOBILE,
				form("mobile", mobile, "captcha", captcha, "password", aesPwd)));
	}

	public ParsedResult registerByEmail(String email, String nickname, String aesPwd) {
		return parse(ParserType.REGISTER_BY_EMAIL, HttpUtil.post(ApiConstance.REGISTER_EMAIL,
				form("email", email, "nick_name", nickname, "password", aesPwd)));
	}

	/**
	 * Returns the raw response, whose status is the result; nothing is parsed.
	 */
	public RequestResponse resetPasswordByEmail(String email) {
		return HttpUtil.post(ApiConstance.RESET_PASSWORD_EMAIL, form("email", email));
	}

	/** The caller gives the new password in plain text; it is sent encrypted like the others. */
	public RequestResponse resetPasswordByMobile(String captcha, String mobile, String pwd) {
		return HttpUtil.post(ApiConstance.RESET_PASSWORD_MOBILE, form("mobile", mobile, "captcha",
				captcha, "password", CipherUtil.encryptAES(pwd, ApiConstance.client_secret)));
	}

	/** The phone's Wi-Fi MAC address. */
	public String getLocalMacAddress() {
		WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo().getMacAddress();
	}

	/**
	 * Takes alternating keys and values and keeps their order: form("mobile", m, "captcha", c)
	 * gives mobile=m, captcha=c. An odd count throws ArrayIndexOutOfBoundsException. A repeated
	 * key keeps its last value.
	 */
	private static Map<String, String> form(String... keyValues) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			form.put(keyValues[i], keyValues[i + 1]);
		}
		return form;
	}

	/**
	 * A missing parser is only logged. That case and a null parse both give a new CommonResult, so
	 * callers never check for null.
	 */
	private static ParsedResult parse(ParserType type, RequestResponse response) {
		ParsedResult result = null;
		try {
			result = new ParsedResultGenerator(new ResponseParserCreator(type)).parse(response);
		} catch (ResultParserFactoryNotFoundException e) {
			e.printStackTrace();
		}
		return result != null ? result : new CommonResult();
	}
}
