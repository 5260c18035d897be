/*
 * Stand-in, not the real account service (a server that can't be had): keeps accounts (by mobile
 * or e-mail), the captchas it "sent" by SMS, the reset mails it "sent" and the access tokens it
 * issued, and answers the account API of ApiController from them: login -> {access_token,
 * expires_in}, register -> {access_token, expires_in, refresh_token}, captcha send/validate ->
 * "true", user info -> the SkyUserInfo keys, errors -> status 400 {code, msg}. It also answers
 * getAdminUserId (account.tv-platform.example, users.example): the user id kept for a name (an
 * account's sky id, or a device MAC), body "\"<id>\"".
 * The calls and their fields are those of ApiConstance (host account-api.example). Passwords are
 * kept and compared as the app sends them (AES by its client secret).
 */
package com.obbetia.standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.standin.HttpStandIn.Reply;
import com.obbetia.standin.HttpStandIn.Request;

public class AccountStandIn {

	public static class Account {
		public String skyId;
		public String mobile = "";
		public String email = "";
		public String nickName = "";
		public String password;
	}

	static final String HOST = "account-api.example";
	static final String[] USER_ID_HOSTS = { "account.tv-platform.example", "users.example" };

	/** Accounts by mobile and by e-mail. */
	public final Map<String, Account> accounts = new HashMap<String, Account>();
	/** The last captcha sent to each mobile. */
	public final Map<String, String> captchas = new HashMap<String, String>();
	/** The addresses a password reset mail went to. */
	public final List<String> resetMails = new ArrayList<String>();
	final Map<String, Account> tokens = new HashMap<String, Account>();
	final Map<String, Long> userIds = new HashMap<String, Long>();
	private final SecureRandom random = new SecureRandom();
	private int nextSkyId = 10000001;

	public AccountStandIn register(HttpStandIn http) {
		http.register(HOST, "/", this::serve);
		for (String host : USER_ID_HOSTS) {
			http.register(host, "/Framework/tvos/index.php?_r=base/user/userAction/getAdminUserId",
					r -> Reply.text(200, "\"" + userId(r.param("mac")) + "\""));
		}
		return this;
	}

	/** Makes an account, as a registration would; password as the app sends it. */
	public synchronized Account add(String mobile, String email, String password) {
		Account a = new Account();
		a.skyId = String.valueOf(nextSkyId++);
		a.password = password;
		if (mobile != null) {
			a.mobile = mobile;
			accounts.put(mobile, a);
		}
		if (email != null) {
			a.email = email;
			accounts.put(email, a);
		}
		userId(a.skyId);
		return a;
	}

	/** The user id kept for a name; a name seen first is given the next one. */
	public synchronized long userId(String name) {
		Long id = userIds.get(name);
		if (id == null) {
			id = 20000001L + userIds.size();
			userIds.put(name, id);
		}
		return id;
	}

	private synchronized Reply serve(Request r) {
		String call = r.path;
		if (call.startsWith("/oauth/login/")) {
			Account a = accounts.get(r.param(call.endsWith("email") ? "email" : "mobile"));
			if (a == null) {
				return error("user_not_exist", "用户不存在");
			}
			if (!a.password.equals(r.param("password"))) {
				return error("password_error", "密码错误");
			}
			return tokenReply(a, false);
		} else if (call.equals("/oauth/user")) {
			Account a = tokens.get(r.param("access_token"));
			if (a == null) {
				return error("invalid_token", "登录已失效");
			}
			JSONObject info = new JSONObject();
			for (String key : new String[] { "address", "avatar", "birthday", "corp", "education_grade",
					"gender", "idcard", "line", "occupation", "open_id", "postcode", "qq", "region", "region_id",
					"revenue", "score", "skype", "slogan", "tel1", "tel2", "visit_num", "wechat", "weibo" }) {
				info.put(key, "");
			}
			info.put("email", a.email);
			info.put("mobile", a.mobile);
			info.put("nick_name", a.nickName);
			info.put("sky_id", a.skyId);
			return Reply.json(info.toJSONString());
		} else if (call.equals("/captcha/send")) {
			captchas.put(r.param("mobile"), String.format("%06d", random.nextInt(1000000)));
			return Reply.text(200, "true");
		} else if (call.equals("/captcha/validate")) {
			return captchaRight(r) ? Reply.text(200, "true") : error("captcha_error", "验证码错误");
		} else if (call.equals("/register/mobile")) {
			if (!captchaRight(r)) {
				return error("captcha_error", "验证码错误");
			}
			if (accounts.containsKey(r.param("mobile"))) {
				return error("user_exist", "该手机号已注册");
			}
			captchas.remove(r.param("mobile"));
			return tokenReply(add(r.param("mobile"), null, r.param("password")), true);
		} else if (call.equals("/register/email")) {
			if (accounts.containsKey(r.param("email"))) {
				return error("user_exist", "该邮箱已注册");
			}
			Account a = add(null, r.param("email"), r.param("password"));
			a.nickName = r.param("nick_name");
			return tokenReply(a, true);
		} else if (call.equals("/password/reset/email")) {
			if (!accounts.containsKey(r.param("email"))) {
				return error("user_not_exist", "用户不存在");
			}
			resetMails.add(r.param("email"));
			return Reply.text(200, "true");
		} else if (call.equals("/password/reset/mobile")) {
			Account a = accounts.get(r.param("mobile"));
			if (a == null) {
				return error("user_not_exist", "用户不存在");
			}
			if (!captchaRight(r)) {
				return error("captcha_error", "验证码错误");
			}
			captchas.remove(r.param("mobile"));
			a.password = r.param("password");
			return Reply.text(200, "true");
		}
		return Reply.text(404, "no such call");
	}

	private boolean captchaRight(Request r) {
		String sent = captchas.get(r.param("mobile"));
		return sent != null && sent.equals(r.param("captcha"));
	}

	private Reply tokenReply(Account a, boolean refresh) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, a);
		JSONObject reply = new JSONObject();
		reply.put("access_token", token);
		reply.put("expires_in", "2592000");
		if (refresh) {
			reply.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
		}
		return Reply.json(reply.toJSONString());
	}

	static Reply error(String code, String msg) {
		JSONObject e = new JSONObject();
		e.put("code", code);
		e.put("msg", msg);
		Reply reply = Reply.json(e.toJSONString());
		reply.status = 400;
		return reply;
	}
}
