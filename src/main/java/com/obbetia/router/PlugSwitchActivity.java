/*
 * Shows and edits the router's Wi-Fi on/off schedule: one master switch plus open and close times
 * for weekdays and weekends, each held as "HH:mm" text on a button. onCreate fills the buttons
 * from the default field values, registers for push replies, shows a spinner and sends a
 * get_wifi_timer command to the bound router on a background thread. handleRecMsg parses replies
 * and posts codes to mHandler: 44 copies a fetched schedule into the buttons, 45 reports the
 * result of a save, and 33 is the 8-second timeout that every request arms. Save builds a
 * set_wifi_timer command from the current button texts and switch position.
 */
package com.obbetia.router;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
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

public class PlugSwitchActivity extends BaseActivity implements
		View.OnClickListener, BindedListener, HandleRecMsgListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Spinner shown while a get or set request is pending; whether it is still showing is what the
	 * timeout case in mHandler checks.
	 */
	private ProgressDialog mProgressDialog;
	private CustomSwitch mSwitchBtn;
	private Button mCloseBtn1, mCloseBtn2, mOpenBtn1, mOpenBtn2, mSaveBtn;
	private BindApis mBindApi;
	private String TAG = "PlugSwitchActivity";
	private MyApplication application;
	private HandlerMessage handMessage;
	/**
	 * Schedule last known for the router; these defaults fill the buttons until a get_wifi_timer
	 * reply overwrites all five in handleRecMsg.
	 */
	private String state = "off",weekdayOn = "18:00", weekdayOff = "23:00",
			weekendOn = "07:00", weekendOff = "23:30";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plug_switch);
		TextView title = (TextView) findViewById(R.id.select_title);
		title.setText(R.string.wifi_switch_time);
		ImageView mBackImg = (ImageView) findViewById(R.id.back_image);
		mBackImg.setOnClickListener(this);
		findViewById(R.id.right_icon).setVisibility(View.VISIBLE);
		findViewById(R.id.upload_btn).setVisibility(View.GONE);
		mSaveBtn = (Button) findViewById(R.id.save);
		mSaveBtn.setVisibility(View.VISIBLE);
		mSaveBtn.setOnClickListener(this);
		mSwitchBtn = (CustomSwitch)findViewById(R.id.wifi_switch);
		mSwitchBtn.setOnCheckedChangeListener(this);
		mCloseBtn1 = (Button) findViewById(R.id.wifi_close1);
		mCloseBtn1.setOnClickListener(this);
		mCloseBtn2 = (Button) findViewById(R.id.wifi_close2);
		mCloseBtn2.setOnClickListener(this);
		mOpenBtn1 = (Button) findViewById(R.id.wifi_open1);
		mOpenBtn1.setOnClickListener(this);
		mOpenBtn2 = (Button) findViewById(R.id.wifi_open2);
		mOpenBtn2.setOnClickListener(this);
		
		// Fills the buttons from the defaults before any reply arrives, so every time button
		// already holds parseable "HH:mm" text if tapped early.
		initBtnState();
		
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("请求中...");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(true);

		mBindApi = new BindApis(PlugSwitchActivity.this);
		application = (MyApplication) this.getApplication();
		// 给application设置接收消息的监听事件
		application.addRecMsgListener(this);
		mBindApi.setApplication(application);
		handMessage = HandlerMessage.getHandlerMessageInstance();
		// Registering here, before getSwitchInfo sends, means a fast reply cannot arrive with no
		// listener; onDestroy removes both registrations.
		handMessage.addOberser(this);
		handMessage.initContext(this);
		mProgressDialog.show();
		// Arms the 8-second timeout; unless a 44 or 45 result removes it first, message 33 shows a
		// failure toast and dismisses the spinner.
		mHandler.sendEmptyMessageDelayed(33, 8000);
		getSwitchInfo();
	}
	
	/**
	 * Applies the fields to the UI: the switch is on only when state equals "on" ignoring case, so
	 * a null or unknown state from the router shows off and disables all four time buttons. Called
	 * again for message 44 after a fetch.
	 */
	private void initBtnState(){
		if ("on".equalsIgnoreCase(state)) {
			mSwitchBtn.setChecked(true);
		} else {
			mSwitchBtn.setChecked(false);
		}
		mCloseBtn1.setText(weekdayOff);
		mOpenBtn1.setText(weekdayOn);
		mCloseBtn2.setText(weekendOff);
		mOpenBtn2.setText(weekendOn);
		if(mSwitchBtn.isChecked()){
			mCloseBtn1.setEnabled(true);
			mCloseBtn2.setEnabled(true);
			mOpenBtn1.setEnabled(true);
			mOpenBtn2.setEnabled(true);
		}else{
			mCloseBtn1.setEnabled(false);
			mCloseBtn2.setEnabled(false);
			mOpenBtn1.setEnabled(false);
			mOpenBtn2.setEnabled(false);
		}
	}
	/**
	 * Asks for the whole schedule with cmdtype get_wifi_timer and object all; the answer comes
	 * back later through handleRecMsg, not from this call.
	 */
	private void getSwitchInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cmdtype", "get_wifi_timer");
		map.put("object", "all");
		final String toBeSendMsg = JsonConvertUtil.beanToJsonStr(map);
		SharedPreferences appprefs = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		// Router id saved in the "userInfo" preferences; the default is used when none has been
		// stored.
		final String skyId = appprefs.getString("skyId", "000000");

		// 指定下发命令的线程
		Thread infothread = new Thread() {
			@Override
			public void run() {
				// The send runs on this worker thread so onCreate returns without waiting on it;
				// the user id is read from preferences at send time.
				mBindApi
						.sendMessage2BindRouter(skyId,
								String.valueOf(getUserIDByMac()),
								toBeSendMsg, "router");
			}
		};
		infothread.start();
	}
	@Override
	public void onDestroy() {
		// Unregisters first so replies arriving after the screen closes no longer reach
		// handleRecMsg, then drops queued timeout and result messages and closes the spinner
		// before the window goes away.
		application.removeRecMsgListener(this);
		handMessage.removeOberer(this);
		mHandler.removeCallbacksAndMessages(null);
		mProgressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		case R.id.save:
			setWifiTime();
			break;
		case R.id.wifi_close1:
			// Seeds the picker with the button's current time: "23:00" splits into hour 23 and
			// minute 0. The text must keep the H:M form, which the defaults and the set listeners
			// below maintain.
			String[] time = mCloseBtn1.getText().toString().split(":");
			TimePickerDialog tpDialog = new TimePickerDialog(PlugSwitchActivity.this,mTimeSetListener1, Integer.valueOf(time[0]),Integer.valueOf(time[1]), true);
			tpDialog.show(); 
			break;
		case R.id.wifi_close2:
			// Same as above for the weekend close button, with the result going to
			// mTimeSetListener2.
			String[] time3 = mCloseBtn2.getText().toString().split(":");
			TimePickerDialog tpDialog2 = new TimePickerDialog(PlugSwitchActivity.this,mTimeSetListener2, Integer.valueOf(time3[0]),Integer.valueOf(time3[1]), true);
			tpDialog2.show(); 
			break;
		case R.id.wifi_open1:
			String[] time2 = mOpenBtn1.getText().toString().split(":");
			TimePickerDialog tpDialog3 = new TimePickerDialog(PlugSwitchActivity.this,mTimeSetListener3, Integer.valueOf(time2[0]),Integer.valueOf(time2[1]), true);
			tpDialog3.show(); 
			break;
		case R.id.wifi_open2:
			String[] time4 = mOpenBtn2.getText().toString().split(":");
			TimePickerDialog tpDialog4 = new TimePickerDialog(PlugSwitchActivity.this,mTimeSetListener4, Integer.valueOf(time4[0]),Integer.valueOf(time4[1]), true);
			tpDialog4.show(); 
			break;
		}
	}
	
	/**
	 * Writes the picked time back to the weekday close button as zero-padded 24-hour text; hour 7
	 * and minute 5 become "07" and "05", giving "07:05". The other three listeners do the same for
	 * their own buttons.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener1 = new TimePickerDialog.OnTimeSetListener(){
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        	String hour = String.valueOf(hourOfDay);
        	String min = String.valueOf(minute);
        	// A one-digit value (0 to 9) gets a leading zero so each field always has two digits.
        	if(String.valueOf(hourOfDay).length() == 1){
        		hour = "0"+hour;
        	}
        	if(String.valueOf(minute).length() == 1){
        		min = "0"+min;
        	}
            mCloseBtn1.setText(new StringBuilder().append(hour).append(":").append(min).toString());
        } 
	};
	
	/**
	 * Target: weekend close button.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener2 = new TimePickerDialog.OnTimeSetListener(){
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        	String hour = String.valueOf(hourOfDay);
        	String min = String.valueOf(minute);
        	if(String.valueOf(hourOfDay).length() == 1){
        		hour = "0"+hour;
        	}
        	if(String.valueOf(minute).length() == 1){
        		min = "0"+min;
        	}
            mCloseBtn2.setText(new StringBuilder().append(hour).append(":").append(min).toString());
        } 
	};
	
	/**
	 * Target: weekday open button.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener3 = new TimePickerDialog.OnTimeSetListener(){
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        	String hour = String.valueOf(hourOfDay);
        	String min = String.valueOf(minute);
        	if(String.valueOf(hourOfDay).length() == 1){
        		hour = "0"+hour;
        	}
        	if(String.valueOf(minute).length() == 1){
        		min = "0"+min;
        	}
            mOpenBtn1.setText(new StringBuilder().append(hour).append(":").append(min).toString());
        } 
	};
	
	/**
	 * Target: weekend open button.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener4 = new TimePickerDialog.OnTimeSetListener(){
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        	String hour = String.valueOf(hourOfDay);
        	String min = String.valueOf(minute);
        	if(String.valueOf(hourOfDay).length() == 1){
        		hour = "0"+hour;
        	}
        	if(String.valueOf(minute).length() == 1){
        		min = "0"+min;
        	}
            mOpenBtn2.setText(new StringBuilder().append(hour).append(":").append(min).toString());
        } 
	};
     
	
	/**
	 * Saves the schedule: the five values are serialized on their own and stored as a string under
	 * "info", so info is nested text rather than a nested map. The router's answer arrives later
	 * as message 45.
	 */
	private void setWifiTime() {
		mProgressDialog.setMessage("设置中...");
		mProgressDialog.show();
		// Re-arms the timeout for this request; cases 44 and 45 remove every pending 33, so an
		// earlier one cannot fire after the answer.
		mHandler.sendEmptyMessageDelayed(33, 8000);

		Map<String, String> map = new HashMap<String, String>();
		map.put("cmdtype", "set_wifi_timer");
		map.put("object", "all");
		Map<String, String> map2 = new HashMap<String, String>();
		// State is taken from the switch, not the state field, so it reflects edits made on
		// screen.
		map2.put("state", mSwitchBtn.isChecked() ? "on" : "off");
		map2.put("weekday_on", mOpenBtn1.getText().toString());
		map2.put("weekday_off", mCloseBtn1.getText().toString());
		map2.put("weekend_on", mOpenBtn2.getText().toString());
		map2.put("weekend_off", mCloseBtn2.getText().toString());
		map.put("info", JsonConvertUtil.beanToJsonStr(map2));

		final String toBeSendMsg = JsonConvertUtil.beanToJsonStr(map);
		SharedPreferences appprefs = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		final String skyId = appprefs.getString("skyId", "000000");

		// 指定下发命令的线程
		Thread infothread = new Thread() {
			@Override
			public void run() {
				mBindApi
						.sendMessage2BindRouter(skyId,
								String.valueOf(getUserIDByMac()),
								toBeSendMsg, "router");
			}
		};
		infothread.start();
	}

	/**
	 * 读取保存的用户ID
	 * **/
	private long getUserIDByMac() {
		// Only logs the connector's id; the value returned is the "userId" preference, 0 when none
		// has been stored.
		Log.i("", "UserId ===>" + Connector.getConnector().getUserIdForWX());
		SharedPreferences preference = getSharedPreferences(
				"userInfo", MODE_PRIVATE);
		long userId = preference.getLong("userId", 0);
		return userId;
	}

	/**
	 * The bind callbacks are required by BindedListener but this screen does nothing with them;
	 * replies are handled in handleRecMsg instead.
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
	public void getBindRouterInfo(BindRouterInfo routerInfo) {

	}

	/**
	 * Called with each pushed message; the command type comes from the echoed request in
	 * msg_content and the answer from reply_msg_content, both JSON strings. A get_wifi_timer
	 * answer overwrites the five fields and posts 44; a set_wifi_timer answer posts 45 with its
	 * info text. A null message, other command types or missing reply content are ignored, and
	 * views are touched only through mHandler.
	 */
	@Override
	public void handleRecMsg(String jsonObjectStr) {
		Message msg = Message.obtain();
		if (jsonObjectStr != null)
			try {
				JSONObject jsonObject = JSON.parseObject(jsonObjectStr);
				String reply_content = jsonObject.getString("reply_msg_content");
				String msg_content = jsonObject.getString("msg_content");
				String cmdtype = null;
				if (msg_content != null) {
					JSONObject msgobj = JSON.parseObject(msg_content);
					cmdtype = msgobj.getString("cmdtype");
				}
				Log.d(TAG, " reply_content:" + reply_content);
				if (reply_content != null) {
					JSONObject content_obj = JSON.parseObject(reply_content);
					if (content_obj != null
							&& "get_wifi_timer".equals(cmdtype)) {
						String jsonInfo = content_obj.getString("info");
						JSONObject jsonInfo_obj = JSON.parseObject(jsonInfo);
						// These field writes happen before message 44 is posted, so initBtnState
						// run by the handler sees the new values.
						state = jsonInfo_obj.getString("state");
						weekdayOn = jsonInfo_obj.getString("weekday_on");
						weekdayOff = jsonInfo_obj.getString("weekday_off");
						weekendOn = jsonInfo_obj.getString("weekend_on");
						weekendOff = jsonInfo_obj.getString("weekend_off");
						mHandler.sendEmptyMessage(44);
					}else if (content_obj != null
							&& "set_wifi_timer".equals(cmdtype)) {
						String jsonInfo = content_obj.getString("info");
						Message mesg = mHandler.obtainMessage();
						mesg.what = 45;
						// For a set reply the info value is a plain string; case 45 treats exactly
						// "success" as success.
						mesg.obj = jsonInfo;
						mHandler.sendMessage(mesg);
					}

				}
			} catch (JSONException e) {
				msg.what = 105;
				msg.obj = "返回的信息有误";
			}
	}
	
	/**
	 * Runs on the thread that created the activity and is the only place the reply and timeout
	 * codes change views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 45:
				// Clears the pending timeout so it cannot show a failure after this result; on
				// success the screen closes, otherwise it stays open for another try.
				mHandler.removeMessages(33);
				mProgressDialog.dismiss();
				String info = (String)msg.obj;
				if("success".equals(info)){
					Toast.makeText(PlugSwitchActivity.this, R.string.modify_success, Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(PlugSwitchActivity.this, R.string.modify_fail, Toast.LENGTH_SHORT).show();
				}
				break;
			case 44:
				mHandler.removeMessages(33);
				mProgressDialog.dismiss();
				initBtnState();
				break;
			// Timeout fails only if the spinner is still up, so a request that already got its
			// answer shows nothing.
			case 33:
				if (mProgressDialog.isShowing()) {
					Toast.makeText(PlugSwitchActivity.this,R.string.loading_fail,Toast.LENGTH_SHORT).show();
					mProgressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Keeps the four time buttons enabled exactly while the switch is on, matching the rule in
	 * initBtnState.
	 */
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
		if(isChecked){
			mCloseBtn1.setEnabled(true);
			mCloseBtn2.setEnabled(true);
			mOpenBtn1.setEnabled(true);
			mOpenBtn2.setEnabled(true);
		}else{
			mCloseBtn1.setEnabled(false);
			mCloseBtn2.setEnabled(false);
			mOpenBtn1.setEnabled(false);
			mOpenBtn2.setEnabled(false);
		}
		
	}

}
