/*
 * Gets and refreshes a token record from the "kuaipan" namespace and "Kuaipan" controller.
 * getToken asks by user id and refreshToken asks by the previous token string, and both convert
 * the reply to a TokenDomain. Both print the received record and return null if anything fails.
 */
package com.obbetia.webSDK.webservice.user;

import com.obbetia.webSDK.factory.WebSimpleFactory;
import com.obbetia.webSDK.utils.EntryPointEnum;
import com.obbetia.webSDK.webservice.RestClient;
import com.obbetia.webSDK.webservice.base.BaseService;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取和刷新Kuaipan的Token
 */
public class KuaipanToken extends BaseService {

	public static String FUNCION_NAME_SPACE = "kuaipan";
	public static String CONTROLLER_NAME = "Kuaipan";

	public KuaipanToken(String entryPoing) {
		super(entryPoing, FUNCION_NAME_SPACE, CONTROLLER_NAME);
	}

	public TokenDomain getToken(String u_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("u_id", u_id);
		TokenDomain t = null;
		try {
			// If toObject yields null, the following toString throws, the catch prints it and the
			// method returns null.
			t = this.callFunc("get_kuaipan_token", params)
					.toObject(TokenDomain.class);
			// TokenDomain.toString prints every field, secrets included, to standard output.
			System.out.println("getToken, " + t.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	public TokenDomain refreshToken(String old_token) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("old_token", old_token);
		TokenDomain t = null;
		try {
			t = this.callFunc("refresh_kuaipan_token", params).toObject(
					TokenDomain.class);
			System.out.println("refresh, " + t.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	public static void main(String[] args) {
		String mac = "0A1B2C3D4E5F";
		// The session is set on RestClient before the service is created, so the requests below
		// carry it.
		RestClient.setSession("SESSION_PLACEHOLDER:" + mac);
		System.out.println(
				"================== start ======================");
		KuaipanToken api = WebSimpleFactory.getInstance(EntryPointEnum.skyTvos)
				.createKuaipanService();
		TokenDomain token = api.getToken("10000001");

		// token.token throws NullPointerException here if getToken returned null after a failure.
		api.refreshToken(token.token);
		System.out.println("================== end ======================");

	}

}
