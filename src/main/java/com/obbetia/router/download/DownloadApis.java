/*
 * Builds download and device commands for the router and sends them through one shared sender. The
 * sender picks the push service or the local ServerService according to
 * MyApplication.isConnectLan. Each public command wraps a small JSON msg_content holding a cmdtype
 * inside an outer envelope of phone, skyid, user_id and type; checkDevice uses type router and the
 * rest use download. Only checkUrlDownload returns a real answer. The others return just a send
 * code, and any router reply arrives later as a received message.
 */
package com.obbetia.router.download;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.obbetia.deservice1.SRTDEUDPServiceClient;
import com.obbetia.router.ApplicationInstance;
import com.obbetia.router.MyApplication;
import com.obbetia.router.apis.ApiController;
import com.obbetia.router.utils.CommonUtil;
import com.obbetia.router.utils.HttpUtil;
import com.obbetia.router.utils.JsonConvertUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadApis {
	private static final String CHECK_URL_DOWNLOAD ="http://parse.tv-platform.example/Framework/tvos/debug.php?_r=aggregation/Api/GetParseUrl&htmlUrl=";
	private static final String ROUTER_TYPE = "router";
	private static final String DOWNLOAD_TYPE = "download";
	static final String TAG = "DownloadApis";
	/**
	 * Shared by every call and overwritten on each LAN send.
	 */
	private static SRTDEUDPServiceClient client;
	/**
	 * Asks the parse service about htmlUrl and returns true only when the reply's JSON holds a
	 * non-empty videoToken. For example, {"videoToken":"abc"}<head>… gives true, while {} or an
	 * unparsable body gives false.
	 */
	public static boolean checkUrlDownload(String htmlUrl) {
		boolean isDownloadUrl = false;
		try {
			// Encoded so the page URL travels as a single query value; if encoding fails, the raw
			// URL is sent.
			htmlUrl = URLEncoder.encode(htmlUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = CHECK_URL_DOWNLOAD + htmlUrl;
		String response = HttpUtil.sendGetRequest(url);
		if (!TextUtils.isEmpty(response)) {
			int positon = response.indexOf("<head>");
			// the JSON part precedes the HTML head, if any
			String jsonResponse = positon >= 0 ? response.substring(0, positon) : response;
			Log.d(TAG, "The paramters  jsonResponse value is ===>"
					+ jsonResponse);

			String videoToken = "";
			try {
				final JSONObject jObj = new JSONObject(jsonResponse);
				if (jObj != null && jObj.has("videoToken"))
					videoToken = jObj
							.getString("videoToken");
			} catch (final JSONException e) {
				Log.i(TAG, "JSONException" + videoToken);
				e.printStackTrace();
			}
			if (!"".equals(videoToken)) {
				Log.i(TAG, "videoToken===>" + videoToken);
				isDownloadUrl = true;
			}
		}
		return isDownloadUrl;
	}

	/**
	 * Sends cmdtype get_info_usb with type router and returns only the send code.
	 */
	public static String checkDevice(String skyId,String uid){
		Map<String, String> msgContentMap = new HashMap<String, String>();
		msgContentMap.put("cmdtype", "get_info_usb");
		String msgContent = JsonConvertUtil.beanToJsonStr(msgContentMap);
		
		Map<String, String > paramters = new HashMap<String,String>();
		// Builds a fresh ApiController on every call from the application held by
		// ApplicationInstance, here only to read the local MAC.
		ApiController apiController = null;
		if (apiController == null) {
			apiController = new ApiController(
					ApplicationInstance.getInstance().getApplication());
		}
		Log.d(TAG, "mac:" + apiController.getLocalMacAddress());
		paramters.put("phone", apiController.getLocalMacAddress());
		paramters.put("skyid",skyId);
		paramters.put("user_id",uid);
		paramters.put("type",ROUTER_TYPE);
		paramters.put("msg_content", msgContent);
		return sendMessage(paramters);
	}
	
	/**
	 * htmlUrl goes inside msg_content as cmdtype unparsed_video, so it is not URL-encoded here.
	 */
	public static String requestDownload(String skyId,String uid,String htmlUrl){
		Map<String, String> msgContentMap = new HashMap<String, String>();
		msgContentMap.put("cmdtype", "unparsed_video");
		msgContentMap.put("from", "app");
		msgContentMap.put("url", htmlUrl);
		String msgContent = JsonConvertUtil.beanToJsonStr(msgContentMap);
		
		Map<String, String > paramters = new HashMap<String,String>();
		ApiController apiController = null;
		if (apiController == null) {
			apiController = new ApiController(
					ApplicationInstance.getInstance().getApplication());
		}
		paramters.put("phone", apiController.getLocalMacAddress());
		paramters.put("skyid",skyId);
		paramters.put("user_id",uid);
		paramters.put("type",DOWNLOAD_TYPE);
		paramters.put("msg_content", msgContent);
		return sendMessage(paramters);
	}
	
	/**
	 * type is the control cmdtype, such as the download_pause, download_del or download_resume
	 * that DownloadCmdProcessor passes, and id names the download.
	 */
	public static String downloadControlType(String skyId,String uid,String id,String type){
		Map<String, String> msgContentMap = new HashMap<String, String>();
		msgContentMap.put("cmdtype", type);
		msgContentMap.put("from", "app");
		msgContentMap.put("id", id);
		String msgContent = JsonConvertUtil.beanToJsonStr(msgContentMap);
		
		Map<String, String > paramters = new HashMap<String,String>();
		ApiController apiController = null;
		if (apiController == null) {
			apiController = new ApiController(
					ApplicationInstance.getInstance().getApplication());
		}
		paramters.put("phone", apiController.getLocalMacAddress());
		paramters.put("skyid",skyId);
		paramters.put("user_id",uid);
		paramters.put("type",DOWNLOAD_TYPE);
		paramters.put("msg_content", msgContent);
		return sendMessage(paramters);
	}
	
	/**
	 * type selects which list the router reports, such as get_download_activeinfo or
	 * get_download_completedinfo.
	 */
	public static String getDownloadInfo(String skyId,String uid,String type){
		Map<String, String> msgContentMap = new HashMap<String, String>();
		msgContentMap.put("cmdtype", type);
		msgContentMap.put("from", "app");
		String msgContent = JsonConvertUtil.beanToJsonStr(msgContentMap);
		
		Map<String, String > paramters = new HashMap<String,String>();
		ApiController apiController = null;
		if (apiController == null) {
			apiController = new ApiController(
					ApplicationInstance.getInstance().getApplication());
		}
		
		paramters.put("skyid",skyId);
		paramters.put("phone", apiController.getLocalMacAddress());
		paramters.put("user_id",uid);
		paramters.put("type",DOWNLOAD_TYPE);
		paramters.put("msg_content", msgContent);
		return sendMessage(paramters);
	}

	/**
	 * Push path returns the reply's code, or null when there is no reply, the JSON cannot be
	 * parsed or it has no code. LAN path returns null when there is no client or ServerService,
	 * and otherwise "0000" right after writing the bytes.
	 */
	private static String sendMessage(Map<String, String> paramters) {
		String code = null;
		if (!MyApplication.isConnectLan) {
			// Mutates the caller's map; every caller builds a new map per call, so nothing carries
			// over between calls.
			paramters.put("transfer_mode", "push");
			String json = JsonConvertUtil.beanToJsonStr(paramters);
			String url = "http://www.router-service.example/SkyService/rest/router/sendMessage";
			String responseJson = HttpUtil.sendPostRequest(url, json);
			if (responseJson!=null) {
				try {
					Map<String, String> responseMap = JSON.parseObject(responseJson, Map.class);
					if (responseMap != null)
						code = responseMap.get("code");
				} catch (RuntimeException e) {
					Log.e(TAG, "Unable to parse sendMessage response", e);
				}
			}
		} else {
			// Takes the client from the static MyApplication.client, whereas BindApis asks the
			// application instance.
			client = MyApplication.client;
			if (client == null || client.getSRTDEService("ServerService") == null)
				return code;
			String phoneNumber = CommonUtil.getIpAdress(ApplicationInstance.getInstance().getApplication());
			// On LAN, the phone and user_id set by the caller are replaced by the device IP and
			// the ServerService local port.
			paramters.put("phone",phoneNumber);
			paramters.put("user_id", client.getSRTDEService("ServerService")
					.getLocalPort() + "");
			paramters.put("transfer_mode", "wlan");
			String json = JsonConvertUtil.beanToJsonStr(paramters);
			Log.d(TAG,
					"client ServerService is===>"
							+ client.getSRTDEService("ServerService"));
			if (client.getSRTDEService("ServerService") != null)
				client.getSRTDEService("ServerService").sendData(
						json.getBytes());
			code = "0000";
		}
		return code;
	}
}
