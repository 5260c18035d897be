/*
 * Shows the devices attached to the bound router and lets the user kick a wireless device, rename
 * a device, or restore the router. Each action becomes a small JSON command that a background
 * thread hands to mBindApi.sendMessage2BindRouter. Replies arrive through handleRecMsg, which
 * turns each one into a numeric code and posts it to mHandler on the main thread. The parse
 * methods then rebuild or patch mDeviceList and mRejectList and refresh the adapter.
 * mSelectedPosition, mRejectingItem, mRenamePosition and mNewName carry the chosen entry from the
 * click to the reply that acts on it.
 */
package com.obbetia.router;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.mobile.push.Connector;
import com.obbetia.router.actionsheet.ActionSheet;
import com.obbetia.router.apis.ApiController;
import com.obbetia.router.bind.BindApis;
import com.obbetia.router.bind.BindedListener;
import com.obbetia.router.handlerPushMsg.HandleRecMsgListener;
import com.obbetia.router.handlerPushMsg.HandlerMessage;
import com.obbetia.router.model.UserDeviceInfo;
import com.obbetia.router.utils.BindRouterInfo;
import com.obbetia.router.utils.JsonConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserManagementActivity extends BaseActivity implements BindedListener,HandleRecMsgListener, ActionSheet.OnActionSheetSelected{

	private String TAG = "UserManagementActivity";
	private ImageView mBackImag;
	private ListView mListView;
	private InfoAdapter mAdapter;
	/**
	 * Rows shown in the ListView: the phone's own device first, then other online devices, in
	 * reply order.
	 */
	private ArrayList<UserDeviceInfo> mDeviceList;
	private UserDeviceInfo mDeviceinfo;
	private Button mRecoverBt;
	private TextView mCountText;
	/**
	 * Offline devices from the last list reply, plus devices kicked since then; it is sent to
	 * RejectListActivity.
	 */
	private ArrayList<UserDeviceInfo> mRejectList;
	/**
	 * Shown count of rejected devices; set from the list reply, bumped on each successful kick, or
	 * overwritten by the reject screen's result.
	 */
	private int  mRejectCount = 0;
	private TextView mRejectCountText;
	private View mRejectView;
	private ProgressDialog loadingDialog;
	private EditText mRenameeditText;
	private String mSkyId;
	private BindApis mBindApi;
	private MyApplication application;
	private HandlerMessage handMessage;
	private SharedPreferences  mUserInfoSp;
	private SharedPreferences  mUserdeviceinfoSp;
	/**
	 * List position the user last tapped or pressed reject on; rejectUser and showRenameDialog
	 * both read it.
	 */
	private int mSelectedPosition;
	private String mNewName;
	/**
	 * Object kicked by the last kick_user command, kept so the reply removes that entry even if
	 * the tapped position has changed meanwhile.
	 */
	private UserDeviceInfo mRejectingItem;
	/**
	 * Position that the last confirmed rename changed; parseHostName reads it when the
	 * set_hostname reply arrives.
	 */
	private int mRenamePosition;

	/**
	 * Builds the views, registers as a push-message listener with the application and
	 * HandlerMessage, shows the loading dialog and sends the first getuserinfo request.
	 * setContentView and the view lookups all run before super.onCreate, which is called last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.usermanagement);
		((TextView)findViewById(R.id.select_title)).setText(R.string.smart_device);
		mRejectView = findViewById(R.id.right_icon);
		mRejectView.setVisibility(View.GONE);
		mRejectCountText = (TextView) findViewById(R.id.reject_count);
		mBackImag = (ImageView)findViewById(R.id.back_image);
		mRecoverBt = (Button)findViewById(R.id.recover);
		mCountText = (TextView)findViewById(R.id.count);
		mListView = (ListView)findViewById(R.id.listview);
		mListView.setOnItemClickListener(mListenner);
		mDeviceList = new ArrayList<UserDeviceInfo>();
		mRejectList = new ArrayList<UserDeviceInfo>();
		if(mAdapter == null){
			mAdapter = new InfoAdapter(this);
			mListView.setAdapter(mAdapter);
		}
		Log.d(TAG, "befor mBindApi = new BindApis(this);");
		mBindApi = new BindApis(this);
		application = (MyApplication)getApplication();
		application.addRecMsgListener(this);
		mBindApi.setApplication(application);
		handMessage = HandlerMessage.getHandlerMessageInstance();
		handMessage.addOberser(this);
		handMessage.initContext(this);
		mUserInfoSp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// The router command is addressed by this stored id; a fixed fallback is used when none is
		// stored.
		mSkyId = mUserInfoSp.getString("skyId", "000000");
		Log.d(TAG, "mSkyId:"+mSkyId);
		showLoadingDialog(R.string.loading);
		Message msg = Message.obtain();
		msg.what = 33;
		// Only the code 33 is used; a fresh empty message fires after 8 seconds. It is never
		// cancelled, so it fires even after a reply and shows the failure toast only if the dialog
		// is still visible.
		mHandler.sendEmptyMessageDelayed(msg.what, 8000);
		sendRequest();
		mBackImag.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				application.removeRecMsgListener(UserManagementActivity.this);
				handMessage.removeOberer(UserManagementActivity.this);
				finish();
			}
		});
		mRejectView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mRejectCount>0){
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), RejectListActivity.class);
					Bundle bundle=new Bundle();
					bundle.putParcelableArrayList("reject_list", mRejectList);
					intent.putExtras(bundle);
					startActivityForResult(intent, 100);
				}
			}
		});
		mRecoverBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLoadingDialog(R.string.loading);
				Message msg = Message.obtain();
				msg.what = 33;
				mHandler.sendEmptyMessageDelayed(msg.what, 8000);
				recover();
			}
		});
		registerForContextMenu(mListView);
		// Set after sendRequest, but the reply is parsed in mHandler on the main thread after
		// onCreate returns, so the field is ready by then.
		mUserdeviceinfoSp = getSharedPreferences("userdeviceinfo", Context.MODE_PRIVATE);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Sends a restore command for the router's 2.4g card off the main thread; the reply arrives
	 * later as code 104.
	 */
	protected void recover(){
		if(mDeviceList != null){
			
			String toBeSendMsg = null;
			Map<String, String> map =  new HashMap<String, String>();
			map.put("cmdtype", "restore");
			map.put("object", "router");
			map.put("cardindex", "2.4g");
			toBeSendMsg = JsonConvertUtil.beanToJsonStr(map);
			Log.i(TAG, "toBeSendMsg===>"+toBeSendMsg);
			final String mToBeSendMsg = toBeSendMsg;
			Thread recoverthread = new Thread(){

				@Override
				public void run() {
					mBindApi.sendMessage2BindRouter(mSkyId, String.valueOf(getUserIDByMac()),mToBeSendMsg , "router");
				}
			};
			recoverthread.start();
		}
		
	}
	private void showLoadingDialog(int resId){
		if(loadingDialog  == null){
			loadingDialog = new ProgressDialog(this);
		}
		loadingDialog.setMessage(getResources().getText(resId));
		loadingDialog.show();
	}
	private void hideLoadingDialog(){
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
	}
	@Override
	protected void onResume() {
		mCountText.setText("("+mDeviceList.size()+")");
		super.onResume();
	}

	/**
	 * Asks the router for its user list; the reply comes back through handleRecMsg as code 102.
	 */
	private void sendRequest(){
		String toBeSendMsg = null;
		Map<String, String> map =  new HashMap<String, String>();
		map.put("cmdtype", "getuserinfo");
		map.put("object", "user");
		toBeSendMsg = JsonConvertUtil.beanToJsonStr(map);
		Log.i(TAG, "toBeSendMsg===>"+toBeSendMsg);
		final String mToBeSendMsg = toBeSendMsg;
		Thread infothread = new Thread(){

			@Override
			public void run() {
				mBindApi.sendMessage2BindRouter(mSkyId, String.valueOf(getUserIDByMac()),mToBeSendMsg , "router");
			}
		};
		infothread.start();
	}
	
	/**
	 * Builds a kick_user command from the MAC, card index and host name of the entry at
	 * mSelectedPosition, which must be a valid index.
	 */
	private void rejectUser(){
		
		String mac = mDeviceList.get(mSelectedPosition).getMacAddr();
		String cardindex = mDeviceList.get(mSelectedPosition).getCardIndex();
		String devicename = mDeviceList.get(mSelectedPosition).getDeviceName();
		mRejectingItem = mDeviceList.get(mSelectedPosition);
		
		String toBeSendMsg = null;
		Map<String, String> map = new HashMap<String, String>();;
		map.put("cmdtype", "kick_user");
		map.put("mac", mac);
		map.put("cardindex", cardindex);
		map.put("hostname", devicename);
		toBeSendMsg = JsonConvertUtil.beanToJsonStr(map);
		Log.i(TAG, "toBeSendMsg===>"+toBeSendMsg);
		final String mToBeSendMsg = toBeSendMsg;
		Thread rejectthread = new Thread(){

			@Override
			public void run() {
				mBindApi.sendMessage2BindRouter(mSkyId, String.valueOf(getUserIDByMac()),mToBeSendMsg , "router");
			}
		};
		rejectthread.start();
		
		
	}
	
	
	/**
	 * Opens an editor prefilled with the selected device name and capped at 32 characters. The
	 * button that carries the ok label is the negative one and holds the rename action, while the
	 * button with the cancel label only closes the dialog.
	 */
	private void showRenameDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.rename);
		mRenameeditText = new EditText(this);
		mRenameeditText.setText(mDeviceList.get(mSelectedPosition).getDeviceName());
		mRenameeditText.selectAll();
		mRenameeditText.setMarqueeRepeatLimit(4);
		mRenameeditText.setFilters(new InputFilter[] {  new InputFilter.LengthFilter(32) });
		builder.setView(mRenameeditText);
		builder.setPositiveButton(android.R.string.cancel, null);
		builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int id) {
		    	mNewName = mRenameeditText.getText().toString();
		    	if(mNewName.isEmpty()){
		    		Toast.makeText(UserManagementActivity.this, R.string.is_not_empty, Toast.LENGTH_SHORT).show();
		    	}else{
		    		UserDeviceInfo infoitem = new UserDeviceInfo();
		    		infoitem.setDeviceName(mNewName);
		    		infoitem.setCardIndex(mDeviceList.get(mSelectedPosition).getCardIndex());
		    		infoitem.setMacAddr(mDeviceList.get(mSelectedPosition).getMacAddr());
		    		infoitem.setConnectType(mDeviceList.get(mSelectedPosition).getConnectType());
		    		infoitem.setState(mDeviceList.get(mSelectedPosition).getState());
		    		// The list shows the new name at once, before the router replies; the copy
		    		// keeps card index, MAC, connect type and state.
		    		mDeviceList.set(mSelectedPosition, infoitem);
		    		mRenamePosition = mSelectedPosition;
		    		rename(mDeviceList.get(mSelectedPosition).getMacAddr(),mNewName);
					mAdapter.notifyDataSetChanged();
		    	}
		    	
		    	
		    }
		}).show(); 
		// The space-removing watcher is attached after the text is prefilled, so the current name
		// is not checked, only later typing.
		mRenameeditText.addTextChangedListener(mWatcher);
		
	}
	/**
	 * Sends set_hostname with the device MAC as the object and the new name as info; the reply
	 * comes back as code 108.
	 */
	private void rename(String mac,String newname){
		String toBeSendMsg = null;
		Map<String, String> map  = new HashMap<String, String>();
		map.put("cmdtype", "set_hostname");
		map.put("object", mac);
		map.put("info", newname);
		toBeSendMsg = JsonConvertUtil.beanToJsonStr(map);
		Log.i(TAG, "toBeSendMsg===>"+toBeSendMsg);
		final String mToBeSendMsg = toBeSendMsg;
		Thread renamethread = new Thread(){
			
			@Override
			public void run() {
				mBindApi.sendMessage2BindRouter(mSkyId, String.valueOf(getUserIDByMac()),mToBeSendMsg , "router");

			}
		};
		renamethread.start();
	}
	
	/**
	 * The four BindedListener callbacks only log their result; this screen reads router replies
	 * through handleRecMsg instead.
	 */
	@Override
	public void bindedRouter(String result) {
		Log.d(TAG, "bindedRouter result:"+result);

	}

	@Override
	public void unBindedRouter(String result) {
		Log.d(TAG, "unBindedRouter result:"+result);
		
	}

	@Override
	public void sentMsg2Router(String result) {
		Log.d(TAG, "sentMsg2Router result:"+result);

	}

	@Override
	public void getBindRouterInfo(BindRouterInfo info) {
		Log.d(TAG, "getBindRouterInfo info:"+info.toString());

	}
	/**
	 * Despite the name, no MAC is used: it returns the userId stored in userInfo prefs, or 0 if
	 * none is stored, after logging the connector's id.
	 */
	private long getUserIDByMac(){
		Log.i(TAG, "UserId ===>"+Connector.getConnector().getUserIdForWX());
		SharedPreferences sp = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		long userId = sp.getLong("userId", 0);
		return userId;
	}

	/**
	 * Binds mDeviceList rows: icon, name colour, status label and reject button depend on whether
	 * the MAC is this phone's own and on the connect type.
	 */
	private class InfoAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		public InfoAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			int size = 0;
			if(mDeviceList != null){
				Log.d(TAG, "getCount():"+mDeviceList.size());
				size = mDeviceList.size();
			}else{
				Log.d(TAG, "return 0");
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			return mDeviceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the position is used to reach items.
			return 0;
		}
		
		class ViewHolder{
			ImageView icon;
			TextView name;
			TextView mac;
			TextView status;
			Button reject;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
	
			// A new holder is built per call but is replaced by the tagged one when a row view is
			// recycled.
			ViewHolder viewHolder = new ViewHolder();
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.user_list_item, parent, false);
				viewHolder.icon = (ImageView)convertView.findViewById(R.id.icon);
				viewHolder.name = (TextView)convertView.findViewById(R.id.name);
				viewHolder.mac = (TextView)convertView.findViewById(R.id.mac);
				viewHolder.status = (TextView)convertView.findViewById(R.id.status);
				viewHolder.reject = (Button)convertView.findViewById(R.id.reject);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			// Own device: status shows the own label and no reject button; icon and blue colour
			// are applied only while it is online.
			if(isOwn(mDeviceList.get(position).getMacAddr())){
				if("online".equals(mDeviceList.get(position).getState())){
					viewHolder.icon.setImageResource(R.drawable.own);
					viewHolder.name.setTextColor(getResources().getColor(R.color.blue));
					viewHolder.status.setTextColor(getResources().getColor(R.color.blue));
				}
				viewHolder.status.setVisibility(View.VISIBLE);
				viewHolder.status.setText(R.string.own);
				viewHolder.reject.setVisibility(View.GONE);
			}else if(mDeviceList.get(position).getConnectType().equals("wire_connect")){
					viewHolder.icon.setImageResource(R.drawable.wired);
					viewHolder.status.setVisibility(View.GONE);
					viewHolder.name.setTextColor(getResources().getColor(R.color.blue));
					viewHolder.reject.setVisibility(View.GONE);
					
				}else if("wireless_connect".equals(mDeviceList.get(position).getConnectType())){
					viewHolder.icon.setImageResource(R.drawable.wifi_online);
					viewHolder.status.setVisibility(View.GONE);
					viewHolder.name.setTextColor(getResources().getColor(R.color.blue));
					viewHolder.reject.setVisibility(View.VISIBLE);
					
				}
			
			viewHolder.name.setText(mDeviceList.get(position).getDeviceName());
			viewHolder.mac.setText(mDeviceList.get(position).getMacAddr());
			Log.d(TAG, "getView()");
			Button reject = viewHolder.reject;
			// The listener is rebound on each bind so it captures this row's current position
			// before calling rejectUser.
			reject.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					mSelectedPosition = position;
					rejectUser();
				}
			});
			return convertView;
		}

		
	}

	/**
	 * msg_content holds the echoed request, whose cmdtype picks the handler; reply_msg_content
	 * holds the router's answer. For example a reply {"info":"success"} to a kick_user request is
	 * posted as code 103 with that reply string.
	 */
	@Override
	public void handleRecMsg(String originfo) {
		Log.i(TAG, "UserManagment originfo===>"+(originfo != null ? "received" : "null"));
		Message msg = Message.obtain();
		if(originfo != null){
			JSONObject obj;
			
			try {
				obj = JSON.parseObject(originfo);
			
			String reply_content = obj.getString("reply_msg_content");
			Log.d(TAG, " reply_content:"+reply_content);
			String msg_content = obj.getString("msg_content");
			String cmdtype = null;
			if(msg_content != null){
				JSONObject msg_contentobj = JSON.parseObject(msg_content);
				cmdtype = msg_contentobj.getString("cmdtype");
			}
			if(reply_content != null){
				JSONObject replyContentobj = JSON.parseObject(reply_content);
				String info= replyContentobj.getString("info");
				// Each command is forwarded only when info exists and is not error; other replies
				// are dropped without a message.
				if("getuserinfo".equals(cmdtype) && (info != null) && !"error".equals(info)){
					msg.what = 102;
					msg.obj = reply_content ;
					mHandler.sendMessage(msg);
				}else if ("kick_user".equals(cmdtype) && (info != null) && !"error".equals(info)){
					msg.what = 103;
					msg.obj = reply_content ;
					mHandler.sendMessage(msg);
				}else if("restore".equals(cmdtype) && (info != null) && !"error".equals(info)){
					msg.what = 104;
					msg.obj = reply_content ;
					mHandler.sendMessage(msg);
				}else if ("set_hostname".equals(cmdtype) && (info != null) && !"error".equals(info)){
					msg.what = 108;
					msg.obj = reply_content ;
					mHandler.sendMessage(msg);
				}
			}else if(reply_content == null && "getuserinfo".equals(cmdtype)){
				// no devices connected to the router
				msg.what = 102;
				msg.obj = "0" ;
				mHandler.sendMessage(msg);
			}
			
			} catch (JSONException e) {
				// Unparsable replies post code 105, which mHandler's switch passes to its default
				// branch.
				msg.what = 105;
				msg.obj = "返回的信息有误";
				mHandler.sendMessage(msg);
			}
			
		}else {
			// A null push posts code 257, which mHandler's switch also passes to its default
			// branch.
			msg.what = 257;
			msg.obj = "未收到回复消息";
			mHandler.sendMessage(msg);
		}
	
	}
	
	/**
	 * Acts on the entry that was selected when the kick request was sent.
	 */
	private void parseRejectInfo(String content){
		// Throws on a reply without info, since info.equals runs on the result.
		try {
			JSONObject msgobj = JSON.parseObject(content);
			String info = msgobj.getString("info");
			if(info.equals("success")){
				UserDeviceInfo reject_item = mRejectingItem;
				mRejectList.add(reject_item);
				// ArrayList.remove(Object) matches by equals, so the item must still be in the
				// list in a form that equals mRejectingItem.
				mDeviceList.remove(reject_item);
				mRejectCount++;
				mRejectCountText.setText("("+mRejectCount+")");
				mAdapter.notifyDataSetChanged();
				Toast.makeText(this, R.string.reject_success, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, R.string.reject_fail, Toast.LENGTH_SHORT).show();
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Rebuilds both lists from the info array of a getuserinfo reply, then refreshes the counts
	 * and shows the reject-list button.
	 */
	private void parseUserDeviceInfo(String content){
		try {
			JSONObject msgobj = JSON.parseObject(content);
			JSONArray jsonArray = msgobj.getJSONArray("info");
			Log.d(TAG, "parseUserDeviceInfo jsonArray:"+jsonArray.toString());
			int lenth = jsonArray.size();
			// Both lists are cleared before the loop, so each reply fully replaces what was shown.
			mDeviceList.clear();
			mRejectList.clear();
			for(int i = 0; i < lenth; i++){
				Log.d(TAG, "jsonArray.length():"+jsonArray.size());
				JSONObject userInfoobj = (JSONObject) jsonArray.get(i);
				mDeviceinfo = new UserDeviceInfo();
				mDeviceinfo.setCardIndex(userInfoobj.getString("cardindex"));
				String mac = userInfoobj.getString("mac");
				String device_name = userInfoobj.getString("device_name");
				String state = userInfoobj.getString("state");
		
				// A name saved earlier for this MAC wins over the router's. For example the router
				// reports phone, prefs map the MAC to MyPhone, so MyPhone is shown.
				if(isModify(mac, device_name)){
					mDeviceinfo.setDeviceName(mUserdeviceinfoSp.getString(mac, "test"));
				}else{
					mDeviceinfo.setDeviceName(device_name);
				}
				mDeviceinfo.setMacAddr(mac);
				mDeviceinfo.setConnectType(userInfoobj.getString("connect_type"));
				mDeviceinfo.setState(state);
				// Offline entries go only to the reject list; the own device is inserted at index
				// 0; other online entries are appended; entries with any other state are dropped.
				if("offline".equals(state)){
					mRejectList.add(mDeviceinfo);
				}else if(isOwn(mac)){
					mDeviceList.add(0,mDeviceinfo);
					
				}else if("online".equals(state)){
					mDeviceList.add(mDeviceinfo);
				}
				Log.d(TAG, "mDeviceList.size:"+mDeviceList.size());
			}
			hideLoadingDialog();
			mAdapter.notifyDataSetChanged();
			mCountText.setText("("+mDeviceList.size()+")");
			mRejectView.setVisibility(View.VISIBLE);
			if(mRejectList != null){
				// The count is reset to the number of offline entries in this reply, discarding
				// earlier kick increments.
				mRejectCount = mRejectList.size();
			}
			mRejectCountText.setText("("+mRejectCount+")");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * On success the reject list is cleared and the device list is requested again, so counts
	 * refresh only when that reply arrives.
	 */
	private void parseRecoverInfo(String content){
		try {
			JSONObject msgobj = JSON.parseObject(content);
			String info = msgobj.getString("info");
			if(info.equals("success")){
				mRejectList.clear();
				sendRequest();
				Toast.makeText(this, R.string.recover_success, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, R.string.recover_fail, Toast.LENGTH_SHORT).show();
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	  
	
	/**
	 * The stored value is read with the router name as default, so it is true only when a saved
	 * name exists for this MAC and differs from the router's.
	 */
	private boolean isModify(String mac ,String name){
		boolean result;
		if(!mUserdeviceinfoSp.getString(mac, name).equals(name)){
			result = true;
		}else{
			result = false;
		}
		
		return result;
		
	}
	/**
	 * Compares MACs without regard to case against the phone's own MAC, creating a new
	 * ApiController on each call, including once per bound row.
	 */
	private boolean isOwn(String mac){
		ApiController apiController = new ApiController(this);
		return mac.toLowerCase().equals(apiController.getLocalMacAddress().toLowerCase());
	}
	/**
	 * Linear search by exact, case-sensitive MAC; an empty list returns false.
	 */
	private boolean isRejectList(String mac){
		if(mRejectList.size() != 0){
			for(int i = 0; i < mRejectList.size();i++){
				if(mac.equals(mRejectList.get(i).getMacAddr())){
					return true;
				}
			}
			return false;
		}else{
			return false;
		}
		
	}
	/**
	 * Unregisters from both message sources so replies stop reaching this finished screen.
	 */
	@Override
	protected void onDestroy() {
		application.removeRecMsgListener(this);
		handMessage.removeOberer(this);
		super.onDestroy();
	}



	/**
	 * Matches the action sheet entry by its visible title string rather than by index.
	 */
	@Override
	public void onClick(int whichButton, String title) {
		if(getResources().getString(R.string.rename).equals(title)){
			showRenameDialog();
		}else if(getResources().getString(R.string.reject_device).equals(title)){
			rejectUser();
		}
	}
	private AdapterView.OnItemClickListener mListenner = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position,
				long id) {
			mSelectedPosition = position;
			// Own and wired devices only offer rename; other devices also offer reject unless
			// their MAC is already in mRejectList.
			if(!isOwn(mDeviceList.get(position).getMacAddr()) && !"wire_connect".equals(mDeviceList.get(position).getConnectType())){
				if(isRejectList(mDeviceList.get(position).getMacAddr())){
					ActionSheet.showSheet(UserManagementActivity.this, mDeviceList.get(position).getDeviceName(), new String[]{getResources().getString(R.string.rename)}, UserManagementActivity.this,null);
				}else{
					ActionSheet.showSheet(UserManagementActivity.this, mDeviceList.get(position).getDeviceName(), new String[]{getResources().getString(R.string.reject_device),getResources().getString(R.string.rename)}, UserManagementActivity.this,null);
				}
			}else{
				ActionSheet.showSheet(UserManagementActivity.this, mDeviceList.get(position).getDeviceName(), new String[]{getResources().getString(R.string.rename)}, UserManagementActivity.this,null);
			}
			
		}
		
	};
	/**
	 * Replaces the renamed entry using mNewName from the last rename dialog. It copies card
	 * index, MAC and connect type, but not the state.
	 */
	private void parseHostName(String content){
		try {
			JSONObject msgobj = JSON.parseObject(content);
			String info = msgobj.getString("info");
			if(info.equals("success")){
				UserDeviceInfo infoitem = new UserDeviceInfo();
	    		infoitem.setDeviceName(mNewName);
	    		// mRenamePosition must still point at the same entry; a list rebuilt between
	    		// request and reply can shift or shrink it.
	    		infoitem.setCardIndex(mDeviceList.get(mRenamePosition).getCardIndex());
	    		infoitem.setMacAddr(mDeviceList.get(mRenamePosition).getMacAddr());
	    		infoitem.setConnectType(mDeviceList.get(mRenamePosition).getConnectType());
	    		mDeviceList.set(mRenamePosition, infoitem);
				mAdapter.notifyDataSetChanged();
				Toast.makeText(this, R.string.modify_success, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, R.string.modify_fail, Toast.LENGTH_SHORT).show();
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Created at field setup on the main thread, so all parsing and view updates run on the UI
	 * thread whatever thread handleRecMsg uses.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 102: // user device list
				Log.d(TAG, "handle userdevice msg ");
				// "0" marks a getuserinfo answer with no reply content; the dialog is hidden and
				// the list is left as it was.
				if("0".equals(msg.obj)){
					hideLoadingDialog();
					Toast.makeText(UserManagementActivity.this, "没有终端设备连接到此路由器", Toast.LENGTH_SHORT).show();
				}else{
					parseUserDeviceInfo((String)msg.obj);
				}
				break;
			case 103: // reject user reply
				Log.d(TAG, "handle reject user msg ");
				parseRejectInfo((String)msg.obj);
				break;
			case 104: // restore reply
				parseRecoverInfo((String)msg.obj);
				break;
			// Timeout from onCreate or the restore button, 8 seconds after the request.
			case 33: // loading timed out
				if(loadingDialog != null && loadingDialog.isShowing()){
					Toast.makeText(UserManagementActivity.this, R.string.loading_fail, Toast.LENGTH_SHORT).show();
				}
				hideLoadingDialog();
				break;
			case 108: // set hostname reply
				parseHostName((String)msg.obj);
				break;

			// Codes 105 and 257 land here and change nothing on screen.
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};



	/**
	 * RejectListActivity returns result code 10 with the new reject_size; only the count is taken,
	 * mRejectList is not updated.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 100 && data != null ){
			
			if(resultCode == 10){
				mRejectCount = data.getExtras().getInt("reject_size");
				mRejectCountText.setText("("+mRejectCount+")");
				
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private TextWatcher mWatcher = new TextWatcher() {
		private CharSequence temp; 
		private int editStart;  
		private int editEnd;
		private int changeStart;
		private int changeCount;

		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			temp = s;
		}

		// Records where the latest edit began and how many characters it inserted, for
		// afterTextChanged.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			changeStart = start;
			changeCount = count;
			
		}

		// When the text just entered contains a space, that entered text is deleted again.
		public void afterTextChanged(Editable s) {
			editStart = mRenameeditText.getSelectionStart();
			editEnd = mRenameeditText.getSelectionEnd();
			Log.d(TAG, "editStart:"+editStart);
			Log.d(TAG, "editEnd:"+editEnd);
			// For example, pasting "c d" at offset 2 of ab gives start 2 and count 3; the inserted
			// text holds a space, so offsets 2 to 5 are deleted and ab remains.
			if (changeCount > 0 && s.subSequence(changeStart, changeStart + changeCount).toString().contains(" ")) {
				Toast.makeText(UserManagementActivity.this, "名称中不能含有空格！", Toast.LENGTH_SHORT).show();
				int changeEnd = changeStart + changeCount;
				// The delete fires the watcher again; that nested pass records an insert count of
				// 0, so it does nothing.
				changeCount = 0;
				s.delete(changeStart, changeEnd);
				Log.d(TAG, "s"+s.toString());
			}
		}
	};
}
