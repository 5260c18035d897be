/*
 * Talks to the router service over HTTP to bind, unbind and look up the link between a phone and a
 * router, and sends messages to the bound router. A message goes either through the push service
 * or, on LAN, straight through the SRTDEUDPServiceClient. Each binding call parses the JSON reply
 * into a map, hands the "code" or the built info to the BindedListener, and also returns it, so
 * callers may use either. setApplication must run before bindRouter, unBindRouter or
 * sendMessage2BindRouter, because mApiController and mApplication are set only there.
 */
package com.obbetia.router.bind;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.obbetia.deservice1.SRTDEUDPServiceClient;
import com.obbetia.router.MyApplication;
import com.obbetia.router.apis.ApiController;
import com.obbetia.router.utils.BindRouterInfo;
import com.obbetia.router.utils.CommonUtil;
import com.obbetia.router.utils.HttpUtil;
import com.obbetia.router.utils.JsonConvertUtil;

import java.util.HashMap;
import java.util.Map;

public class BindApis {
	/**
	 * Created once by setApplication; a later call with another application keeps the first
	 * controller.
	 */
	private ApiController mApiController;
	private BindedListener listener;
	private static final String TAG = "BindApis";
	private MyApplication mApplication;
	/**
	 * Set from mApplication on each LAN send and read only within that call.
	 */
	private SRTDEUDPServiceClient client;
	
	public BindApis(BindedListener listener) {
		this.listener =listener; 
	}
	public void setApplication(MyApplication mApplication) {
		this.mApplication = mApplication;
		if (mApiController == null) {
			mApiController = new ApiController(mApplication);
		}
	}
	/**
	 * Binds the router with MAC mac to this user by POSTing the five values as JSON. The listener
	 * hears the reply's code, or null when there is no reply or it cannot be parsed, and the same
	 * value is returned.
	 */
	public String bindRouter(String skyId,String userId,String mac,String bind_user_id,String dev_name){
		Log.i(TAG, "===>bindRouter");
		Map<String, String > paramters = new HashMap<String,String>();
		//mac地址
		String macaddress = mApiController.getLocalMacAddress();
		Log.d(TAG, "bindRouter mac:" + macaddress);
		paramters.put("my_phone",skyId);
		paramters.put("my_user_id",userId);
		paramters.put("bind_mac", mac);
		paramters.put("bind_user_id", bind_user_id);
		paramters.put("bind_dev_name", dev_name);
		String json = JsonConvertUtil.beanToJsonStr(paramters);
		String url = "http://www.router-service.example/SkyService/rest/router/bind";
		String responseJson = HttpUtil.sendPostRequest(url, json);
		String code = null;
		if (responseJson!=null) {
			try {
				// If the map comes back null, or the code is not a string and fails the implicit
				// String cast, the exception lands in the catch. An exception thrown by the
				// listener itself is caught too, and the listener is then called a second time
				// with null.
				Map<String, String> responseMap = JSON.parseObject(responseJson, Map.class);
				listener.bindedRouter(responseMap.get("code"));
				code = responseMap.get("code");
			} catch (Exception e) {
				listener.bindedRouter(null);
			}
		}else{
			listener.bindedRouter(null);
		}
		return code;
	}
	
