/*
 * Shows and edits a router's 2.4G and 5G WiFi signal levels. On creation it shows a progress
 * dialog, arms an 8-second timeout message and sends a "get_wifi_level" command to the bound
 * router on a background thread. Replies arrive through handleRecMsg, which stores the levels or
 * the set result and posts a message to mHandler, so that the dialog, switches, spinners and
 * toasts are updated from the handler. Saving asks for confirmation, then sends "set_wifi_level"
 * with each band as "auto" or a level string. Both requests share the progress dialog and timeout
 * code 33.
 */
package com.obbetia.router;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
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
import com.obbetia.router.utils.JsonConvertUtil;

import java.util.HashMap;
import java.util.Map;

public class PlugSignalActivity extends BaseActivity implements View.OnClickListener,BindedListener, HandleRecMsgListener,CompoundButton.OnCheckedChangeListener{
	private Button mSaveBtn;
	private Spinner mSpinner2,mSpinner5;
	private ArrayAdapter<String> mAdapter2;
	/**
	 * Labels shown in both spinners. The label at position i stands for the protocol value
	 * channels2[i], so the two arrays must keep the same order and length.
	 */
	private static final String[] channels = {"节能","标准","穿墙"};
	/**
	 * Level strings exchanged with the router. getPosition maps a received value back to a spinner
	 * index.
	 */
	private static final String[] channels2 = {"level1","level2","level3"};
    private CustomSwitch mSwitchBtn2,mSwitchBtn5;
    private ProgressDialog mProgressDialog;
    private BindApis mBindApi;
    private MyApplication application;
    private HandlerMessage handMessage;
    
