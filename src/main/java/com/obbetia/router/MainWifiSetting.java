/*
 * Screen for turning a bound router's 2.4G and 5G Wi-Fi on and off and opening each band's detail
 * settings, with one two-row list per band. Commands are JSON maps sent through BindApis on
 * short-lived threads. Replies come back through handleRecMsg, which checks the original cmdtype
 * and posts a coded Message to mHandler, where the state fields and adapters are updated.
 * mIsWifiOn1/mIsWifiOn2 are what the switches draw, while mWifiType/mWifinfo hold the pending
 * change shared by the switch listener, the dialogs, the timeouts and the reply parsers. Delayed
 * messages 33 and 41 act as 8-second timeouts for the status load and for a modification.
 */
package com.obbetia.router;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.mobile.push.Connector;
import com.obbetia.router.bind.BindApis;
import com.obbetia.router.bind.BindedListener;
import com.obbetia.router.handlerPushMsg.HandleRecMsgListener;
import com.obbetia.router.handlerPushMsg.HandlerMessage;
import com.obbetia.router.utils.BindRouterInfo;
import com.obbetia.router.utils.HttpUtil;
import com.obbetia.router.utils.JsonConvertUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Of the listener callbacks implemented here, only handleRecMsg does any work; the BindedListener
 * methods further down have empty bodies.
 */
public class MainWifiSetting extends BaseActivity implements View.OnClickListener,BindedListener,HandleRecMsgListener{

	private ImageView mBack;
	private ListView mListView1;
	private ListView mListView2;
	private WifiSettingAdapter mAdapter1;
	private WifiSettingAdapter mAdapter2;
	
	/**
	 * These flags are the only input the adapters use for switch state; they are set from router
	 * replies and rolled back by dialogs, timeouts and failures.
	 */
	private boolean mIsWifiOn1;
	private boolean mIsWifiOn2;
	/**
	 * Set false by modifyThread and restored by a modify_wifistate reply or the 41 timeout; while
	 * false, the row-1 taps only show a toast.
	 */
	private boolean mClickable1 = true;												/**wifi状态是否可改变**/
	private boolean mClickable2 = true;
	/**
	 * Last value the user moved a switch to; the timer dialog's cancel button uses it to put the
	 * switch back.
	 */
	private boolean mIsChecked;
	
	/**
	 * Indexed by row position; getCount returns 2, so positions 0 and 1 always have a label.
	 */
	private static final int[] content1Ids = new int[]{R.string.wifi1,R.string.modify_wifi};
	private static final int[] content2Ids = new int[]{R.string.wifi2,R.string.modify_wifi};
	
	/**
	 * Passed as the WIFI_TYPE extra, and each selects its own request code (201 or 202) in
	 * startWifiSettingActivity.
	 */
	public static final int WIFI_24G = 0;
	public static final int WIFI_5G = 1;
	public static final String WIFI_TYPE = "wifi_type";
	
	private String mSkyId;
	/**
	 * Raw "on"/"off" strings from the router; the UI reads only the boolean flags, not these.
	 */
	private String mWifi1Status;
	private String mWifi2Status;
	/**
	 * Stays null until a status reply carries "wifi_timer"; only the value "on" sends a switch
	 * change through the timer dialog first.
	 */
	private String mWifiTimerStatus = null;
	
	/**
	 * mWifinfo ("on"/"off") and mWifiType ("2.4g"/"5g") are the pending change; mModifySendMsg is
	 * built from them in modifyWifiStatus and read later by modifyThread, so it must be set before
	 * that thread starts.
	 */
	private String mWifinfo;
	private String mWifiType;
	private String mModifySendMsg;
	
	private BindApis mBindApi;
	private HandlerMessage handMessage;
	private SharedPreferences mUserInfoSp;
	private MyApplication application;
	private static final String TAG = "MainWifiSetting";
	private ProgressDialog loadingDialog;
	
