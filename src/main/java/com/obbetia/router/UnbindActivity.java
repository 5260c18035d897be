/*
 * Shows the bound account, router MAC and 2.4g SSID, and lets the user unbind the router after
 * confirming a dialog. onCreate reads the account and MAC from the userInfo and routerinfo
 * preferences, sends a getrouterinfo request on a worker thread and schedules a fallback message
 * 41 for eight seconds later. Replies arrive through handleRecMsg and the unBindedRouter callback,
 * which wrap them in Message objects for mHandler, so view and preference updates happen inside
 * handleMessage. The activity registers with MyApplication and the HandlerMessage singleton and
 * removes itself on back or destroy.
 */
package com.obbetia.router;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class UnbindActivity extends BaseActivity implements BindedListener,HandleRecMsgListener ,View.OnClickListener{
	private BindApis mBindApi;
	/**
	 * Used as msg.what for a valid router-info reply; mHandler routes it to parseRouterInfo.
	 */
	private final int GET_WIFI_INFO=0;
	
	private TextView mAccount;
	private TextView mMac;
	private TextView mSsid;
	private Button mUnbind;
	private MyApplication mApplication;
	private SharedPreferences mSp;
	private String mSkyId;
	private HandlerMessage handMessage;
	private String mUsername;
	private String mMacStr;
	private ImageView mBack;
	private static final String TAG="UnbindActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.unbind);
		((TextView)findViewById(R.id.select_title)).setText(R.string.unbind);
		mBack = ((ImageView)findViewById(R.id.back_image));
		mBack.setOnClickListener(this);
		mAccount = (TextView)findViewById(R.id.account);
		mMac = (TextView)findViewById(R.id.mac);
		mSsid = (TextView)findViewById(R.id.ssid);
		mUnbind = (Button)findViewById(R.id.unbind);
		mUnbind.setOnClickListener(this);
		mBindApi=new BindApis(this);
		mApplication=(MyApplication) getApplication();
		mApplication.addRecMsgListener(this);
		mBindApi.setApplication(mApplication);
		handMessage=HandlerMessage.getHandlerMessageInstance();
		handMessage.addOberser(this);
		handMessage.initContext(this);
		
		mSp=getSharedPreferences("userInfo", MODE_PRIVATE);
		// When no skyId is stored, the default "000000" is passed unchanged to every BindApis
		// call.
		mSkyId=mSp.getString("skyId", "000000");
		
		mUsername = mSp.getString("username", "");
		mMacStr = getSharedPreferences("routerinfo", MODE_PRIVATE).getString("mac", "");
		mAccount.setText(mUsername);
		mMac.setText(mMacStr);
		sendRequestForSSID();
		// Message 41 shows the SSID cached in routerinfo. handleRecMsg cancels it when a valid
		// reply arrives first, so the cache is only used if the router stays silent for 8000 ms.
		mHandler.sendEmptyMessageDelayed(41, 8000);
		super.onCreate(savedInstanceState);
		
	}
	private void showAlertDialog(){
		new AlertDialog.Builder(this)
		.setMessage(R.string.unbind_router_prompt)
		.setNegativeButton(android.R.string.cancel, null)
		.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				unBindRouter();
			}
		}).show();
	}
	/**
	 * The request runs on a new thread, and its outcome comes back later through unBindedRouter
	 * rather than as a return value.
	 */
	private void unBindRouter(){
		new Thread(){

			@Override
			public void run() {
				mBindApi.unBindRouter(mSkyId);
				super.run();
			}
			
		}.start();
	}
	@Override
	public void bindedRouter(String result) {
		
	}

	@Override
	public void unBindedRouter(String result) {
		// Forwards the result code as what 2, so the toast and the preference write run inside
		// mHandler.
		Message msg=Message.obtain();
		msg.what=2;
		msg.obj=result;
		mHandler.sendMessage(msg);
	}

	@Override
	public void sentMsg2Router(String result) {
		
	}
	@Override
	public void getBindRouterInfo(BindRouterInfo info) {
		
	}
	@Override
	public void handleRecMsg(String originfo) {
		Message msg=Message.obtain();
		// Only getrouterinfo replies whose info is present and not "error" are forwarded; other
		// commands, error replies and unparsable JSON post nothing.
		if(originfo !=null){
			JSONObject obj;
			try {
				obj = JSON.parseObject(originfo);
				String reply_content = obj.getString("reply_msg_content");//路由器对消息的回复
				String msg_content = obj.getString("msg_content");//手机向路由器发出的消息
				Log.d(TAG," reply_content:"+reply_content);
				String cmdtype = null;//消息命令
				if(msg_content !=null){
					JSONObject reply_obj = JSON.parseObject(msg_content);
					cmdtype = reply_obj.getString("cmdtype");
				}
				if(reply_content !=null){
					JSONObject info_obj = JSON.parseObject(reply_content);
					String info = info_obj.getString("info");
					if("getrouterinfo".equals(cmdtype)){
						if(info !=null && !"error".equals(info)){
							// Cancels the pending fallback so it does not fire after a live reply
							// has been handled.
							mHandler.removeMessages(41);
							msg.what=GET_WIFI_INFO;
							msg.obj=reply_content;
							mHandler.sendMessage(msg);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else{
			
			msg.what=257;
			msg.obj="未收到回复消息";
			mHandler.sendMessage(msg);
		}
	}
	private void sendRequestForSSID(){
		
		Map<String,String> map=new HashMap<String, String>();
		map.put("cmdtype", "getrouterinfo");
		map.put("object", "2.4g");
		final String toBeSendMsg =JsonConvertUtil.beanToJsonStr(map);
		
		Thread infothread=new Thread(){
			@Override
			public void run() {
				// getUserIDByMac runs on the worker thread and sends "0" when no userId is stored.
				mBindApi.sendMessage2BindRouter(mSkyId, String.valueOf(getUserIDByMac()), toBeSendMsg, "router");
			}
		};
		infothread.start();
	}
	/**
	 * Reads userId from the userInfo preferences and returns 0 when it is absent.
	 */
	private long getUserIDByMac(){		
		SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);		
		long userId = userInfo.getLong("userId", 0);
		return userId;
	}
	/**
	 * Expects content shaped like {"info":{"ssid":...}}. A real SSID is shown in brackets and
	 * cached; an empty SSID or "unknow" sends message 41 so the last cached SSID is shown instead.
	 */
	private void parseRouterInfo(String content){
		
		if(content != null){
			try{
				JSONObject obj = JSON.parseObject(content);
				JSONObject objinfo = obj.getJSONObject("info");
				String ssid = objinfo.getString("ssid");
				String key = objinfo.getString("key");
				String channel = objinfo.getString("channel");
				SharedPreferences sp = getSharedPreferences("routerinfo", MODE_PRIVATE);
				Editor editor = sp.edit();
				if(!"".equals(ssid) && !"unknow".equals(ssid)){
					mSsid.setText("("+ssid+")");
					editor.putString("ssid", ssid);
					// commit writes synchronously, so a later message 41 reads the new value.
					editor.commit();
				}else{
					mHandler.sendEmptyMessage(41);
				}
				
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			Boolean isBinded=false;
			switch (msg.what) {
			case GET_WIFI_INFO:
				parseRouterInfo((String)msg.obj);
				break;
			case 2:
				String code =(String)msg.obj;
				String result ="";
				// Code "0000" and code "1007" both store isBindRouter=false. Code "1003" and any
				// other code, including null, leave the preference untouched and set the flag to
				// true. For example, "1007" shows the not-bound toast and clears the preference.
				if("0000".equals(code)){
					result="解绑成功";
					isBinded=false;
					SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
					Editor edit = sp.edit();
					edit.putBoolean("isBindRouter", isBinded);
					edit.commit();
				}else if("1003".equals(code)){
					
					result="解绑失败";
					isBinded=true;
				}else if("1007".equals(code)){
					result="没有绑定路由器，不能解绑";
					isBinded=false;
					SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
					Editor edit = sp.edit();
					edit.putBoolean("isBindRouter", isBinded);
					edit.commit();
				}else{
					
					result="请检测网络是否正常";
					isBinded=true;
				}
				// The static flag is updated for every result code, including unrecognised ones.
				MyApplication.isBindedRouter = isBinded;
				Toast.makeText(UnbindActivity.this, result, Toast.LENGTH_LONG).show();
				break;
			case 41:
				// This reassigns mSp from userInfo to routerinfo; mSkyId and mUsername were
				// already read, so they keep their values.
				mSp=getSharedPreferences("routerinfo", MODE_PRIVATE);
				String ssid = mSp.getString("ssid", "");
				if(!"".equals(ssid) && !"unknow".equals(ssid)){
					mSsid.setText("("+ssid+")");
				}
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Removes both registrations so MyApplication and HandlerMessage stop calling into a
		// destroyed activity.
		mApplication.removeRecMsgListener(this);
		handMessage.removeOberer(this);
		super.onDestroy();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			// The listeners are removed before finish, and onDestroy removes them again.
			mApplication.removeRecMsgListener(this);
			handMessage.removeOberer(UnbindActivity.this);
			finish();
			break;
		case R.id.unbind:
			showAlertDialog();
			break;
		}
	}
}
