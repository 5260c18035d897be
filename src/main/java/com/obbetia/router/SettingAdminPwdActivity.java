/*
 * Sends an admin-password change command to the bound router and reports the router's answer. The
 * save button packs the old and new password fields into a nested JSON command. It sends the
 * command on a worker thread through BindApis and starts an 8-second timeout. Replies reach
 * handleRecMsg, which is registered both with the application and with the HandlerMessage
 * singleton in onCreate. It turns the router's result code into a message for mHandler, which
 * cancels the timeout, closes the spinner and shows a toast on the main thread. onDestroy undoes
 * both registrations and drops pending handler messages.
 */
package com.obbetia.router;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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

public class SettingAdminPwdActivity extends BaseActivity implements
		View.OnClickListener, BindedListener, HandleRecMsgListener {
	private String TAG = "SettingAdminPwdActivity";
	private ProgressDialog mProgressDialog;
	private EditText mPwdEdit,mBeforePwdEdit;
	private Button mSaveBtn;
	private BindApis mBindApi;

	private HandlerMessage handMessage;
	private MyApplication application;
	private CheckBox mEyeBtn,mBeforeEyeBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_admin_pwd);
		((TextView) findViewById(R.id.select_title))
				.setText(R.string.new_admin_pwd_title);
		((ImageView) findViewById(R.id.back_image))
				.setOnClickListener(SettingAdminPwdActivity.this);
		// 修改右上角保存
		findViewById(R.id.right_icon).setVisibility(View.VISIBLE);
		// The title bar also holds an upload button, which this screen hides so that only the save
		// button is offered.
		findViewById(R.id.upload_btn).setVisibility(View.GONE);
		mSaveBtn = (Button) findViewById(R.id.save);
		mSaveBtn.setVisibility(View.VISIBLE);
		mSaveBtn.setOnClickListener(this);
		mBeforeEyeBtn = (CheckBox)findViewById(R.id.eye_btn_before);
		mBeforeEyeBtn.setOnClickListener(this);
		mBeforePwdEdit = (EditText) findViewById(R.id.pwd_edit_before);
		
		 mEyeBtn = (CheckBox)findViewById(R.id.eye_btn);
		 mEyeBtn.setOnClickListener(this);
		mPwdEdit = (EditText) findViewById(R.id.pwd_edit);
		
		// The spinner stays up for the whole request; because it is cancelable, a user who
		// dismisses it also stops the timeout toast, since case 33 checks isShowing first.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("设置中...");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(true);
		mBindApi = new BindApis(this);
		application = (MyApplication) getApplication();
		// Registering here is what routes router replies into handleRecMsg; onDestroy must remove
		// it again.
		application.addRecMsgListener(this);
		mBindApi.setApplication(application);
		
		handMessage = HandlerMessage.getHandlerMessageInstance();
        handMessage.addOberser(this);
        handMessage.initContext(this);
		
	}
	
	
	@Override
	public void onDestroy() {
		application.removeRecMsgListener(this);
		handMessage.removeOberer(this);
		// Clears the pending timeout (code 33) so the handler does not touch the dialog or show a
		// toast after the activity is gone.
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
			setPwdInfo();
			break;
		case R.id.eye_btn_before:
			//原管理员密码显示控制
			if(mBeforeEyeBtn.isChecked()){
				//显示密码
				mBeforePwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else{
				//隐藏密码
				mBeforePwdEdit.setTransformationMethod(PasswordTransformationMethod .getInstance());
			}
			//将光标移到最后
			Editable etable2 = mBeforePwdEdit.getText();
			   // Swapping the transformation method moves the cursor, so it is put back after the
			   // last character.
			   Selection.setSelection(etable2, etable2.length());
			break;
		case R.id.eye_btn:
			//新管理员密码显示控制
			if(mEyeBtn.isChecked()){
				//显示密码
				mPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else{
				//隐藏密码
				mPwdEdit.setTransformationMethod(PasswordTransformationMethod .getInstance());
			}
			//将光标移到最后
			Editable etable = mPwdEdit.getText();
			   Selection.setSelection(etable, etable.length());
			break;
		default:
			break;
		}
	}

	/**
	 * 设置管理员密码
	 */
	private void setPwdInfo() {
		mProgressDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		// The outgoing text is doubly encoded: for old "a" and new "b" it becomes
		// {"cmdtype":"modify_adminpwd","info":"{\"pwd\":\"a\",\"new_pwd\":\"b\"}"}, with info
		// holding a JSON string rather than an object.
		map.put("cmdtype", "modify_adminpwd");
		Map<String, String> map2 = new HashMap<String, String>();
		// Both fields are sent exactly as typed, empty ones included; only the router decides
		// whether the old password matches.
		map2.put("pwd", mBeforePwdEdit.getText().toString());
		map2.put("new_pwd", mPwdEdit.getText().toString());
		// 序列换转换--将呼叫类的参数封装为字符串传递
		map.put("info", JsonConvertUtil.beanToJsonStr(map2));
		final String toBeSendMsg = JsonConvertUtil.beanToJsonStr(map);
		// 取登录时所保存的skyId
		final String skyId = getSharedPreferences("userInfo", MODE_PRIVATE)
				.getString("skyId", "000000");

		// The network send runs off the main thread, and its outcome never comes from this call;
		// it arrives later through handleRecMsg.
		Thread infothread = new Thread() {
			@Override
			public void run() {
				mBindApi.sendMessage2BindRouter(skyId, String.valueOf(getUserIDByMac()), toBeSendMsg,
						"router");
			}
		};
		infothread.start();
		// If no result code arrives within 8000 ms, case 33 reports a loading failure; cases 23,
		// 24 and 29 remove this message first.
		mHandler.sendEmptyMessageDelayed(33, 8000);
	}
	/**
	 * The value from Connector is only logged; the result is the userId stored at login, or 0 when
	 * none was saved.
	 */
	private long getUserIDByMac(){
		Log.i("", "UserId ===>"+Connector.getConnector().getUserIdForWX());
		long userId =getSharedPreferences("userInfo", MODE_PRIVATE)
		.getLong("userId", 0);
		
		return userId;
	}
	/**
	 * Created while the activity is constructed on the main thread, so its dialog and toast calls
	 * run there even when posted from the reply listener.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Success closes the screen, while cases 24 and 29 leave it open so the user can
			// correct the fields and retry.
			case 23:
				mHandler.removeMessages(33);
				mProgressDialog.dismiss();
				Toast.makeText(SettingAdminPwdActivity.this,
						R.string.new_admin_pwd_success_prompt,
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 24:
				mHandler.removeMessages(33);
				mProgressDialog.dismiss();
				Toast.makeText(SettingAdminPwdActivity.this,
						R.string.new_admin_pwd_fail_prompt, Toast.LENGTH_SHORT)
						.show();
				break;
			// 加载超时
			case 33:
				//判断对话框是否存在
				if(mProgressDialog.isShowing()){
					Toast.makeText(SettingAdminPwdActivity.this,
							R.string.loading_fail, Toast.LENGTH_SHORT).show();
					mProgressDialog.dismiss();
				}
				
				break;
				
				//原密码错误的提示
			case 29:
				mHandler.removeMessages(33);
				mProgressDialog.dismiss();
				Toast.makeText(SettingAdminPwdActivity.this,
						R.string.before_admin_pwd_fail_prompt, Toast.LENGTH_SHORT)
						.show();
			default:
				break;
			}
		}
	};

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


	@Override
	public void handleRecMsg(String info) {
		Log.i(TAG, "admin info===>" + (info != null ? "received" : "null"));
		Message msg = Message.obtain();
		JSONObject content_obj;
		if (info != null) {
			try {
				
				// The envelope carries two JSON strings: reply_msg_content with the router's
				// answer, and msg_content echoing the sent command, whose cmdtype identifies which
				// request this reply belongs to.
				JSONObject obj = JSON.parseObject(info);
				String reply_content = obj.getString("reply_msg_content");
				String msg_content = obj.getString("msg_content");
				String cmdtype = null;
				if (msg_content != null) {
					JSONObject msg_obj = JSON.parseObject(msg_content);
					cmdtype = msg_obj.getString("cmdtype");
				}
				Log.d(TAG, " reply_content:" + reply_content);
				if (reply_content != null) {
					content_obj = JSON.parseObject(reply_content);
					if (content_obj != null) {
						// Every router reply reaches this listener, so only modify_adminpwd
						// replies are handled. An info value other than "0", "1" or "2" posts
						// nothing, which leaves the 8-second timeout to report failure.
						if ("modify_adminpwd".equals(cmdtype)) {
							String infoResult = content_obj.getString("info");
							//修改成功
							if("0".equals(infoResult)){
								mHandler.sendEmptyMessage(23);
							}else if("1".equals(infoResult)){
								//原始密码错误
								mHandler.sendEmptyMessage(29);
								
							}else if("2".equals(infoResult)){
								//修改失败
								mHandler.sendEmptyMessage(24);
							}
						}
					}
				}
			} catch (JSONException e) {
				msg.what = 105;
				msg.obj = "返回的信息有误";
			}
		}
		
	}
}