	/**2.4G 设置**/
	private AdapterView.OnItemClickListener itemListener1 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View v, int position,
				long id) {
			if(!HttpUtil.isNetWorkAvilable(MainWifiSetting.this)){
				Toast.makeText(MainWifiSetting.this, R.string.network_no_avilable, Toast.LENGTH_SHORT).show();
			}else {
				// Row 0 holds the switch, which has its own listener in the adapter, so a tap on
				// the row itself is ignored.
				if(position == 0){
				}else if(position == 1){
					// The detail screen opens only when no modification is in flight and the band
					// is currently on.
					if(mClickable1){
						if(mIsWifiOn1){
							startWifiSettingActivity(WIFI_24G);
						}else{
							Toast.makeText(MainWifiSetting.this, "请先开启2.4G网络,才能修改网络设置", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(MainWifiSetting.this, "正在修改状态", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};
	
	/**5G设置**/
	private AdapterView.OnItemClickListener itemListener2 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View v, int position,
				long id) {
			if(!HttpUtil.isNetWorkAvilable(MainWifiSetting.this)){
				Toast.makeText(MainWifiSetting.this, R.string.network_no_avilable, Toast.LENGTH_SHORT).show();
			}else {
				if(position == 0){
				}else if(position == 1){
					if(mClickable2){
						if(mIsWifiOn2){
							if(!HttpUtil.isNetWorkAvilable(MainWifiSetting.this)){
								Toast.makeText(MainWifiSetting.this, R.string.network_no_avilable, Toast.LENGTH_SHORT).show();
							}else{
								startWifiSettingActivity(WIFI_5G);
							}
						}else{
							Toast.makeText(MainWifiSetting.this, "请先开启5G网络,才能修改网络设置", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(MainWifiSetting.this, "正在修改状态", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};
	
	
	
	/**
	 * Every reply and timeout is funnelled through this handler by its what code, so UI changes
	 * happen on its thread rather than on the sending or receiving threads.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted by handleRecMsg for a get_wifistate reply whose info is present and not
			// "error".
			case 25:/**解析当前Wi-Fi状态**/
				hideLoadingDialog();
				parseWifiSatusInfo((String)msg.obj);
				break;
			case 26:/**修改Wi-Fi状态回调**/
				// Posted for a successful modify_wifistate reply; handleRecMsg has already
				// unlocked the rows and removed the 41 timeout.
				mListView1.setClickable(true);
				mListView2.setClickable(true);
				parseModifyStatus((String)msg.obj);
				break;
			// Armed in onCreate; the toast appears only if the loading dialog is still showing,
			// meaning no status reply (case 25) dismissed it within 8 s.
			case 33://加载超时
				if(loadingDialog != null && loadingDialog.isShowing()){
					Toast.makeText(MainWifiSetting.this, R.string.loading_fail, Toast.LENGTH_SHORT).show();
				}
				hideLoadingDialog();
				break;
			// Armed by modifyThread. Only an "on" request is undone here: e.g. mWifiType "5g" and
			// mWifinfo "on" with no reply in 8 s sets mIsWifiOn2 false and shows the failure
			// toast, while an "off" request is left as shown.
			case 41://设置wifi超时
				mClickable1 = true;
				mClickable2 = true;
				if("2.4g".equals(mWifiType) && !"off".equals(mWifinfo)){
					mIsWifiOn1 = false;
					mAdapter1.notifyDataSetChanged();
					Toast.makeText(MainWifiSetting.this, "修改失败", Toast.LENGTH_SHORT).show();
				}
				if("5g".equals(mWifiType) && !"off".equals(mWifinfo)){
					mIsWifiOn2 = false;
					mAdapter2.notifyDataSetChanged();
					Toast.makeText(MainWifiSetting.this, "修改失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 257:/**未收到回复消息**/
				Toast.makeText(MainWifiSetting.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			// Reply to set_wifi_timer; on "success" the pending band change stored in
			// mWifiType/mWifinfo is carried out.
			case 49:/**关闭定时关wifi设置**/
				String set_timer_info = JSON.parseObject((String)msg.obj).getString("info");
				if("success".equals(set_timer_info)){
					modifyWifiStatus();
				}else{
					Toast.makeText(MainWifiSetting.this, R.string.close_wifi_timer_fail, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.main_wifi_setting);
		TextView title_text = (TextView)findViewById(R.id.select_title);
		title_text.setText(R.string.router_setting);
		mBack = (ImageView)findViewById(R.id.back_image);
		mBack.setOnClickListener(this);
		mListView1 = (ListView)findViewById(R.id.list1);
    	mListView2 = (ListView)findViewById(R.id.list2);
    	
    	mListView1.setOnItemClickListener(itemListener1);
    	mAdapter1 = new WifiSettingAdapter(this,1);
        mListView1.setAdapter(mAdapter1);
        
        mListView2.setOnItemClickListener(itemListener2);
        mAdapter2 = new WifiSettingAdapter(this,2);
        mListView2.setAdapter(mAdapter2);
		
    	// Registration with the application and the HandlerMessage singleton is undone both by the
    	// back button and in onDestroy.
    	mBindApi = new BindApis(this);
    	application=(MyApplication)getApplication();
		application.addRecMsgListener(this);
		mBindApi.setApplication(application);
		
		//获取handlerMessage的实例
		handMessage = HandlerMessage.getHandlerMessageInstance();
		//注册observer
		handMessage.addOberser(this);
		//设置context
		handMessage.initContext(this);
    	
    	mUserInfoSp = getSharedPreferences("userInfo", MODE_PRIVATE);
	    // Falls back to "000000" when no skyId is stored; this value addresses every command sent
	    // to the router.
	    mSkyId = mUserInfoSp.getString("skyId", "000000");
	    Log.d(TAG, "mSkyId:" + mSkyId);
	    // The loading dialog and its 8-second timeout are set up before the status request goes
	    // out, so a fast reply can dismiss the dialog.
	    showLoadingDialog(R.string.loading);
	    Message msg = Message.obtain();
		msg.what = 33;
		mHandler.sendEmptyMessageDelayed(msg.what, 8 * 1000);
	    
    	getWifiStatus();
    	super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_image:
			application.removeRecMsgListener(this);
			handMessage.removeOberer(this);
			finish();
			break;
		}
	}

	/**
	 * Sends {"cmdtype":"get_wifistate"} from a new thread; the answer arrives later through
	 * handleRecMsg as case 25. It is called from onCreate and again after a detail screen returns.
	 */
	private void getWifiStatus(){
			final Map<String,String> map = new HashMap<String, String> ();
			map.put("cmdtype", "get_wifistate");
			final String toBeSendMsg = JsonConvertUtil.beanToJsonStr(map);
			Log.i(TAG, "toBeSendMsg===>" + toBeSendMsg);
			Thread getStatusthread = new Thread(){
				public void run(){
					mBindApi.sendMessage2BindRouter(mSkyId,String.valueOf(getUserIDByMac()),toBeSendMsg,"router");
				}
			};
			getStatusthread.start();
	}
	
	/**这里以异步方式修改Wi-Fi**/
	private void modifyWifiStatus(){
		if(!HttpUtil.isNetWorkAvilable(MainWifiSetting.this)){	
			if("2.4g".equals(mWifiType)){
				if("off".equals(mWifinfo)){
					mIsWifiOn1 = true;
				}else{
					mIsWifiOn1 = false;
				}
				mAdapter1.notifyDataSetChanged();
			}else{
				if("off".equals(mWifinfo)){
					mIsWifiOn2 = true;
				}else{
					mIsWifiOn2 = false;
				}
				mAdapter2.notifyDataSetChanged();
			}
			Toast.makeText(MainWifiSetting.this, R.string.network_no_avilable, Toast.LENGTH_SHORT).show();
		}else{
			final Map<String,String> map = new HashMap<String, String> ();
			map.put("cmdtype", "modify_wifistate");
			map.put("object", mWifiType);
			map.put("info", mWifinfo);
			// Built before the dialog is shown, so the dialog's OK button sends exactly this
			// message.
			mModifySendMsg = JsonConvertUtil.beanToJsonStr(map);
			if("2.4g".equals(mWifiType)){
				if("off".equals(mWifinfo)){
					showCloseWifiDialog(1);
				}else{
					modifyThread modifythread = new modifyThread();
					modifythread.start();
				}
			}
			if("5g".equals(mWifiType)){
				if("off".equals(mWifinfo)){
					showCloseWifiDialog(2);
				}else{
					modifyThread modifythread = new modifyThread();
					modifythread.start();
				}
			}
		}	
	}
	
	/**
	 * Locks both rows, rearms the 41 timeout (removing any earlier one, so only one is pending),
	 * then sends mModifySendMsg off the main thread.
	 */
	class modifyThread extends Thread{
		public void run(){
			Log.i(TAG, "toBeSendMsg===>" + mModifySendMsg);
			mClickable1 = false;
			mClickable2 = false;
			mHandler.removeMessages(41);
			mHandler.sendEmptyMessageDelayed(41, 8 * 1000);
			mBindApi.sendMessage2BindRouter(mSkyId,String.valueOf(getUserIDByMac()),mModifySendMsg,"router");
		}
	}
	/**
	 * Returns the stored "userId" long, or 0 when none is stored; the Connector value is only
	 * logged.
	 */
	private long getUserIDByMac(){
		long userId;
		Log.i(TAG, "UserId ===>" + Connector.getConnector().getUserIdForWX());
		SharedPreferences userInfoSp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userId  = userInfoSp.getLong("userId", 0);
		return userId;
	}

	@Override
	public void bindedRouter(String resultFlag) {}

	@Override
	public void unBindedRouter(String resultFlag) {}

	@Override
	public void handleRecMsg(String originfo) {
		Log.i(TAG, "originfo:" + (originfo != null ? "received" : "null"));
		Message msg = Message.obtain();
		if(originfo != null){
			try {
				JSONObject obj = JSON.parseObject(originfo);
				String reply_content = obj.getString("reply_msg_content");
				String msg_content = obj.getString("msg_content");
				String cmdtype = null;
				if(msg_content != null) {
					cmdtype = JSON.parseObject(msg_content).getString("cmdtype");
				}
				Log.d(TAG," reply_content:" +reply_content);
				if(reply_content != null) {
					String info = JSON.parseObject(reply_content).getString("info");
					if("get_wifistate".equals(cmdtype) && info != null && !"error".equals(info)){
						msg.what = 25;
						msg.obj = reply_content;
						mHandler.sendMessage(msg);
					}else if("modify_wifistate".equals(cmdtype) && info != null && !"error".equals(info)){
						// Unlocking and removing the timeout here, before case 26 runs, stops a 41
						// that is about to fire from reverting a switch that has already
						// succeeded.
						mClickable1 = true;
						mClickable2 = true;
						mHandler.removeMessages(41);
						msg.what = 26;
						msg.obj = reply_content;
						mHandler.sendMessage(msg);
					}else if("set_wifi_timer".equals(cmdtype) && info != null && !"error".equals(info)){
						msg.what = 49;
						msg.obj = reply_content;
						mHandler.sendMessage(msg);
					}
				}
			} catch (JSONException e) {
				msg.what = 105;
				msg.obj = "返回的信息有误";
				mHandler.sendMessage(msg);
			}
		}else{
			// A null reply becomes a 257 message, whose text the handler shows as a toast.
			msg.what = 257;
			msg.obj = "未收到回复消息";
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * The reply's "info" field is itself a JSON string holding the "2.4g", "5g" and "wifi_timer"
	 * keys; a band is treated as on only when its value is exactly "on", so a missing key reads as
	 * off.
	 */
	private void parseWifiSatusInfo(String content){
		String info = JSON.parseObject(content).getString("info");
		JSONObject info_obj = JSON.parseObject(info);
		mWifi1Status = info_obj.getString("2.4g");
		mWifi2Status = info_obj.getString("5g");
		try{
			mWifiTimerStatus = info_obj.getString("wifi_timer");
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if("on".equals(mWifi1Status)){
			mIsWifiOn1 = true;
		}else{
			mIsWifiOn1 = false;
		}
		if("on".equals(mWifi2Status)){
			mIsWifiOn2 = true;
		}else{
			mIsWifiOn2 = false;
		}
		mAdapter1.notifyDataSetChanged();
		mAdapter2.notifyDataSetChanged();
	}
	
	/**
	 * "object" selects the band. On "success" the flag takes the requested mWifinfo value; any
	 * other info, including "known" (which also shows its own toast), takes the failure branch and
	 * sets the flag opposite to the request.
	 */
	private void parseModifyStatus(String content){
		JSONObject content_obj = JSON.parseObject(content);
		String obj = content_obj.getString("object");
		String info = content_obj.getString("info");
		if("known".equals(info)){
			Toast.makeText(MainWifiSetting.this, "正在修改WiFi状态，请稍后", Toast.LENGTH_SHORT).show();
		}
		if("2.4g".equals(obj)){
			if("success".equals(info)){
				if("on".equals(mWifinfo)){
					mWifi1Status = "on";
					mIsWifiOn1 = true;
				}else{
					mWifi1Status = "off";
					mIsWifiOn1 = false;
				}
				Toast.makeText(MainWifiSetting.this, R.string.modify_success, Toast.LENGTH_SHORT).show();
			}else{
				if("on".equals(mWifinfo)){
					mIsWifiOn1 = false;
				}else{
					mIsWifiOn1 = true;
				}
				mAdapter1.notifyDataSetChanged();
				Toast.makeText(MainWifiSetting.this, R.string.modify_fail, Toast.LENGTH_SHORT).show();
			}
		}
		if("5g".equals(obj)){
			if("success".equals(info)){
				if("on".equals(mWifinfo)){
					mWifi2Status = "on";
					mIsWifiOn2 = true;
				}else{
					mWifi2Status = "off";
					mIsWifiOn2 = false;
				}
				Toast.makeText(MainWifiSetting.this, R.string.modify_success, Toast.LENGTH_SHORT).show();
			}else{
				if("on".equals(mWifinfo)){
					mIsWifiOn2 = false;
				}else{
					mIsWifiOn2 = true;
				}
				mAdapter2.notifyDataSetChanged();
				Toast.makeText(MainWifiSetting.this, R.string.modify_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * flag 1 draws the 2.4G list and flag 2 the 5G list, reading mIsWifiOn1 or mIsWifiOn2
	 * respectively.
	 */
	private class WifiSettingAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private int flag;
		
		class ViewHolder{
			TextView content;
			CustomSwitch switch_btn;
			ImageView next;
		}
		
		public WifiSettingAdapter(Context context, int id){
			inflater = LayoutInflater.from(context);
			flag = id;
		}
		
		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh holder is only filled on inflation; recycled views bring back the holder
			// saved as their tag.
			ViewHolder viewHolder = new ViewHolder();
			if(convertView == null){
				convertView = inflater.inflate(R.layout.main_wifi_setting_item, parent, false);
				viewHolder.content = (TextView)convertView.findViewById(R.id.content);
				viewHolder.switch_btn = (CustomSwitch)convertView.findViewById(R.id.switch_bt);
				viewHolder.next = (ImageView)convertView.findViewById(R.id.next);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			// Switch state is redrawn from the flag on every bind, so a revert only reaches the
			// screen through notifyDataSetChanged.
			if(flag == 1){
				viewHolder.content.setText(content1Ids[position]);
				if(mIsWifiOn1){
					viewHolder.switch_btn.setChecked(true);
				}else{
					viewHolder.switch_btn.setChecked(false);
				}
			}else if(flag == 2){
				viewHolder.content.setText(content2Ids[position]);
				if(mIsWifiOn2){
					viewHolder.switch_btn.setChecked(true);
				}else{
					viewHolder.switch_btn.setChecked(false);
				}
			}
			
			// Row 0 shows the switch and row 1 shows the arrow image, matching the click handling
			// in the item listeners.
			if(position == 0){
				viewHolder.switch_btn.setVisibility(View.VISIBLE);
				viewHolder.next.setVisibility(View.GONE);
			}else if(position == 1){
				viewHolder.switch_btn.setVisibility(View.GONE);
				viewHolder.next.setVisibility(View.VISIBLE);
			}
			
			viewHolder.switch_btn.setTextColor(Color.TRANSPARENT);
			// Reattached on each bind; it acts only when isUserTriggered() is true. It records the
			// target state and band in the shared fields, then goes through the timer dialog when
			// the router reported the timer as "on".
			viewHolder.switch_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(((CustomSwitch)buttonView).isUserTriggered()){
						Log.d(TAG, "isChecked:" + isChecked);
						mIsChecked = isChecked;
						if(isChecked){
							mWifinfo = "on";
						}else{
							mWifinfo = "off";
						}
						if(flag == 1){
							mWifiType = "2.4g";
						}else if(flag == 2){
							mWifiType = "5g";
						}
						if("on".equals(mWifiTimerStatus)){
							showWifiTimerDialog();
						}else{
							modifyWifiStatus();
						}
					}
				}
			});
			
			return convertView;
		}
		
	}

	@Override
	public void sentMsg2Router(String resultFlag) {

	}

	@Override
	public void getBindRouterInfo(BindRouterInfo reflectinfo) {

	}
	
	/**
	 * Not cancelable, so one of the two buttons always decides: cancel puts the switch back on,
	 * and OK marks the band off and starts modifyThread with the message already built.
	 */
	private void showCloseWifiDialog(final int flag){ 
		AlertDialog.Builder builder = new AlertDialog.Builder(MainWifiSetting.this); 
		builder.setCancelable(false);
		if(flag == 1){
			builder.setMessage(R.string.close_wifi1); 
		}else{
			builder.setMessage(R.string.close_wifi2);
		}
		builder.setIconAttribute(android.R.attr.alertDialogIcon); 
		builder.setNegativeButton(android.R.string.cancel, 
		new DialogInterface.OnClickListener() { 
		@Override 
		public void onClick(DialogInterface dialog, int which) { 
			if(flag == 1){
				mIsWifiOn1 = true;
				mAdapter1.notifyDataSetChanged();
			}else{
				mIsWifiOn2 = true;
				mAdapter2.notifyDataSetChanged();
			}
		}
		}); 
		builder.setPositiveButton(android.R.string.ok, 
		new DialogInterface.OnClickListener() { 
		@Override 
		public void onClick(DialogInterface dialog, int id) {
			if(flag == 1){
				mIsWifiOn1 = false;
				mWifi1Status = "off";
			}else{
				mIsWifiOn2 = false;
				mWifi2Status = "off";
			}
			modifyThread modifythread = new modifyThread();
			modifythread.start();
			
		}
		}).show(); 
	}
	
	/**
	 * One ProgressDialog is created on first use and reused afterwards, with only its message
	 * replaced.
	 */
	private void showLoadingDialog(int ResId){
	    if (loadingDialog == null) {
	        loadingDialog = new ProgressDialog(this);
	    }
	    loadingDialog.setMessage(getResources().getText(ResId));
	    loadingDialog.show();
	}
	private void hideLoadingDialog(){
	    if(loadingDialog != null){
	        loadingDialog.dismiss();
	    }
	}
	
	@Override
	protected void onDestroy() {
		application.removeRecMsgListener(this);
		handMessage.removeOberer(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 201 and 202 come from startWifiSettingActivity; status is reloaded only when data is
		// non-null and the result code is 0.
		if((201 == requestCode) || (202 == requestCode)){
			if(data != null && resultCode == 0){
				getWifiStatus();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Cancel puts the switch back to the opposite of mIsChecked. Continue sends set_wifi_timer for
	 * object "all", with info as a nested JSON string {"state":"off"}; a successful reply (case
	 * 49) then runs modifyWifiStatus for the pending change.
	 */
	private void showWifiTimerDialog(){ 
		AlertDialog.Builder builder = new AlertDialog.Builder(MainWifiSetting.this);
		builder.setMessage(getResources().getString(R.string.wifi_timer_notice))
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(mIsChecked){
					if("2.4g".equals(mWifiType)){
						mIsWifiOn1 = false;
						mAdapter1.notifyDataSetChanged();
					}else{
						mIsWifiOn2 = false;
						mAdapter2.notifyDataSetChanged();
					}
				}else{
					if("2.4g".equals(mWifiType)){
						mIsWifiOn1 = true;
						mAdapter1.notifyDataSetChanged();
					}else{
						mIsWifiOn2 = true;
						mAdapter2.notifyDataSetChanged();
					}
				}
			}
		})
		.setPositiveButton(R.string.continued, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map<String,String> map = new HashMap<String,String>();
				map.put("cmdtype", "set_wifi_timer");
				map.put("object", "all");
				Map<String,String> inf_map = new HashMap<String,String>();
				inf_map.put("state", "off");
				String info = JsonConvertUtil.beanToJsonStr(inf_map);
				map.put("info", info);
				final String toBeSendMsg = JsonConvertUtil.beanToJsonStr(map);
				Log.i(TAG, "toBeSendMsg===>" + toBeSendMsg);
				Thread closewifitimerthread = new Thread(){
					public void run(){
						mBindApi.sendMessage2BindRouter(mSkyId,String.valueOf(getUserIDByMac()),toBeSendMsg,"router");
					}
				};
				closewifitimerthread.start();
			}
		}).show();
	}
	
	/**
	 * Any flag other than WIFI_24G or WIFI_5G starts nothing.
	 */
	private void startWifiSettingActivity(int flag){
		Intent intent = new Intent();
		if(flag == WIFI_24G){
			intent.putExtra(WIFI_TYPE, WIFI_24G);
			intent.setClass(getApplicationContext(), WifiSettingActivity.class);
			startActivityForResult(intent, 201);
		}else if(flag == WIFI_5G){
			intent.putExtra(WIFI_TYPE, WIFI_5G);
			intent.setClass(getApplicationContext(), WifiSettingActivity.class);
			startActivityForResult(intent, 202);
		}
	}
}
