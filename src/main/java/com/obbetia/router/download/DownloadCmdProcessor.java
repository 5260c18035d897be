/*
 * Turns download commands from the UI into router messages and routes the router's replies back to
 * registered callbacks. Commands go out through DownloadApis with the current skyId and the user
 * ID from HandlerMessage, and their return code is only logged. Replies arrive later through
 * handleRecMsg and are sorted by the cmdtype inside msg_content. Each reply is then passed whole
 * to the matching OnRequestResponse method of every registered callback.
 */
package com.obbetia.router.download;

import android.content.Context;
import android.util.Log;

import com.obbetia.router.ApplicationInstance;
import com.obbetia.router.handlerPushMsg.HandleRecMsgListener;
import com.obbetia.router.handlerPushMsg.HandlerMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadCmdProcessor implements HandleRecMsgListener{
	private static final String TAG = DownloadCmdProcessor.class.getSimpleName();
	/**
	 * Written only by init, while getInstance returns the holder's instance, so the two can be
	 * different objects.
	 */
	private static DownloadCmdProcessor sDownloadCmdProcessor;
	/**
	 * Holder class: the JVM creates the shared instance once, the first time getInstance touches
	 * this class.
	 */
	private static class DownloadCmdProcessorContainer {
		static private DownloadCmdProcessor sDownloadCmdProcessor = new DownloadCmdProcessor();
	}
	/**
	 * State codes that link type2State to distributeResponse; 0 means no callback is called.
	 */
	private static final int STATE_RESPONSE_DOWNLOADED = 1;
	private static final int STATE_RESOPNSE_DOWNLOADING = 2;
	private static final int STATE_RESPONSE_ROUTER_INFO = 3;
	private static final int STATE_RESPONSE_DOWNLOAD_REQUEST = 4;
	private static final int STATE_RESPONSE_DOWNLOAD_CONTROL_RESUME = 5;
	
	private List<OnRequestResponse> mCallbacks;
	private HandlerMessage mHandler;
	/**
	 * skyId from the userInfo preferences, or "000000" when none is stored; sent as skyid with
	 * every command.
	 */
	private String mSkyId;
	
	/**
	 * Each instance registers itself with the HandlerMessage singleton on construction, and that
	 * includes any instance built by init.
	 */
	private DownloadCmdProcessor() {
		Log.i(TAG, "===>DownloadCmdProcessor");
		mCallbacks = new ArrayList<OnRequestResponse>();
		mHandler = HandlerMessage.getHandlerMessageInstance();
		mHandler.add(this);				
		mSkyId = ApplicationInstance.getInstance().getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("skyId", "000000");
	}

	/**
	 * Builds a fresh instance and stores it; an earlier instance stays registered with
	 * HandlerMessage.
	 */
	public static void init() {
		if (sDownloadCmdProcessor != null) {
			sDownloadCmdProcessor = null;
		}
		sDownloadCmdProcessor = new DownloadCmdProcessor();
	}
	
	public static DownloadCmdProcessor getInstance() {
		// addRecMsgListener is called again on every getInstance call.
		ApplicationInstance.getInstance().getApplication().addRecMsgListener(DownloadCmdProcessorContainer.sDownloadCmdProcessor);
		// the one processor outlives a login: it sends as the user logged in now
		DownloadCmdProcessorContainer.sDownloadCmdProcessor.mSkyId = ApplicationInstance.getInstance().getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("skyId", "000000");
		return DownloadCmdProcessorContainer.sDownloadCmdProcessor;
	}
	
	public interface OnRequestResponse {
		void onDownloadedItemsLoaded(String downloadedInfo);
		void onDownloadingItemsLoaded(String downloadingInfo);
		void onRouterInfoLoaded(String routerInfo);
		void onDownloadRequested(String requestInfo);
		void onDownloadResumeRequested(String requestInfo);
	}
	
	/**
	 * 用来注册回调，接受数据变化
	 * 每个调用下载的地方建议用本类的getIntance拿到单例实例之后再调用此注册方法，收到回调后解除注册
	 */
	public void registerListener(OnRequestResponse callback) {
		// Duplicates are ignored by equals, so registering twice still gives one call per reply.
		if (!mCallbacks.contains(callback)) {
			mCallbacks.add(callback);
		}
	}
	
	/**
	 * Returns false when callback was not registered.
	 */
	public boolean unregisterListener(OnRequestResponse callback) {
		return mCallbacks.remove(callback);
	}
	
	/**
	 * 获取正在下载的信息
	 */
	public void getDownloadingInfo() {
		// The list itself comes back later through handleRecMsg as onDownloadingItemsLoaded; the
		// code here reflects only the send.
		String code = DownloadApis.getDownloadInfo(mSkyId,String.valueOf(mHandler.getUserIDFromApp()),"get_download_activeinfo");
		//FIXME add failed or timeout event
		Log.e(TAG, "getDownloadingInfo code : " + code);
	}
	
	/**
	 * 获取已经下载好的文件列表的信息
	 */
	public void getDownloadedInfo() {
		String code = DownloadApis.getDownloadInfo(mSkyId,String.valueOf(mHandler.getUserIDFromApp()),"get_download_completedinfo");
		//FIXME add failed or timeout event
		Log.e(TAG, "getDownloadedInfo code : " + code);
	}
	
	/**
	 * 验证url是否可以进行下载或者播放
	 */
	public boolean checkUrl(String url) {
		// A null URL is rejected without any network request.
		if (url == null) {
			return false;
		}
		return DownloadApis.checkUrlDownload(url);
	}
	
	/**
	 * 请求下载，会立即开始下载
	 */
	public void requestDownload(String url) {
		String code = DownloadApis.requestDownload(mSkyId,String.valueOf(mHandler.getUserIDFromApp()),url);
		//FIXME add failed or timeout event
		Log.e(TAG, "requestDownload code : " + code);
	}
	
	/**
	 * 暂停下载的请求
	 */
	public void downloadPause(String downloadId) {
		String code = DownloadApis.downloadControlType(mSkyId,String.valueOf(mHandler.getUserIDFromApp()),downloadId,"download_pause");
		//FIXME add failed or timeout event
		Log.e(TAG, "downloadPause code : " + code);
	}
	
	/**
	 * 删除下载文件，会将下载文件整个删除
	 */
	public void downloadDelete(String downloadId) {
		String code = DownloadApis.downloadControlType(mSkyId,String.valueOf(mHandler.getUserIDFromApp()),downloadId,"download_del");
		// FIXME add failed or timeout event
		Log.e(TAG, "downloadDelete code : " + code + " id : " + downloadId);
	}
	
	/**
	 * 继续下载请求，会重新开始已经暂停的下载
	 */
	public void downloadResume(String downloadId) {
		String code = DownloadApis.downloadControlType(mSkyId,String.valueOf(mHandler.getUserIDFromApp()),downloadId,"download_resume");
		// FIXME add failed or timeout event
		Log.e(TAG, "downloadResume code : " + code);
	}

	/**
	 * 解析消息类型，用来区别下载相关的服务器回应
	 * TODO 此方法比较脆弱，有空再优化
	 */
	private String parseType(String info) {
		// Expects a message whose msg_content parses as JSON with a cmdtype, and returns that
		// cmdtype. It returns null if any part is missing or is not JSON. type is read but only
		// logged.
		String type = null;
		String cmdtype = null;
		try {
			JSONObject jObject = new JSONObject(info);
			type = jObject.getString("type");
			String msg_content = jObject.getString("msg_content");
			JSONObject content = new JSONObject(msg_content);
			cmdtype = content.getString("cmdtype");
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "parseType cmdtype : " + cmdtype +", type : " + type);
		}
		return cmdtype;
	}
	
	/**
	 * Maps a cmdtype to a state: get_download_completedinfo gives 1 and download_resume gives 5.
	 * null or any other value, such as get_info_usb, gives 0.
	 */
	private int type2State(String type) {
		int state = 0;
		if (type != null) {
			if (type.equals("get_download_completedinfo")) {
				state = STATE_RESPONSE_DOWNLOADED;
			} else if (type.equals("get_download_activeinfo")) {
				state = STATE_RESOPNSE_DOWNLOADING;
			} else if (type.equals("dummy")) {
				state = STATE_RESPONSE_ROUTER_INFO;
			} else if (type.equals("unparsed_video")) {
				state = STATE_RESPONSE_DOWNLOAD_REQUEST;
			} else if (type.equals("download_resume")) {
				state = STATE_RESPONSE_DOWNLOAD_CONTROL_RESUME;
			}
			Log.i(TAG, "type2State state " + state);
		}
		return state;
	}
	
	
	private void distributeResponse(String type, String result) {
		Log.i(TAG, " distributeResponse type = " + type);
		// Loops over a copy so a callback can unregister itself while it is being called without
		// breaking the loop.
		for (final OnRequestResponse callback : new ArrayList<OnRequestResponse>(mCallbacks)) {
			// A reply with state 0 reaches no callback, and each matching callback gets the raw
			// message, not just msg_content.
			switch (type2State(type)) {
			case STATE_RESPONSE_DOWNLOADED:
				callback.onDownloadedItemsLoaded(result);
				break;
			case STATE_RESOPNSE_DOWNLOADING:
				callback.onDownloadingItemsLoaded(result);
				break;
			case STATE_RESPONSE_ROUTER_INFO:
				callback.onRouterInfoLoaded(result);
				break;
			case STATE_RESPONSE_DOWNLOAD_REQUEST:
				callback.onDownloadRequested(result);
				break;
			case STATE_RESPONSE_DOWNLOAD_CONTROL_RESUME:
				callback.onDownloadResumeRequested(result);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void handleRecMsg(String info_orignal) {
		Log.d(TAG, "handlePushMsg : " + (info_orignal != null ? "received" : "null"));
		distributeResponse(parseType(info_orignal), info_orignal);
	}
}