    private String TAG = "PlugSignalActivity";
    /**
     * Values shown until the router replies: 2.4G starts at "level3" and 5G at "level2".
     * handleRecMsg overwrites them, and "auto" in any case means the band's switch is on.
     */
    private String signal2 = channels2[2],signal5 = channels2[1];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plug_signal);
		((TextView) findViewById(R.id.select_title))
		.setText(R.string.wifi_signal);
		((ImageView) findViewById(R.id.back_image)).setOnClickListener(this);
		findViewById(R.id.right_icon).setVisibility(View.VISIBLE);
		findViewById(R.id.upload_btn).setVisibility(View.GONE);
		mSaveBtn = (Button) findViewById(R.id.save);
		mSaveBtn.setVisibility(View.VISIBLE);
		mSaveBtn.setOnClickListener(this);
		
		mSpinner2 = (Spinner) findViewById(R.id.spinner1);
		mSpinner5 = (Spinner)findViewById(R.id.spinner5);
		mAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, channels);
		mAdapter2.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		mSpinner2.setAdapter(mAdapter2);
		// Both spinners share one adapter, so they list the same labels.
		mSpinner5.setAdapter(mAdapter2);
		
		mSwitchBtn2 = (CustomSwitch)findViewById(R.id.wifi_switch2);
		mSwitchBtn2.setOnCheckedChangeListener(this);
		mSwitchBtn5 = (CustomSwitch)findViewById(R.id.wifi_switch5);
		mSwitchBtn5.setOnCheckedChangeListener(this);
		
		// Runs before any reply so the controls start at the default levels. It must come after
		// the switches and spinners are looked up.
		initBtnState();
		
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("请求中...");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(true);
		mBindApi = new BindApis(this);
		application = ((MyApplication)getApplication());
		application.addRecMsgListener(this);
		mBindApi.setApplication(application);
		
		handMessage = HandlerMessage.getHandlerMessageInstance();
	    handMessage.addOberser(this);
	    handMessage.initContext(this);
	    
	    mProgressDialog.show();
	    // 33: request timed out
	    mHandler.sendEmptyMessageDelayed(33, 8000);
	    
		getSignalInfo();
	}
	private void initBtnState(){
		
		// A missing "2.4g" key leaves signal2 null. That fails this test, and getPosition(null)
		// then returns 0, so the first level is selected.
		if("auto".equalsIgnoreCase(signal2)){
			mSwitchBtn2.setChecked(true);
			mSpinner2.setEnabled(false);
		}else{
			mSwitchBtn2.setChecked(false);
			mSpinner2.setEnabled(true);
			// For example, "level3" gives position 2, which selects the third label.
			mSpinner2.setSelection(getPosition(signal2));
		}
		
		if("auto".equalsIgnoreCase(signal5)){
			mSwitchBtn5.setChecked(true);
			mSpinner5.setEnabled(false);
		}else{
			mSwitchBtn5.setChecked(false);
			mSpinner5.setEnabled(true);
			mSpinner5.setSelection(getPosition(signal5));
		}
	}
	
	   /**
	    * Sends {"cmdtype":"get_wifi_level"}. skyId falls back to "000000" when none is stored. The
	    * send runs on a fresh thread, and its answer comes back later through handleRecMsg rather
	    * than as a return value.
	    */
	   private void getSignalInfo(){
		    Map<String, String> map = new HashMap<String, String>();
			map.put("cmdtype", "get_wifi_level");
			final String toBeSendMsg = JsonConvertUtil.beanToJsonStr(map);
			final String skyId = getSharedPreferences("userInfo", Context.MODE_PRIVATE) 
 			        .getString("skyId", "000000");
			Thread infothread = new Thread(){
				
				@Override
				public void run() {
					mBindApi.sendMessage2BindRouter(skyId,String.valueOf(getUserIDByMac()), toBeSendMsg, "router");
				}
			};
			infothread.start();
	   }
	    @Override
	    public void onDestroy() {
	        application.removeRecMsgListener(this);
	        handMessage.removeOberer(this);
	        // Clearing all pending messages stops a late timeout or reply from touching the dialog
	        // or views after the activity is gone.
	        mHandler.removeCallbacksAndMessages(null);
	        mProgressDialog.dismiss();
	        super.onDestroy();
	    }
	   /**
	    * Linear search over channels2. An unknown or null value yields 0.
	    */
	   private int  getPosition(String channel){
		   int pos = 0;
		   for(int i=0;i<channels2.length;i++){
			  if(channels2[i].equals(channel)){
				  pos = i;
				  break;
			  }
		   }
		   return pos;
	   }
	   
	   /**
	    * Returns the stored userId, or 0 when none is saved. The Connector value is only logged.
	    */
	   private long getUserIDByMac() {
			Log.i("", "UserId ===>" + Connector.getConnector().getUserIdForWX());
			SharedPreferences sp= getSharedPreferences("userInfo",
					Context.MODE_PRIVATE);
			long userId = sp.getLong("userId", 0L);
			return userId;
		}

	@Override
	public void handleRecMsg(String info) {
        Message msg = Message.obtain();
        if (info != null) {
            try {
				JSONObject obj = JSON.parseObject(info);
				String reply_content = obj.getString("reply_msg_content");
				String msg_content = obj.getString("msg_content");
				String cmdtype = null;
				if(msg_content != null){
					 cmdtype = JSON.parseObject(msg_content).getString("cmdtype");
				}
				
				Log.d(TAG, " reply_content:" + reply_content);
			    if(reply_content != null){
					JSONObject content_obj = JSON.parseObject(reply_content);
			    	 if(content_obj != null && "get_wifi_level".equals(cmdtype)){
			    		 String jsonInfo = content_obj.getString("info");
			    		  // "info" is itself a JSON string nested inside reply_msg_content, so it
			    		  // is parsed a second time.
			    		  JSONObject jsonInfo_obj = JSON.parseObject(jsonInfo);
			    		  signal2 = jsonInfo_obj.getString("2.4g");
			    		  signal5 = jsonInfo_obj.getString("5g");
			    		  // 46: signal levels received
			    		  mHandler.sendEmptyMessage(46);
			    	 }else if(content_obj != null && "set_wifi_level".equals(cmdtype)){
			    		 String jsonInfo = content_obj.getString("info");
			    		  Message mesg = mHandler.obtainMessage();
			    		  // 47: reply to the set request
			    		  mesg.what = 47;
			    		  mesg.obj = jsonInfo;
			    		  mHandler.sendMessage(mesg);
			    	 }
				}
            } catch (JSONException e) {
                msg.what = 105;
                msg.obj = "返回的信息有误";
            }
        }	
	}

	/**
	 * Created with the no-argument constructor during field initialisation, so it is bound to the
	 * looper of the thread that constructs the activity. Codes 46 and 47 cancel the pending
	 * timeout before updating the screen.
	 */
	private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
			case 46: 
				mHandler.removeMessages(33);
				mProgressDialog.dismiss();
				initBtnState();
				break;
			case 47:
				mHandler.removeMessages(33);
				mProgressDialog.dismiss();
				String jsonStr = (String)msg.obj;
				// "known" shows the wifi_signal_toast message, and "success" also closes the
				// screen. Anything else, including a null info, shows the failure toast and leaves
				// the screen open.
				if("known".equals(jsonStr)){
					Toast.makeText(PlugSignalActivity.this, R.string.wifi_signal_toast,
							Toast.LENGTH_SHORT).show();
				}else if("success".equals(jsonStr)){
					Toast.makeText(PlugSignalActivity.this, R.string.modify_success,
							Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(PlugSignalActivity.this, R.string.modify_fail,
							Toast.LENGTH_SHORT).show();
				}
			break;
			case 33:
				// The dialog is cancelable, so if the user dismissed it first, the timeout passes
				// silently.
				if(mProgressDialog.isShowing()){
					Toast.makeText(PlugSignalActivity.this, R.string.loading_fail,
							Toast.LENGTH_SHORT).show();
					mProgressDialog.dismiss();
				}
				break;  
			default:
				break;
			}
        }
    };

	/**
	 * The BindedListener callbacks do nothing here. This screen reacts only to replies delivered
	 * through handleRecMsg.
	 */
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_image:
			finish();
			break;
		case R.id.save:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.modify_wifi);
			builder.setMessage("此项修改会导致WiFi重启，手机可能需要重新连接网络");
			builder.setIconAttribute(android.R.attr.alertDialogIcon);
			// The positive slot carries the cancel label and just closes the dialog. The negative
			// slot carries OK and starts the change.
			builder.setPositiveButton(android.R.string.cancel, null);
			builder.setNegativeButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog,
								final int id) {
							setWifiSignal();
						}
					}).show();
		default:
			break;
		}
	}
	/**
	 * Re-arms the 8-second timeout, then sends a command whose "info" is a nested JSON string. For
	 * example, with the 2.4G switch on and the 5G spinner at position 0, info becomes
	 * {"2.4g":"auto","5g":"level1"}.
	 */
	private void setWifiSignal(){
		mProgressDialog.setMessage("设置中...");
		mProgressDialog.show();
		mHandler.sendEmptyMessageDelayed(33, 8000);
		Map<String, String> map = new HashMap<String, String>();
		map.put("cmdtype", "set_wifi_level");
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("2.4g", mSwitchBtn2.isChecked()?"auto":channels2[mSpinner2.getSelectedItemPosition()]);
		map2.put("5g", mSwitchBtn5.isChecked()?"auto":channels2[mSpinner5.getSelectedItemPosition()]);
		map.put("info", JsonConvertUtil.beanToJsonStr(map2));
		final String toBeSendMsg = JsonConvertUtil.beanToJsonStr(map);
		final String skyId = getSharedPreferences("userInfo", Context.MODE_PRIVATE) 
				        .getString("skyId", "000000");
				Thread infothread = new Thread(){
			
			@Override
			public void run() {
				mBindApi.sendMessage2BindRouter(skyId,String.valueOf(getUserIDByMac()), toBeSendMsg, "router");
			}
		};
		infothread.start();
	}
	@Override
	public void onCheckedChanged(final CompoundButton view, final boolean isChecked) {
		switch (view.getId()) {
	        case R.id.wifi_switch2:
	        	if (isChecked){
	        		mSpinner2.setEnabled(false);
	        	}else{
	        		mSpinner2.setEnabled(true);
	        	}
	        	break;
	        case R.id.wifi_switch5:
	        	if (isChecked){
	        		mSpinner5.setEnabled(false);
	        	}else{
	        		mSpinner5.setEnabled(true);
	        	}
	        	break;
	        default:
	        	break;
		}
	}

	@Override
	public void getBindRouterInfo(BindRouterInfo info) {
		
	}
}
