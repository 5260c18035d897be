/*
 * Runs as a bound service that requests the router's firmware version over the push channel and
 * keeps the parsed answer for callers. Clients bind, obtain the instance through MyBinder, call
 * getVersion and later read getRouterVersioninfo. That value stays null until a getversion reply
 * has been handled. handleRecMsg receives every router reply, maps its cmdtype to a handler code
 * and posts it to mHandler, which acts only on code 19 by filling RouterVersioninf. The service
 * registers with both the application and the HandlerMessage singleton in onCreate and removes
 * both registrations in onDestroy.
 */
package com.obbetia.router;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.router.bind.BindApis;
import com.obbetia.router.bind.BindedListener;
import com.obbetia.router.handlerPushMsg.HandleRecMsgListener;
import com.obbetia.router.handlerPushMsg.HandlerMessage;
import com.obbetia.router.utils.BindRouterInfo;
import com.obbetia.router.utils.JsonConvertUtil;

import java.util.HashMap;
import java.util.Map;

public class SmartRouterService extends Service implements BindedListener, HandleRecMsgListener{
	
	private static final String TAG = "SmartRouterService";
	/**
	 * mSkyId and mUserId are read once in initData, so later changes to the stored login data are
	 * not seen until the service is created again.
	 */
	private SharedPreferences mUserInfoSp;
    private MyApplication application;
    private HandlerMessage handMessage;
    private BindApis mBindApi;
    private String mSkyId;
    private String mUserId;
    private RouterVersioninf mRouterVersioninf;
    
    public static final String ACTION = "com.obbetia.router.smartrouterservice";
    public static final String REFRESH = "com.obbetia.router.refresh";
    @Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	/**
	 * The same binder is returned to every client, and getService hands out a direct reference to
	 * this service object.
	 */
	private MyBinder mBinder = new MyBinder();
	  
    public class MyBinder extends Binder {
        
    	public SmartRouterService getService(){
    		return SmartRouterService.this;
    	}
        
    }
    @Override
    public void onCreate() {
		
    	Log.v(TAG, "SmartRouterService onCreate");
    	// Runs first so that the IDs are loaded before any client can call getVersion.
    	initData();
    	mBindApi = new BindApis(this);	
        application = (MyApplication)getApplication();
        application.addRecMsgListener(this);
        mBindApi.setApplication(application);
        
        handMessage = HandlerMessage.getHandlerMessageInstance();
        handMessage.addOberser(this);
        handMessage.initContext(this);
        
    	super.onCreate();
    }
    @Override
    public void onStart(Intent intent, int startId) { 
        Log.v(TAG, "SmartRouterService onStart");
        super.onStart(intent, startId);	
	}
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	Log.v(TAG, "ServiceDemo onStartCommand");
    	return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    public void bindedRouter(String info) {
        
    }
    
    @Override
    public void unBindedRouter(String info){
    	
    }
    
