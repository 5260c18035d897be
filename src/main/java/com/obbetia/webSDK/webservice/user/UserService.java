/*
 * Client for the base/user publicPlatformUser controller, covering admin lookup, user creation and
 * registration, login, profile and password updates, device submission and deletion. Methods that
 * take appId and authKey call setAppID and setAuthKey before the request and use the
 * three-argument callFunc with true; the four without them (getUserList, getUserInfo,
 * getUserAdminUserId, checkUserEmail) use the two-argument form. Failure handling differs by
 * method: some catch, print and return null, 0 or a default object, while register, both userLogin
 * requests, deluserDevMap, checkUserEmail, findPasswordBack and updateUserPassword let exceptions
 * reach the caller.
 */
package com.obbetia.webSDK.webservice.user;

import com.alibaba.fastjson.JSON;
import com.obbetia.webSDK.webservice.base.BaseService;
import com.obbetia.webSDK.webservice.device.DeviceDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserService extends BaseService {

	private static String FUNCION_NAME_SPACE = "base/user";
	private static String CONTROLLER_NAME = "publicPlatformUser";
	
	public UserService(String entryPoint) {
		super(entryPoint,FUNCION_NAME_SPACE,CONTROLLER_NAME);
	}

	public String getAdminUserId(String mac, String appId, String authKey) {
		this.setAppID(appId);
		this.setAuthKey(authKey);

		Map<String, String> params = new HashMap<String, String>();
		params.put("mac", mac);
		String adminId = null;
		try {
			adminId = this.callFunc("getAdminUserId", params, true).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adminId;
	}

	/**
	 * Returns the admin id first, then the userId field of each JSON object string the server
	 * lists; with admin A and listed ids u1 and u2 the result is [A, u1, u2]. A null adminUserId
	 * is sent and added as the text "null".
	 */
	public List<String> getUserList(String adminUserId) {
		List<String> l = new ArrayList<String>();
		// If callFunc throws, the list comes back empty; if parsing fails partway, the ids added
		// so far are kept.
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("adminUserId", String.valueOf(adminUserId));
			List<String> usrL = this.callFunc("getUserList", params).toList(String.class);
			l.add("" + adminUserId);
			if (usrL != null) {
				for (String s : usrL) {
					// Each element has to be JSON with a userId field; a missing field throws
					// NullPointerException, which the catch below prints.
					l.add(JSON.parseObject(s).get("userId").toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l;
	}

	public String createUser(String username, String password,String adminUserId, String appId, String authKey) {
		this.setAppID(appId);
		this.setAuthKey(authKey);

		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", username);
		params.put("passWord", password);
		params.put("adminUserId", "" + adminUserId);
		String uid = null;
		try {
			uid = this.callFunc("createUser", params, true).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uid;
	}

	public String register(String username, String password,String appId, String authKey) {
		this.setAppID(appId);
		this.setAuthKey(authKey);

		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", username);
		params.put("passWord", password);
		
		return this.callFunc("register", params, true).toString();
	}
	
	public int updateUser(UserDomain user, String appId, String authKey) {
		this.setAppID(appId);
		this.setAuthKey(authKey);

		Map<String, String> params = new HashMap<String, String>();
		// The "" + concatenation sends userId, autoLogin and sex as "null" when unset, while the
		// other fields are put as they are, possibly null.
		params.put("userId", "" + user.getUserId());
		params.put("email", user.getEmail());
		params.put("password", user.getPassWord());
		params.put("autoLogin", "" + user.getAutoLogin());
		params.put("icon", user.getUserIcon());
		params.put("birthday", user.getBirthday());
		params.put("sex", "" + user.getSex());
		params.put("realName", user.getUserRealName());
		params.put("nickName", user.getUserNickName());
		params.put("address", user.getAddress());
		params.put("telephoneNo", user.getTelephoneNo());
		params.put("personalTab", user.getPersonalTab());
		params.put("signature", user.getSignature());
		params.put("height", user.getHeight());
		params.put("weight", user.getWeight());

		// Stays 0 when the request throws, so 0 covers both a failure and a zero reply.
		int result = 0;
		try {
			result = this.callFunc("updateUser", params, true).toInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sends loginId and password to the userLogin function; userLogin below adds deviceId to the
	 * same function, and the five-argument login goes to adminLogin instead.
	 */
	public String login(String userId, String password, String appId,String authKey) {
		this.setAppID(appId);
		this.setAuthKey(authKey);

		Map<String, String> params = new HashMap<String, String>();
		params.put("loginId", userId);
		params.put("password", password);

		return this.callFunc("userLogin", params, true).toString();

	}

	public String userLogin(String userId, String password, String deviceId,String appId,String authKey) {
		this.setAppID(appId);
		this.setAuthKey(authKey);

		Map<String, String> params = new HashMap<String, String>();
		params.put("loginId", userId);
		params.put("password", password);
		params.put("deviceId", deviceId);

		return this.callFunc("userLogin", params, true).toString();
	}

	public String login(String userId, String password, String mac,
			String appId, String authKey) {
		this.setAppID(appId);
		this.setAuthKey(authKey);

		Map<String, String> params = new HashMap<String, String>();
		params.put("loginId", userId);
		params.put("password", password);
		params.put("mac", mac);

		// Left null if adminLogin throws.
		String session = null;
		try {
			session = this.callFunc("adminLogin", params, true).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return session;
	}
	
	public UserDomain getUserInfo(String userId){
		UserDomain ud;
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			ud = this.callFunc("getUserInfo", params).toObject(UserDomain.class);
		}catch(Exception e){
			e.printStackTrace();
			// A failed request yields an empty UserDomain rather than null.
			ud = new UserDomain();
		}
		return ud;
	}
	
	public int submitTVInfo(DeviceDomain d, String adminUserId, String appId, String authKey) {
		// The map is built before the credentials are set; the order does not matter as long as
		// both happen before callFunc.
		Map<String, String> params = new HashMap<String, String>();
		this.setAppID(appId);
		this.setAuthKey(authKey);
		
		// user_id and the two version fields use concatenation, so null values become "null".
		params.put("user_id", adminUserId + "");
		params.put("dev_mac", d.getDevMac());
		params.put("chip", d.getChip());
		params.put("model", d.getModel());
		params.put("system_version", "" + d.getSystemVersion());
		params.put("platform", d.getPlatform());
		params.put("barcode", d.getBarcode());
		params.put("screen_size", d.getScreenSize());
		params.put("resolution", d.getResolution());
		params.put("tc_version", "" + d.getTianciVersion());

		int result = 0;
		try {
			result = this.callFunc("submitTVInfo", params, true).toInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public int delUser(String adminUserId, String userId, String passWord,
			String appId, String authKey) {
		this.setAppID(appId);
		this.setAuthKey(authKey);

		Map<String, String> params = new HashMap<String, String>();
		// loginId carries the userId argument, not the admin id.
		params.put("adminUserId", adminUserId + "");
		params.put("loginId", userId + "");
		params.put("passWord", passWord);

		int result = 0;
		try {
			result = this.callFunc("delUser", params, true).toInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getUserAdminUserId(String userId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId + "");
		// Null when getUserAdminId throws.
		String adminId = null;
		try {
			adminId = this.callFunc("getUserAdminId", params).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adminId;
	}

	public int deluserDevMap(String userId, String mac, String appId,
			String authKey) {
		this.setAppID(appId);
		this.setAuthKey(authKey);

		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId + "");
		params.put("mac", mac);

		// Unlike delUser, exceptions propagate here instead of returning 0.
		return this.callFunc("delUserDevMap", params, true).toInt();
	}

	public int checkUserEmail(String email) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", email);

		return this.callFunc("checkUserEmail", params).toInt();
	}
	
	public String findPasswordBack(String userId, String appId, String authKey) {
		this.setAppID(appId);
		this.setAuthKey(authKey);

		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);

		return this.callFunc("findPasswordBack", params, true).toString();
	}
	
	public int updateUserPassword(String userId, String newPassword, String appId, String authKey) {
		this.setAppID(appId);
		this.setAuthKey(authKey);

		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("newPassword", newPassword);
		
		return this.callFunc("updateUserPassword", params, true).toInt();
		
	}
}