	/**
	 * Asks the service to drop the binding for skyId with a GET. The listener and the return value
	 * follow the same rule as bindRouter. skyId is appended unencoded, so it must already be
	 * URL-safe.
	 */
	public String unBindRouter(String skyId){
		Log.i(TAG, "===>unBindRouter");
		// The result is discarded, but this call still throws if setApplication has not run.
		mApiController.getLocalMacAddress();
		String url = "http://www.router-service.example/SkyService/rest/router/unbind?phone="+skyId;
		String responseJson = HttpUtil.sendGetRequest(url);
		String code = null;
		if (responseJson!=null) {
			try {
				Map<String, String> responseMap = JSON.parseObject(responseJson, Map.class);
				listener.unBindedRouter(responseMap.get("code"));
				code = responseMap.get("code");
			} catch (Exception e) {
				listener.unBindedRouter(null);
			}
		} else {
			listener.unBindedRouter(null);
		}
		return code;
	}
	/**
	 * Fills a BindRouterInfo from bind_mac, bind_user_id and bind_dev_name, and any missing key
	 * leaves that field null. On no reply or a parse failure the listener gets null and null is
	 * returned, so callers must check for it.
	 */
	public BindRouterInfo getBindRouterInfo(String skyId){
		Log.i(TAG, "===>getBindRouterInfo");
		BindRouterInfo info = new BindRouterInfo();
		String url = "http://www.router-service.example/SkyService/rest/router/getBindInfo?phone="+skyId;
		String responseJson = HttpUtil.sendGetRequest(url);
		Log.i(TAG, "getBindRouterInfo response===>"+responseJson);
		if (responseJson!=null) {
			try {
				Map<String, String> responseMap = JSON.parseObject(responseJson, Map.class);
				info.setBindRouterMac(responseMap.get("bind_mac"));
				info.setBindRouterUserId(responseMap.get("bind_user_id"));
				info.setBindRouterDevName(responseMap.get("bind_dev_name"));
				listener.getBindRouterInfo(info);
			} catch (Exception e) {
				listener.getBindRouterInfo(null);
				info = null;
			}
		}else {
			listener.getBindRouterInfo(null);
			info = null;
		}
		return info;
	}
	/**
	 * Sends msgContent to the bound router along one of two paths, chosen by the static
	 * MyApplication.isConnectLan. Off LAN it POSTs to the push service and returns the reply's
	 * code. On LAN it writes the JSON to the local ServerService and returns "0000" without
	 * waiting for any answer.
	 */
	public String sendMessage2BindRouter(String routerMac,String appUid,String msgContent,String type){
		Log.d(TAG, "isConnectLan is===>" + MyApplication.isConnectLan);
		Map<String, String > paramters = new HashMap<String,String>();
		Log.e(TAG, "routerMac ="+routerMac);
		Log.e(TAG, "appUid ="+appUid);
		String code = null;
		if (!MyApplication.isConnectLan) {
			Log.i(TAG, "===>sendMessage2BindRouter: Pushserver");
			String mac = mApiController.getLocalMacAddress();
			Log.d(TAG, "mac:" + mac);
			// The push envelope puts the router MAC under skyid and this phone's MAC under phone.
			paramters.put("skyid",routerMac);
			paramters.put("phone",mac);
			paramters.put("user_id",appUid);
			paramters.put("type",type);
			paramters.put("msg_content", msgContent);
			paramters.put("transfer_mode", "push");
			String json = JsonConvertUtil.beanToJsonStr(paramters);
			Log.d(TAG, "send json:"+json.length());
			Log.d(TAG, "send json to string:"+json.length());
			String url = "http://www.router-service.example/SkyService/rest/router/sendMessage";
			String responseJson = HttpUtil.sendPostRequest(url, json);
			Log.e(TAG, "send msg to router response ===>" + responseJson);
			if (responseJson!=null) {
				try {
					Map<String, String> responseMap = JSON.parseObject(responseJson, Map.class);
					// A reply that cannot be parsed gives no listener call and a null return.
					listener.sentMsg2Router(responseMap.get("code"));
					code = responseMap.get("code");
				} catch (Exception e) {
				}
			} else {
				// With no reply at all the listener gets "9999", while the method still returns
				// null.
				listener.sentMsg2Router("9999");
			}
		} else {
			Log.i(TAG, "===>sendMessage2BindRouter: Deservice");
			client = mApplication.getDEserviceClient();
			// On LAN, phone carries the device IP and user_id carries the ServerService local
			// port, so routerMac and appUid are not sent on this path.
			String phoneNumber = CommonUtil.getIpAdress(mApplication);
			paramters.put("phone",phoneNumber);
			// Without a client or a ServerService the method returns null and the listener is not
			// called.
			if (client == null
					|| client.getSRTDEService("ServerService") == null) {
				return code;
			}
			paramters.put("user_id", client.getSRTDEService("ServerService")
					.getLocalPort() + "");
			paramters.put("type", type);
			paramters.put("msg_content", msgContent);
			paramters.put("transfer_mode", "wlan");
			String json = JsonConvertUtil.beanToJsonStr(paramters);
			Log.d(TAG, "json is===>" + json.length());
			Log.d(TAG, "json to string is===>" + json.length());
			Log.d(TAG,
					"client ServerService is===>"
							+ client.getSRTDEService("ServerService")
									.getLocalPort());
			// json.getBytes() uses the platform default charset, and the listener is not told of
			// LAN sends.
			if (client.getSRTDEService("ServerService") != null)
				client.getSRTDEService("ServerService").sendData(
						json.getBytes());
			Log.d(TAG, "send data by deservice success");
			code = "0000";
		}
		return code;
	}
             
    /** 
     * 通过skyid获取UserID
     * @param skyid 用户的skyid
     * @return 返回UserID
     */  
    public static long getUserIDBySkyId(String skyid) {
		String url = "http://account.tv-platform.example/Framework/tvos/index.php?_r=base/user/userAction/getAdminUserId&mac="+skyid;	
		String response = HttpUtil.sendGetRequest(url);
		
		Log.d(TAG, "The paramters response value is ===>"+response);
		long userid = 0;
		if (response != null) {
			try {
				// Drops the first and last characters, so a quoted body such as "12345" becomes
				// 12345. A body shorter than two characters, or one that is not a number, falls to
				// the catch and gives 0, as does no reply.
				response = response.substring(1, response.length() - 1);
				userid = Long.parseLong(response);
			} catch (Exception e) {
				userid = 0;
			}
		}
		return userid;
    }
    
	/**
	 * 通过路由器mac获取绑定名称
	 */
	public String getBindedUsernameByMac(String macadress){
		String username = null;
		String url = "http://www.router-service.example/SkyService/rest/router/getBindPhoneByMac?mac="+macadress;
		String responseJson = HttpUtil.sendGetRequest(url);
		Log.i(TAG, "getBindedUsername response===>"+responseJson);
		if (responseJson!=null) {
			try {
				// Returns bind_dev_name, or null on no reply or a parse failure; no listener is
				// called.
				Map<String, String> responseMap = JSON.parseObject(responseJson, Map.class);
				if (responseMap!=null) {
					username = responseMap.get("bind_dev_name");
				}
			} catch (Exception e) {
			}
		}
		return username;
	}
    
	/**
	 * Sends the same GET as getBindedUsernameByMac and ignores the reply.
	 */
	public void routerStateNotify(String mac){
		String url = "http://www.router-service.example/SkyService/rest/router/getBindPhoneByMac?mac="+mac;
		HttpUtil.sendGetRequest(url);
	}
	
	/**
	 * Returns the raw reply body unparsed; skyid is appended unencoded.
	 */
	public String getRouterState(String skyid){
		String url = "http://state.router-service.example/tvpai/getRouterState?devId="+skyid;
		String responseJson = HttpUtil.sendGetRequest(url);
		return responseJson;
	}
}