    @Override
    public void sentMsg2Router(String info){
		
    }
	@Override
	public void getBindRouterInfo(BindRouterInfo bindRouterInfo) {
		
	}
	  @Override
	public void handleRecMsg(String originfo) {
		  Log.i(TAG, "originfo:" + (originfo != null ? "received" : "null"));
			Message msg = Message.obtain();
			// For example, a reply whose echoed cmdtype is "getversion" and whose info is anything
			// but null or "error" posts code 19. A reply whose info is "error" posts nothing.
			if (originfo != null) {
				try {
					JSONObject obj = JSON.parseObject(originfo);
					String reply_content = obj.getString("reply_msg_content");
					String msg_content = obj.getString("msg_content");
					String cmdtype = null;
					if (msg_content != null) {
						JSONObject msg_obj = JSON.parseObject(msg_content);
						cmdtype = msg_obj.getString("cmdtype");
					}
					Log.d(TAG, " reply_content:" + reply_content);
					if (reply_content != null) {
						// reply_content is parsed a second time here; if it is not valid JSON, the
						// JSONException path below posts code 105.
						String info = JSON.parseObject(reply_content).getString("info");
						//获取用户信息
						if ("getuserinfo".equals(cmdtype)  && info != null
								&& !"error".equals(info)) {
							msg.what = 102;
							msg.obj = reply_content;
							mHandler.sendMessage(msg);

						} else if ("viewipk".equals(cmdtype)&& info != null
								&& !"error".equals(info)) {
							msg.what = 5;
							msg.obj = reply_content;
							mHandler.sendMessage(msg);

						} else
						// 获取wan speed
						if ("getwanspeed".equals(cmdtype)
								&& info != null
								&& !"error".equals(info)) {
							msg.what = 16;
							msg.obj = reply_content;
							mHandler.sendMessage(msg);

						} else if ("getusbinfo".equals(cmdtype)
								&& info != null
								&& !"error".equals(info)) {
							msg.what = 17;
							msg.obj = reply_content;
							mHandler.sendMessage(msg);

						} else if ("getversion".equals(cmdtype) && info != null
								&& !"error".equals(info)) {
							msg.what = 19;
							msg.obj = reply_content;
							mHandler.sendMessage(msg);

						}
						else if ("refresh".equals(cmdtype) && !"error".equals(info) && info != null) {
							msg.what = 106;
							msg.obj = reply_content;
							mHandler.sendMessage(msg);
							
						}else if ("get_hwinfo".equals(cmdtype) && !"error".equals(info) && info != null) {
							msg.what = 109;
							msg.obj = reply_content;
							mHandler.sendMessage(msg);
							
						}else if("system_upgra".equals(cmdtype) && info != null && !"error".equals(info)){
							msg.what = 31;
							msg.obj = reply_content;
							mHandler.sendMessage(msg);
						} else if("get_upgradestate".equals(cmdtype) && info != null && !"error".equals(info) ){
							msg.what = 32;
							msg.obj = reply_content;
							mHandler.sendMessage(msg);
							
						}
						else//获取路由器信息
						if("getrouterinfo".equals(cmdtype) && info != null && !"error".equals(info)){
							msg.what = 48;
							msg.obj = reply_content;
							mHandler.sendMessage(msg);	
						}						
					}
				} catch (JSONException e) {
					// Codes 105 and 257 are posted with a text payload, but mHandler's switch
					// falls to default for both.
					msg.what = 105;
					msg.obj = "返回的信息有误";
					mHandler.sendMessage(msg);
				}
			} else {
				msg.what = 257;
				msg.obj = "未收到回复消息";
				mHandler.sendMessage(msg);
			}
		
	}
	/**
	 * With nothing stored, the user ID becomes the string "0".
	 */
	private void initData() {
		mUserInfoSp = getSharedPreferences("userInfo", MODE_PRIVATE);
		mSkyId = mUserInfoSp.getString("skyId", "000000");
		long userId = mUserInfoSp.getLong("userId", 0);
		mUserId = String.valueOf(userId);
		
	}
	/**
	 * Built when the service object is constructed, so replies from the listener are processed on
	 * that thread, one at a time.
	 */
	Handler mHandler = new  Handler(){
		@Override
        public void handleMessage(Message msg) {
			String version_info;
			switch (msg.what) {
			
			// 获取路由器版本信息
			case 19:
				 version_info = (String) msg.obj;
				// The info field is itself JSON text. For info
				// {"version":"a","new_version":"b","syncflag":1}, version is "a", newversion is
				// "b" and syncflag is 1.
				JSONObject obj = JSON.parseObject(version_info);
				String result = obj.getString("info");
				JSONObject versionJson = JSON.parseObject(result);
				// Each reply replaces the cached object rather than updating it, so a caller
				// holding an earlier reference keeps the old values.
				mRouterVersioninf = new RouterVersioninf();
				mRouterVersioninf.version = versionJson.getString("version");
				mRouterVersioninf.newversion = versionJson.getString("new_version");
				// A syncflag that cannot be read as an int falls back to 0.
				try {
					mRouterVersioninf.syncflag = versionJson.getIntValue("syncflag");
				} catch (Exception e) {
					mRouterVersioninf.syncflag = 0;
				}
				try {
					mRouterVersioninf.update_info = versionJson.getString("update_info");
				} catch (Exception e) {
					mRouterVersioninf.update_info = null;
				}
				
				break;

			default:
				break;
			}
		}
		
	};
	
	@Override
	public void onDestroy() {
		application.removeRecMsgListener(this);
		handMessage.removeOberer(this);
		super.onDestroy();
	}
	
	/**
	 * When issleep is true, the worker thread waits 3000 ms before sending. Nothing is returned
	 * here; the answer comes back through handleRecMsg and is read with getRouterVersioninfo.
	 */
	public void getVersion(boolean issleep) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cmdtype", "getversion");
		map.put("object", "system");
		final String toBeSendMsg = JsonConvertUtil.beanToJsonStr(map);
		Log.i(TAG, "toBeSendMsg===>" + toBeSendMsg);
		Thread versionthread = new Thread() {
			@Override
			public void run() {
				// 走云端消息发送，通过当前正链接路由器的skyId-----------------------
				if(issleep)
				{
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				mBindApi.sendMessage2BindRouter(mSkyId,
						String.valueOf(mUserId), toBeSendMsg, "router");
			}
		};
		versionthread.start();

	}
	/**
	 * Returns null until the first getversion reply has been parsed by mHandler.
	 */
	public RouterVersioninf getRouterVersioninfo()
	{
		return mRouterVersioninf;
	}

	 class RouterVersioninf
	{
		 String version;
		 String newversion;
		 String update_info;
		 int syncflag;
		
	}
}
