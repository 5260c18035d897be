/*
 * Edits one router Wi-Fi band's name, password, channel and encryption, and pushes the changes to
 * the bound router as JSON commands. On start it sends a getrouterinfo request and shows a loading
 * dialog, with an 8-second timeout. The reply comes back through handleRecMsg, which routes it by
 * cmdtype to mHandler, and parseRouterInfo then fills the form. Save checks the input in saveData
 * and sends a set_wireless command on a background thread, asking for confirmation first when the
 * SSID contains Chinese. The router's later replies are shown as toasts.
 */
package com.obbetia.router;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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
import com.obbetia.router.utils.CommonUtil;
import com.obbetia.router.utils.JsonConvertUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class WifiSettingActivity extends BaseActivity implements
		View.OnClickListener, BindedListener,HandleRecMsgListener {
	
	private String TAG = "WifiSettingActivity";
	
	private TextView mPwstxt;//密码标题
	private View mPswlayout;
	private TextView mEncryptionTxt;
	private ImageView mBack;
	private EditText mNameEdit, mPswEdit;
	private Button mButton;
	private BindApis mBindApi;
	private String mSkyId;

	private SharedPreferences mUserInfoSp;

	private Spinner mSpinner,mEncryptSpinner;
	
	/**
	 * Index 0 is AUTO; mSpinner positions map one to one onto this array for 2.4g (channels2 for
	 * 5g), so "6" sits at position 6.
	 */
	private static final String[] channels1 = {"AUTO","1","2", "3", "4", "5", "6","7", "8", "9", "10", "11", "12", "13"};
	private static final String[] channels2 = {"AUTO","149", "153", "157", "161","165"};
	/**
	 * Parallel to encrypt_mode_chinese: the spinner shows the label at position i and saveData
	 * sends encrypt_mode[i], so position 2 always means "none".
	 */
	private static final String[] encrypt_mode = { "psk2+ccmp", "psk-mixed+ccmp","none"};
	private static final String[] encrypt_mode_chinese = { "强加密(WPA2个人版 )", "混合加密(WPA/WPA2个人版)","无加密(允许所有人连接)"};
	
	private ArrayAdapter<String> mEncryptAdapter;
	private ArrayAdapter<String> mAdapter;
	/**
	 * 0 selects the 2.4g channel list and request object; any other value is treated as 5g by the
	 * channel list and the getrouterinfo request.
	 */
	private int mWifiType;//2.4g or 5g
	
	private CheckBox mEyeBtn;
	private ProgressDialog loadingDialog;
	private HandlerMessage handMessage;
	private MyApplication application;
    private TextView mNotice,mChannelTitle;
    
    /**
     * These are message codes for mHandler; 33 (timeout) and 257 (no reply) are used as literals
     * alongside them.
     */
    private final int GET_WIFI_INFO =0;
    private final int REPLY_WIRELESS = 1;
    private final int REPLY_SET_WIRELESS = 2;
    
    private boolean mIsNopwd = false;//是否是无加密
    /**
     * Stays -1 until a 2.4g router reply sets it, so before that saveData leaves the channel out
     * of a 2.4g request.
     */
    private int mRepeater_flag = -1;
    /**
     * Last SSID read from the router; mTextWatcher uses it to let the initial setText through
     * unfiltered.
     */
    private String mSsid;
    
	/**
	 * Builds the form for the band given by the "wifi_type" extra, registers for pushed replies,
	 * then starts the info request under a loading dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wifi_setting);
		mWifiType = getIntent().getIntExtra("wifi_type", 0);
		
		if(mWifiType == 0){
			((TextView)findViewById(R.id.select_title)).setText(R.string.wifi1);
		}else if(mWifiType == 1){
			((TextView)findViewById(R.id.select_title)).setText(R.string.wifi2);
		}
		
		
		findViewById(R.id.right_icon).setVisibility(View.VISIBLE);
		findViewById(R.id.save).setVisibility(View.VISIBLE);
		findViewById(R.id.upload_btn).setVisibility(View.GONE);
		
		mPwstxt = (TextView) findViewById(R.id.psw_name);
		mPswlayout = findViewById(R.id.psw_layout);
		mEncryptionTxt = (TextView) findViewById(R.id.encrypt);
		mSpinner = (Spinner) findViewById(R.id.spinner);
		mChannelTitle = (TextView)findViewById(R.id.set_channel);
		mNotice = (TextView)findViewById(R.id.notice);
		
		// The channel list depends on the band, so a 2.4g channel can never be picked on 5g.
		if(mWifiType == 0){
			mAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, channels1);
		}else{
			mAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, channels2);
		}
		mAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(mAdapter);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		

		mEncryptSpinner = (Spinner) findViewById(R.id.encrypt_spinner);
		mEncryptAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, encrypt_mode_chinese);
		mEncryptAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		mEncryptSpinner.setAdapter(mEncryptAdapter);
		mEncryptSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				Log.d(TAG, "mEncryptSpinner onItemSelected");
				
				// Position 2 is "none", so the password row is hidden while no encryption is
				// selected.
				if(position == 2){//无加密 
					mPwstxt.setVisibility(View.GONE);
					mPswlayout.setVisibility(View.GONE);
				}else{
					mPwstxt.setVisibility(View.VISIBLE);
					mPswlayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Log.d(TAG, "mEncryptSpinner onNothingSelected");
			}

		});

		
		mBack = (ImageView) findViewById(R.id.back_image);
		mNameEdit = (EditText) findViewById(R.id.wifi_name_edit);
		mPswEdit = (EditText) findViewById(R.id.psw_name_edit);
		mButton = (Button) findViewById(R.id.save);
		mEyeBtn = (CheckBox) findViewById(R.id.eye_btn);
		
		mEyeBtn.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mNameEdit.setOnClickListener(this);
		mNameEdit.addTextChangedListener(mTextWatcher);
		mButton.setOnClickListener(this);

		// Both the application and the HandlerMessage singleton hold this activity as a listener;
		// onDestroy and the back button remove it from both.
		mBindApi = new BindApis(this);

		application = (MyApplication) getApplication();
		application.addRecMsgListener(this);
		mBindApi.setApplication(application);
		
		handMessage = HandlerMessage.getHandlerMessageInstance();
		handMessage.addOberser(this);
		handMessage.initContext(this);

		mUserInfoSp = getSharedPreferences("userInfo", MODE_PRIVATE);
		mSkyId = mUserInfoSp.getString("skyId", "000000");
		Log.d(TAG, "mSkyId:"+mSkyId);
		
		// If no router info arrives within 8000 ms, message 33 fires while the dialog still shows
		// and reports a load failure. A reply that arrives first has already dismissed the dialog,
		// so the timeout then only calls dismiss again.
		showLoadingDialog(R.string.loading);
		Message msg = Message.obtain();
		msg.what = 33;
		
		mHandler.sendEmptyMessageDelayed(msg.what, 8000L);
		
		sendRequestForSSID();
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Asks the bound router for the current settings of this band. The reply arrives later through
	 * handleRecMsg as cmdtype getrouterinfo.
	 */
	private void sendRequestForSSID() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cmdtype", "getrouterinfo");
		if (mWifiType == 0) {
			map.put("object", "2.4g");
		} else {
			map.put("object", "5g");
		}

		final String toBeSendMsg = JsonConvertUtil.beanToJsonStr(map);
		Log.i(TAG, "toBeSendMsg===>" + toBeSendMsg);
		// The send runs on a new thread, keeping the network call off the UI thread.
		Thread infothread = new Thread() {

			@Override
			public void run() {

				mBindApi.sendMessage2BindRouter(mSkyId, String
						.valueOf(getUserIDByMac()), toBeSendMsg, "router");
			}

		};
		infothread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Unregisters the listeners before finishing so no further replies reach this activity.
		case R.id.back_image:
			application.removeRecMsgListener(this);
			handMessage.removeOberer(this);

			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
			break;
		case R.id.save:
			saveData();
			break;
		case R.id.eye_btn:
			if(mEyeBtn.isChecked()){
				mPswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else{
				mPswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			// Changing the transformation method resets the cursor, so it is moved back to the end
			// of the text.
			Editable etable2 = mPswEdit.getText();
			Selection.setSelection(etable2, etable2.length());
			break;
		default:
			break;
		}

	}

	/**
	 * Validates the SSID and password and, if they pass, sends a set_wireless command. Each failed
	 * check selects the bad field and shows a toast without sending anything.
	 */
	private void saveData() {

		final String ssid = mNameEdit.getText().toString();
		final String psw = mPswEdit.getText().toString();
		String encryption = encrypt_mode[mEncryptSpinner
				.getSelectedItemPosition()];

		// mIsNopwd decides whether the password checks below can be skipped.
		if ("none".equals(encryption)) {
			mIsNopwd = true;
		} else {
			mIsNopwd = false;
		}

		// The UTF-8 byte count matters because each CJK character takes 3 bytes, so 11 of them
		// make 33 bytes and fail the 32-byte limit in the check below.
		byte[] utf8Bytes = null;
		try {
			utf8Bytes = ssid.getBytes("utf-8");
			Log.d(TAG, "utf8Bytes.length:" + utf8Bytes.length);
			for (byte c : utf8Bytes) {
				System.out.print(Integer.toHexString(c & 0xff));// 输出utf-8编码
				System.out.print(" ");

			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		System.out.println("utf8:");
		// The checks run in order: a Chinese SSID over 32 UTF-8 bytes, then any SSID over 32 chars
		// or empty, then one made only of whitespace, then the password.
		if (ssid != null && CommonUtil.isObatainChinese(ssid) && utf8Bytes != null
				&& utf8Bytes.length > 32) {
			Toast.makeText(this, R.string.ssid_input_limit,
					Toast.LENGTH_SHORT).show();

		} else if ((ssid != null && ssid.length() > 32) || ssid.isEmpty()) {
			mNameEdit.selectAll();
			Toast.makeText(this, R.string.ssid_length_limit,
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(ssid.trim()) || ssid.trim().length() == 0) {

			mNameEdit.selectAll();
			Toast.makeText(this, R.string.ssid_space_limit,
					Toast.LENGTH_SHORT).show();

		} else if ((psw != null && !psw.isEmpty()
				&& (psw == null || psw.length() >= 8 || psw.length() <= 0)
				&& (psw == null || psw.length() <= 64)) || mIsNopwd) {
			// Getting here needs a password of 8 to 64 characters, or "none" as the encryption. A
			// 64-character password must be all hex digits, so 64 hex chars pass while 64 chars
			// containing a 'g' are rejected.
			if ((psw != null) && psw.length() > 63) {
				// isAllHex stays true only when every char is 0-9, A-F or a-f; the first other
				// char clears it and ends the scan.
				boolean isAllHex = true;
				for (int i = psw.length() - 1; i >= 0; i--) {
					char c = psw.charAt(i);
					if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F')
							|| (c >= 'a' && c <= 'f')) {
						continue;
					} else {
						isAllHex = false;
						break;
					}
				}
				// With "none" selected, a long non-hex password is not rejected here.
				if (!isAllHex && !mIsNopwd) {
					mPswEdit.selectAll();
					Toast.makeText(this, R.string.password_length_limit2,
							Toast.LENGTH_SHORT).show();
					return;
				}

			}
			
			
			// The request is nested: the outer map names the command and band, and "info" holds
			// the settings as an already-serialized JSON string.
			Map<String, String> map = new HashMap<String, String>();
			map.put("cmdtype", "set_wireless");
			String channel;
			if (mWifiType == 0) {
				map.put("object", "2.4g");

				Map<String, String> inf_map = new HashMap<String, String>();
				inf_map.put("ssid", ssid);
				inf_map.put("pwd", psw);
				// On 2.4g the channel is sent only in router mode (repeater_flag 0). In repeater
				// mode, or before info arrived, the router gets no channel field.
				if(mRepeater_flag == 0){
				    channel = channels1[mSpinner.getSelectedItemPosition()];
				    Log.d(TAG, "2.4g channel:"+channel);
				    
				    inf_map.put("channel", channel);
				}
				
				Log.d(TAG, "2.4g encryption:"+encryption);
				inf_map.put("encryption", encryption);

				String info = JsonConvertUtil.beanToJsonStr(inf_map);
				map.put("info", info);
				
			} else if (mWifiType == 1) {
				map.put("object", "5g");

				Map<String, String> inf_map = new HashMap<String, String>();
				inf_map.put("ssid", ssid);
				inf_map.put("pwd", psw);
				// On 5g the channel is always sent, including "AUTO" at position 0.
				channel = channels2[mSpinner.getSelectedItemPosition()];
				Log.d(TAG, "5g channel:"+channel);
				
				inf_map.put("channel", channel);

				encryption = encrypt_mode[mEncryptSpinner
						.getSelectedItemPosition()];
				
				Log.d(TAG, "5g encryption:"+encryption);
				inf_map.put("encryption", encryption);

				String info = JsonConvertUtil.beanToJsonStr(inf_map);
				map.put("info", info);
			}

			final String toBeSendMsg = JsonConvertUtil.beanToJsonStr(map);
			// the message carries the wifi password, so only note that it was built
			Log.i(TAG, "toBeSendMsg_ssid0 built");
			
			// An SSID with Chinese characters goes through a confirmation dialog first; any other
			// SSID is sent at once.
			if( CommonUtil.isObatainChinese(ssid)){
				showDialog(toBeSendMsg);
			}else{
				Thread modifythread = new Thread() {
					@Override
					public void run() {

						mBindApi.sendMessage2BindRouter(mSkyId, String
								.valueOf(getUserIDByMac()), toBeSendMsg,
								"router");
					}

				};
				modifythread.start();	
			}


		} else {
			// Reached when the password is empty or outside 8 to 64 characters and encryption is
			// not "none".
			mPswEdit.selectAll();
			Toast.makeText(this, R.string.password_length_limit,
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void bindedRouter(String result) {
		
	}

	@Override
	public void unBindedRouter(String result) {
		
	}

	@Override
	public void sentMsg2Router(String result) {
		
	}

	@Override
	public void getBindRouterInfo(BindRouterInfo info) {
		
	}
	
	/**
	 * Receives the messages that handleRecMsg and onCreate post, and does all the UI work for
	 * replies, timeouts and errors.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The router info has arrived, so the loading dialog is closed before the form is
			// filled.
			case GET_WIFI_INFO:
				hideLoadingDialog();
				parseRouterInfo((String)msg.obj);
				break;
				
			// Posted by handleRecMsg when the pushed message was null; msg.obj holds the text to
			// show.
			case 257:
				Toast.makeText(WifiSettingActivity.this, (String)msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
				
			case REPLY_SET_WIRELESS:
				try {
					JSONObject obj = JSON.parseObject((String) msg.obj);
					// The reply's "info" value picks the toast: "failed", "known" (still
					// changing), "wifi-off" (the band is off), and anything else counts as
					// success.
					if (obj.getString("info").equals("failed")) {
						Toast.makeText(WifiSettingActivity.this,
								R.string.wifi_settting_fail, Toast.LENGTH_SHORT)
								.show();
					}else if(obj.getString("info").equals("known")){
						Toast.makeText(WifiSettingActivity.this, "修改中，请稍后！", Toast.LENGTH_SHORT)
						.show();
					}else if(obj.getString("info").equals("wifi-off")){
						if(mWifiType == 0){
							Toast.makeText(WifiSettingActivity.this, "2.4G网络关闭，请先开启2.4G网络才能修改网络设置", Toast.LENGTH_SHORT)
							.show();
							
						}else{
							Toast.makeText(WifiSettingActivity.this, "5G网络关闭，请先打开5G网络才能修改网络设置", Toast.LENGTH_SHORT)
							.show();
						}
					} else {
						Toast.makeText(WifiSettingActivity.this,
								R.string.wifi_settting_success,
								Toast.LENGTH_SHORT).show();
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			// The 8-second timeout from onCreate; the failure toast appears only if the dialog is
			// still showing.
			case 33:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					Toast.makeText(WifiSettingActivity.this,
							R.string.loading_fail, Toast.LENGTH_SHORT).show();
				}
				hideLoadingDialog();
				break;
		      // For reply_wireless, only "known" gets the in-progress toast; any other info value
		      // is shown as a failure.
		      case REPLY_WIRELESS:
		    	  try {
		    		 JSONObject obj = JSON.parseObject((String) msg.obj);
		    		 if(obj.getString("info").equals("known")){
							Toast.makeText(WifiSettingActivity.this, "修改中，请稍后！", Toast.LENGTH_SHORT)
							.show();
					}else{
						Toast.makeText(WifiSettingActivity.this,
								R.string.wifi_settting_fail, Toast.LENGTH_SHORT)
								.show(); 
					}
		    		
		    	} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    	 break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Called with each pushed router message. It reads cmdtype from the echoed msg_content and
	 * forwards reply_msg_content to mHandler under the matching code.
	 */
	@Override
	public void handleRecMsg(String originfo) {
		
		// replies may carry the wifi key, so their content is not logged
		Log.i(TAG, "WifiSettingActivity originfo received:"+(originfo != null));
		
		Message msg = Message.obtain();
		if (originfo != null) {
			try {
				JSONObject obj = JSON.parseObject(originfo);
				String reply_content = obj.getString("reply_msg_content");
				String msg_content = obj.getString("msg_content");
				Log.d(TAG, " reply_content received:"+(reply_content != null));
				
				// cmdtype stays null when msg_content is missing, so none of the branches below
				// match and nothing is posted.
				String cmdtype=null;
				if( msg_content != null){
				    cmdtype  = JSON.parseObject(msg_content).getString("cmdtype");
				}

				// Replies whose info is null or "error", or whose cmdtype is not one of the three
				// handled, are dropped without any message.
				if (reply_content != null) {
					String info = JSON.parseObject(reply_content).getString(
							"info");
					if ("getrouterinfo".equals(cmdtype) && info != null
							&& !"error".equals(info)) {
						msg.what = GET_WIFI_INFO;
						msg.obj = reply_content;
						mHandler.sendMessage(msg);
					} else if("set_wireless".equals(cmdtype)&& info != null
							&& !"error".equals(info)){
						msg.what = REPLY_SET_WIRELESS;
						msg.obj = reply_content;
						mHandler.sendMessage(msg);
					}else if("reply_wireless".equals(cmdtype)&& info != null
							&& !"error".equals(info)){ 
						msg.what = REPLY_WIRELESS;
						msg.obj = reply_content;
						mHandler.sendMessage(msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// A null message posts code 257 with a text for the user.
			msg.what = 257;
			msg.obj = "未收到回复消息";
			mHandler.sendMessage(msg);
		}
		
	}
	
	/**
	 * Fills the form from a getrouterinfo reply: SSID, password, channel and encryption, plus
	 * repeater mode on 2.4g.
	 */
	private void parseRouterInfo(String content){
		if(content != null){
			try {
				JSONObject objinfo = JSON.parseObject(content).getJSONObject(
						"info");
				
				mSsid = objinfo.getString("ssid");
				String pwd = objinfo.getString("key");
				String channel = objinfo.getString("channel");
                String encryption = null;
                // Only 2.4g reads repeater_flag: 0 makes the channel spinner clickable and hides
                // the notice, 1 makes it unclickable and shows the notice.
                if(mWifiType == 0){
	                try {
	                    //repeater_flag 0:路由模式    1:中继模式
						mRepeater_flag = objinfo.getIntValue("repeater_flag");
						if (mRepeater_flag == 0) {
							mSpinner.setClickable(true);
							mNotice.setVisibility(View.GONE);
						} else if(mRepeater_flag == 1){
							mSpinner.setClickable(false);
							mNotice.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
                }else{
                	// On 5g the channel title and spinner are always shown.
                	mChannelTitle.setVisibility(View.VISIBLE);
                	mSpinner.setVisibility(View.VISIBLE);
                }
				
				// If reading encryption throws, the encryption row is hidden and encryption stays
				// null.
				try {
					encryption = objinfo.getString("encryption");
				} catch (Exception e) {
					mEncryptionTxt.setVisibility(View.GONE);
					mEncryptSpinner.setVisibility(View.GONE);
				}
				mNameEdit.setText(mSsid);
				
				// A reply without an encryption value hides the encryption row too.
				if(encryption == null){
					mEncryptionTxt.setVisibility(View.GONE);
					mEncryptSpinner.setVisibility(View.GONE);
				}
				
				// This repeats the spinner's rule from the router's value, so the password row
				// matches the stored mode before the user touches anything.
				if ("none".equals(encryption)) {

					mIsNopwd = true;
					mPwstxt.setVisibility(View.GONE);
    				mPswlayout.setVisibility(View.GONE);
				} else {

					mIsNopwd = false;
					mPwstxt.setVisibility(View.VISIBLE);
    				mPswlayout.setVisibility(View.VISIBLE);
				}
				// The password is filled in even when hidden, so saveData still sends the stored
				// key.
				mPswEdit.setText(pwd);

				// A null channel is treated as not listed, since getPosition does not accept
				// null.
				if (channel != null && getPosition(channel) != -1) {
					mSpinner.setSelection(getPosition(channel));
				} else {
					Toast.makeText(WifiSettingActivity.this, "信道错误",
							Toast.LENGTH_SHORT).show();
				}
				
				// The encryption spinner is set only when the value is one of encrypt_mode;
				// otherwise it keeps its default position 0.
				if(encryption != null){
				    if (getEncryptionPos(encryption) != -1) {
					    mEncryptSpinner.setSelection(getEncryptionPos(encryption));
				    } else {
					    Toast.makeText(WifiSettingActivity.this, "加密方式错误",
							Toast.LENGTH_SHORT).show();
				    }
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		  
		}
	}
	
	/**
	 * Reuses one ProgressDialog across calls and only updates its message.
	 */
	private void showLoadingDialog(int resId) {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
		}

		loadingDialog.setMessage(getResources().getText(resId));
		loadingDialog.show();

	}

	private void hideLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * Logs the connector's user id but returns the "userId" stored in the "userInfo" preferences,
	 * or 0 if none is stored.
	 */
	private long getUserIDByMac() {
		Log.i(TAG, "UserId ===>"
				+ Connector.getConnector().getUserIdForWX());
		SharedPreferences userInfo = getSharedPreferences(
				"userInfo", 0);
		long userId = userInfo.getLong("userId", 0);
		return userId;
	}

	/**
	 * Removes this activity from both listener lists so that neither keeps calling it after it is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		
		application.removeRecMsgListener(this);
		handMessage.removeOberer(this);
		
		super.onDestroy();
	}
	
	/**
	 * Limits what can be added to the SSID field in one edit: a single character always passes,
	 * and a multi-character insertion is kept only if CommonUtil.isAllChinese accepts it.
	 */
	private TextWatcher mTextWatcher = new TextWatcher(){
		private String tmp="";
		@Override
		public void afterTextChanged(Editable editable) {
			Log.d(TAG, "afterTextChanged editable.toString():"+editable.toString());
			String input=null;
			// input is the part past the old length. It is found only when the field already had
			// text and grew, so a paste into an empty field is never checked.
			if( tmp.length() > 0 && editable.toString().length() > tmp.length()){
				input = editable.toString().substring(tmp.length());
				Log.d(TAG, "input:"+input);
			}
			
			// The first fill with the router's SSID, which has an empty tmp and equals mSsid, is
			// let through. For example, going from "ab" to "abcd" gives input "cd", which is cut
			// back to "ab" unless it is all Chinese.
			if(! (editable.toString().equals(mSsid) && tmp.length()==0) ){//初始显示ssid时允许ssid的字符不一样
                if( input != null && input.length() > 1 && ! CommonUtil.isAllChinese(input)){
	                editable.delete(tmp.length(), editable.length());
                }
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Records the text before each change so afterTextChanged can work out what was added.
			tmp = s.toString();
			Log.d(TAG, "beforeTextChanged tmp:"+tmp);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.d(TAG, "onTextChanged s:"+s);
			
		}	  	
	};
	/**
	 * Returns the index of channel in the current band's list, or -1. For example, "149" on 5g
	 * gives 1, and "149" on 2.4g gives -1.
	 */
	private int getPosition(String channel) {
		int pos = -1;
		if(mWifiType == 0){
			for (int i = 0; i < channels1.length; i++) {
				if (channel.equals(channels1[i])) {
					pos = i;
					break;
				}
			}
		}else{
			for (int i = 0; i < channels2.length; i++) {
				if (channel.equals(channels2[i])) {
					pos = i;
					break;
				}
			}
		}
		return pos;
	}
	/**
	 * Linear lookup in encrypt_mode; -1 when the value is unknown, so parseRouterInfo shows a
	 * toast instead of selecting it.
	 */
	private int getEncryptionPos(String encryption) {
		int pos = -1;

		for (int i = 0; i < encrypt_mode.length; i++) {
			if (encrypt_mode[i].equals(encryption)) {
				pos = i;
				break;
			}
		}
		
		return pos;
	}
	/**
	 * Marks the result as cancelled but leaves back handling to the superclass, which finishes the
	 * activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Asks the user to confirm an SSID change with Chinese characters. OK sends the prepared
	 * message on a new thread, and Cancel sends nothing.
	 */
	private void showDialog(final String sendMsg){
		new AlertDialog.Builder(this).setTitle(R.string.modify_ssid_tips_title)
				.setMessage(R.string.modify_ssid_tips)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) { 
										Thread modifythread = new Thread() {
											@Override
											public void run() {

												mBindApi.sendMessage2BindRouter(mSkyId,
														String.valueOf(getUserIDByMac()), sendMsg,
														"router");
											}

										};
										modifythread.start();	
									}
								}).show();
	}
}
