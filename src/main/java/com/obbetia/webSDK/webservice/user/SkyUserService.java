/*
 * Client for the user account endpoints under "base/user" on the "SkyUser" controller. Every
 * method serializes its arguments into one JSON string sent as the only request parameter,
 * "jsonParam". Each method catches all exceptions and prints them. A failure then returns a
 * default result: a new SkyUserResultDomain with success false, errorCode 0 and null message and
 * data, or 0 for the int methods. getUserInfo and updateUserInfo also set an app id and auth key
 * and pass true as callFunc's third argument.
 */
package com.obbetia.webSDK.webservice.user;

import com.alibaba.fastjson.JSON;
import com.obbetia.webSDK.webservice.base.BaseService;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

public class SkyUserService extends BaseService {
	private static String FUNCION_NAME_SPACE = "base/user";

	private static String CONTROLLER_NAME = "SkyUser";

	public SkyUserService(String entryPoint) {
		super(entryPoint, FUNCION_NAME_SPACE, CONTROLLER_NAME);
	}

	public SkyUserResultDomain getCaptcha(String mobile) {

		// Created before the try so a failed call still returns a non-null object whose success is
		// false.
		SkyUserResultDomain sur = new SkyUserResultDomain();

		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", mobile);

			// The server receives the fields as JSON text inside jsonParam, not as separate
			// parameters.
			String json = JSON.toJSONString(map);

			Map<String, String> params = new HashMap<String, String>();
			params.put("jsonParam", json);

			sur = this.callFunc("GetCaptcha", params).toObject(
					SkyUserResultDomain.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sur;
	}

	public SkyUserResultDomain register(String mobile, String password,
			String captcha) {

		SkyUserResultDomain sur = new SkyUserResultDomain();

		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", mobile);
			// The password is sent exactly as given here, while findPwd hashes its password before
			// sending.
			map.put("password", password);
			map.put("captcha", captcha);

			String json = JSON.toJSONString(map);

			Map<String, String> params = new HashMap<String, String>();
			params.put("jsonParam", json);

			sur = this.callFunc("Register", params).toObject(
					SkyUserResultDomain.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sur;
	}

	public SkyUserResultDomain login(String account, String password) {

		SkyUserResultDomain sur = new SkyUserResultDomain();

		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("account", account);
			map.put("password", password);

			String json = JSON.toJSONString(map);

			Map<String, String> params = new HashMap<String, String>();
			params.put("jsonParam", json);

			sur = this.callFunc("Login", params).toObject(
					SkyUserResultDomain.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sur;
	}

	public int updatePwd(String account, String oldpwd, String newpwd) {

		// Stays 0 when the call throws, so 0 is also what a caller sees on failure.
		int sur = 0;

		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("account", account);
			map.put("oldpwd", oldpwd);
			map.put("newpwd", newpwd);

			String json = JSON.toJSONString(map);

			Map<String, String> params = new HashMap<String, String>();
			params.put("jsonParam", json);

			sur = this.callFunc("UpdatePwd", params).toInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sur;
	}

	public int findPwd(String mobile, String password, String captcha) {

		int sur = 0;

		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", mobile);
			// md5Hex turns the new password into a 32-character lowercase hex string before it is
			// serialized.
			map.put("password", DigestUtils.md5Hex(password));
			map.put("captcha", captcha);

			String json = JSON.toJSONString(map);

			Map<String, String> params = new HashMap<String, String>();
			params.put("jsonParam", json);

			sur = this.callFunc("FindPwd", params).toInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sur;
	}

	public SkyUserResultDomain getUserInfo(String account, String props, String appId, String authKey) {

		SkyUserResultDomain sur = new SkyUserResultDomain();

		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("account", account);
			map.put("props", props);

			String json = JSON.toJSONString(map);

			Map<String, String> params = new HashMap<String, String>();
			params.put("jsonParam", json);
			
			// The app id and auth key are set on this service before callFunc, so they are in
			// place for the call made with the true flag.
			setAppID(appId);
			setAuthKey(authKey);

			sur = this.callFunc("GetUserInfo", params, true).toObject(
					SkyUserResultDomain.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sur;
	}
	
	public SkyUserResultDomain updateUserInfo(String account, SkyUserDomain sud, String appId, String authKey) {

		SkyUserResultDomain sur = new SkyUserResultDomain();

		try {
			Map<String, String> map = new HashMap<String, String>();
			
			map.put("account", account);
			
			// Only non-null, non-empty profile fields are added, so omitted ones are left out of
			// the JSON. For example, a sud with only nickname set sends just account and nickname.
			// A null sud throws here, and the method returns the default result.
			if (!"".equals(sud.sex) && sud.sex != null)
				map.put("sex", sud.sex);
			
			if (!"".equals(sud.birthday) && sud.birthday != null)
				map.put("birthday", sud.birthday);
			
			if (!"".equals(sud.nickname) && sud.nickname != null)
				map.put("nickname", sud.nickname);
			
			if (!"".equals(sud.userName) && sud.userName != null)
				map.put("userName", sud.userName);
			
			if (!"".equals(sud.address) && sud.address != null)
				map.put("address", sud.address);

			String json = JSON.toJSONString(map);

			Map<String, String> params = new HashMap<String, String>();
			params.put("jsonParam", json);

			setAppID(appId);
			setAuthKey(authKey);
			
			sur = this.callFunc("UpdateUserInfo", params, true).toObject(
					SkyUserResultDomain.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sur;
	}
}
