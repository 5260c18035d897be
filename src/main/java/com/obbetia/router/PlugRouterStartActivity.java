/*
 * An Android screen that reads and edits a router's scheduled restart: a manual weekly restart
 * with a day and a time, and an automatic mode. On create it shows a spinner, arms an 8-second
 * timeout and sends a get_router_restart command from a background thread through BindApis.
 * Replies arrive in handleRecMsg, which parses the JSON, updates the state fields and posts to
 * mHandler so the views change on the main thread. Save sends a set_router_restart command built
 * from the two switches, the time button and the selected day, and closes the screen when the
 * router answers "success".
 */
package com.obbetia.router;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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

public class PlugRouterStartActivity extends BaseActivity implements OnClickListener,BindedListener,HandleRecMsgListener,OnCheckedChangeListener{
	
	/**
	 * Timeout message, posted with an 8000 ms delay whenever a request goes out and removed when
	 * the matching reply is handled.
	 */
	private static final int MSG_DELAY_ERROR = 33;
	private static final int MSG_RES_GET = 44;
	private static final int MSG_RES_SET = 45;
	private static final int MSG_ERROR_JSON = 105;
	private String TAG = "PlugSwitchActivity";
	private ProgressDialog mProgressDialog;
	private BindApis mBindApi;
	private CustomSwitch mAutoSwitchBtn, mSwitchBtn;
	/**
	 * Holds "on" or "off" as read from the router; initBtnState compares it case-insensitively, so
	 * any other value, including null from a reply without the key, counts as off.
	 */
	private String state = "off", stateAuto = "off";// 手动 自动启动
	private Button saveBtn, timeBtn;
	/**
	 * Kept in "HH:mm" form because the time picker splits the button text on ":" to get its
	 * starting hour and minute.
	 */
	private String startTime = "03:00";
	/**
	 * Zero means no day button gets checked; only 1 to 7 map to btn_1 to btn_7.
	 */
	private int startDay = 0;// 1-7 控制开机重启时间
	private MyApplication application;
	private HandlerMessage handMessage;
	private RadioGroup dayGroup;
	private LinearLayout timeLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plug_restart);
		TextView title = (TextView)findViewById(R.id.select_title);
		title.setText(R.string.router_restart);
        ImageView back = (ImageView)findViewById(R.id.back_image);
        back.setOnClickListener(this);
        findViewById(R.id.right_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.upload_btn).setVisibility(View.GONE);
        saveBtn = (Button)findViewById(R.id.save);
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setOnClickListener(this);
        timeLayout = (LinearLayout)findViewById(R.id.router_restart_time);
        dayGroup = (RadioGroup)findViewById(R.id.btn_group);
        mSwitchBtn = (CustomSwitch) findViewById(R.id.router_switch);
		mSwitchBtn.setOnCheckedChangeListener(this);
		mAutoSwitchBtn = (CustomSwitch) findViewById(R.id.router_auto_switch);
		mAutoSwitchBtn.setOnCheckedChangeListener(this);
		timeBtn = (Button) findViewById(R.id.router_time);
		timeBtn.setOnClickListener(this);
        // Runs before any reply arrives, so the screen first shows the defaults (both switches
        // off) until MSG_RES_GET redraws it.
        initBtnState();
        mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("请求中...");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(true);
        mBindApi = new BindApis(this);
		application = (MyApplication) getApplication();
		// Registers for incoming router messages; onDestroy removes this listener and the
		// HandlerMessage observer.
		application.addRecMsgListener(this);
		mBindApi.setApplication(application);
		handMessage = HandlerMessage.getHandlerMessageInstance();
		handMessage.addOberser(this);
		handMessage.initContext(this);
		mProgressDialog.show();
		// If no reply is handled within 8 seconds, the spinner is dismissed with a failure toast.
		mHandler.sendEmptyMessageDelayed(MSG_DELAY_ERROR, 8000);
        getRouterStartInfo();
	}
	
	/**
	 * Copies state, stateAuto, startTime and startDay into the views; the time row is shown and
	 * filled only when manual restart is on.
	 */
	private void initBtnState() {
		if ("on".equalsIgnoreCase(state)) {// 手动启动
			mSwitchBtn.setChecked(true);
			timeLayout.setVisibility(View.VISIBLE);
			timeBtn.setText(startTime);
			switch (startDay) {
			case 1:
				dayGroup.check(R.id.btn_1);
				break;
			case 2:
				dayGroup.check(R.id.btn_2);
				break;
			case 3:
				dayGroup.check(R.id.btn_3);
				break;
			case 4:
				dayGroup.check(R.id.btn_4);
				break;
			case 5:
				dayGroup.check(R.id.btn_5);
				break;
			case 6:
				dayGroup.check(R.id.btn_6);
				break;
			case 7:
				dayGroup.check(R.id.btn_7);
				break;
			default:
				break;
			}
		} else {
			mSwitchBtn.setChecked(false);
			timeLayout.setVisibility(View.GONE);
		}
		if ("on".equalsIgnoreCase(stateAuto)) {
			mAutoSwitchBtn.setChecked(true);
		} else {
			mAutoSwitchBtn.setChecked(false);
		}
	}
	/**
	 * Sends a map holding only cmdtype get_router_restart, serialized by JsonConvertUtil, to the
	 * bound router; the answer comes back asynchronously through handleRecMsg.
	 */
	private void getRouterStartInfo() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("cmdtype", "get_router_restart");
		final String toBeSendMsg = JsonConvertUtil.beanToJsonStr(map);

		SharedPreferences sharedPre = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		// Falls back to "000000" when no skyId has been stored.
		final String skyId = sharedPre.getString("skyId", "000000");

		// The send runs on a new thread so the network call does not block the UI thread.
		Thread infothread = new Thread() {
			@Override
			public void run() {
				mBindApi.sendMessage2BindRouter(skyId,
						getUserIDByMac() + "", toBeSendMsg,
						"router");
			}
		};

		infothread.start();

	}
	/**
	 * Drops pending handler messages so a delayed timeout cannot touch the dialog after the
	 * activity is gone.
	 */
	@Override
	public void onDestroy() {
		application.removeRecMsgListener(this);
		handMessage.removeOberer(this);
		mHandler.removeCallbacksAndMessages(null);
		mProgressDialog.dismiss();
		super.onDestroy();
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_image:
			finish();
			break;
		case R.id.save:
			setRouterTime();
			break;
		case R.id.router_time:
			// Parses the current button text, for example "03:00" gives hour 3 and minute 0 for a
			// 24-hour picker.
			String times[] = timeBtn.getText().toString().split(":");
			TimePickerDialog tpDialog = new TimePickerDialog(this,
					mTimeSetListener, Integer.valueOf(times[0]),
					Integer.valueOf(times[1]), true);
			tpDialog.show();
			break;
		default:
			break;
		}
			
		
	}
	
	/**
	 * Builds a nested command: the outer map has cmdtype and info, where info is itself a
	 * serialized JSON string holding auto, manual, time and day.
	 */
	private void setRouterTime() {
		mProgressDialog.setMessage("设置中...");
		mProgressDialog.show();
		mHandler.sendEmptyMessageDelayed(MSG_DELAY_ERROR, 8000);
		Map<String, String> map = new HashMap<String, String>();
		map.put("cmdtype", "set_router_restart");
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("auto", mAutoSwitchBtn.isChecked() ? "on":"off");
		map2.put("manual", mSwitchBtn.isChecked() ? "on":"off");
		map2.put("time", timeBtn.getText().toString());
		// With no button checked the id is -1, which falls to the default case, so the "day" key
		// is left out.
		switch (dayGroup.getCheckedRadioButtonId()) {
		case R.id.btn_1:
			map2.put("day", "1");
			break;
		case R.id.btn_2:
			map2.put("day", "2");
			break;
		case R.id.btn_3:
			map2.put("day", "3");
			break;
		case R.id.btn_4:
			map2.put("day", "4");
			break;
		case R.id.btn_5:
			map2.put("day", "5");
			break;
		case R.id.btn_6:
			map2.put("day", "6");
			break;
		case R.id.btn_7:
			map2.put("day", "7");
			break;
		default:
			break;
		}
		// info is stored as a JSON string inside the outer object, not as a nested object, which
		// matches how handleRecMsg reads info back with a second parse.
		map.put("info", JsonConvertUtil.beanToJsonStr(map2));
		final String toBeSendMsg = JsonConvertUtil.beanToJsonStr(map);

		SharedPreferences sharedPre = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		final String skyId = sharedPre.getString("skyId", "000000");

		Thread infothread = new Thread() {
			@Override
			public void run() {
				mBindApi.sendMessage2BindRouter(skyId,
						getUserIDByMac() + "", toBeSendMsg,
						"router");
			}
		};

		infothread.start();
	}

	/**
	 * Returns the userId saved in "userInfo" preferences, or 0 when none is stored; the Connector
	 * value is only written to the log.
	 */
	private long getUserIDByMac() {
		Connector con = Connector.getConnector();
		String userIdStr = ""+con.getUserIdForWX();
		Log.i("", "UserId ===>" + userIdStr);
		SharedPreferences sharedPre = getSharedPreferences(
				"userInfo", 0);
		long userId = sharedPre.getLong("userId", 0L);
		return userId;
	}
	/**
	 * The BindedListener callbacks do nothing here; replies are handled through handleRecMsg
	 * instead.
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
	public void getBindRouterInfo(BindRouterInfo info) {
		
	}

    /**
     * Uses cmdtype from the echoed msg_content to tell which request a reply answers. For example,
     * msg_content {"cmdtype":"get_router_restart"} with reply info
     * {"auto":"off","manual":"on","day":"3","time":"04:30"} sets state to on, startDay to 3 and
     * startTime to 04:30, and MSG_RES_GET then checks btn_3.
     */
    @Override
	public void handleRecMsg(String info) {
		Message msg = Message.obtain();
		if (info != null) {
			try {
				JSONObject obj = JSON.parseObject(info);
				String reply_content = obj
						.getString("reply_msg_content");
				String msg_content = obj
						.getString("msg_content");
				String cmdtype = null;
				if (msg_content != null) {
					JSONObject jsobj = JSON.parseObject(msg_content);
					cmdtype = jsobj.getString("cmdtype");
				}

				Log.d(TAG, " reply_content:" + reply_content);
				if (reply_content != null) {
					JSONObject content_obj = JSON.parseObject(reply_content);
					if (content_obj != null
							&& "get_router_restart".equals(cmdtype)) {
						String jsonInfo = content_obj
								.getString("info");
						JSONObject jsonInfo_obj = JSON.parseObject(jsonInfo);
						stateAuto = jsonInfo_obj.getString("auto");
						state = jsonInfo_obj.getString("manual");
						// A missing or empty day keeps the previous startDay instead of resetting
						// it.
						if (jsonInfo_obj.getString("day") != null && !"".equals(jsonInfo_obj.getString("day"))) {
							startDay = Integer.parseInt(jsonInfo_obj
									.getString("day"));
						}
						// A missing or empty time keeps the previous startTime, so the button
						// never shows an empty value.
						if (jsonInfo_obj.getString("time") != null && !"".equals(jsonInfo_obj.getString("time"))) {
							startTime = jsonInfo_obj.getString("time");
						}
						mHandler.sendEmptyMessage(MSG_RES_GET);
					} else if (content_obj != null
							&& "set_router_restart".equals(cmdtype)) {
						String jsonInfo = content_obj
								.getString("info");
						// The raw info string is handed to the handler, which treats only the
						// exact text "success" as a successful save.
						Message mesg = mHandler.obtainMessage();
						mesg.what = MSG_RES_SET;
						mesg.obj = jsonInfo;
						mHandler.sendMessage(mesg);
					}
				}

			} catch (JSONException e) {
				msg.what = MSG_ERROR_JSON;
				msg.obj = "返回的信息有误";
			}
		}
	}

	/**
	 * Created during activity construction on the main thread, so all view changes posted from the
	 * background reply path run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_DELAY_ERROR:
				// The toast appears only if the spinner is still showing, so a spinner the user
				// has already cancelled produces no message.
				if (mProgressDialog.isShowing()) {
					Toast.makeText(PlugRouterStartActivity.this, R.string.loading_fail,
							Toast.LENGTH_SHORT).show();
					mProgressDialog.dismiss();
				}
				break;
			case MSG_RES_GET:
				// Cancels the pending timeout so it cannot fire later and report a failure for
				// this request.
				mHandler.removeMessages(MSG_DELAY_ERROR);
				mProgressDialog.dismiss();
				initBtnState();
				break;
			case MSG_RES_SET:
				mHandler.removeMessages(MSG_DELAY_ERROR);
				mProgressDialog.dismiss();
				String jsonInfo = (String) msg.obj;
				if ("success".equals(jsonInfo)) {
					Toast.makeText(PlugRouterStartActivity.this, R.string.modify_success,
							Toast.LENGTH_SHORT).show();
					// A successful save closes the screen; on failure the screen stays open so the
					// user can try again.
					PlugRouterStartActivity.this.finish();
				} else {
					Toast.makeText(PlugRouterStartActivity.this, R.string.modify_fail,
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Pads single-digit values to two characters, for example 9 and 5 become "09:05", keeping the
	 * "HH:mm" form the picker parses.
	 */
	private OnTimeSetListener mTimeSetListener = new OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				String hourStr = String.valueOf(hourOfDay);
				String minStr = String.valueOf(minute);
				if (String.valueOf(hourOfDay).length() == 1) {
					hourStr = "0" + hourStr;
				}
				if (String.valueOf(minute).length() == 1) {
					minStr = "0" + minStr;
				}
				timeBtn.setText(hourStr + ":" + minStr);
		}
	};
	/**
	 * Keeps the two modes exclusive. Turning manual on clears auto and restores the last known
	 * time and day into the time row. Turning auto on clears manual and hides the time row.
	 * Turning auto off changes nothing else.
	 */
	@Override
	public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
		switch (btn.getId()) {
		case R.id.router_switch:
			if (isChecked) {
				mAutoSwitchBtn.setChecked(false);
				timeLayout.setVisibility(View.VISIBLE);
				timeBtn.setText(startTime);
				switch (startDay) {
				case 1:
					dayGroup.check(R.id.btn_1);
					break;
				case 2:
					dayGroup.check(R.id.btn_2);
					break;
				case 3:
					dayGroup.check(R.id.btn_3);
					break;
				case 4:
					dayGroup.check(R.id.btn_4);
					break;
				case 5:
					dayGroup.check(R.id.btn_5);
					break;
				case 6:
					dayGroup.check(R.id.btn_6);
					break;
				case 7:
					dayGroup.check(R.id.btn_7);
					break;
				default:
					break;
				}
			} else {
				timeLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.router_auto_switch:
			if (isChecked) {
				mSwitchBtn.setChecked(false);
				timeLayout.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

}
