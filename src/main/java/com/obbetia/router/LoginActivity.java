/*
 * Drives the sign-in screen: it restores saved credentials, filters what can be typed as a
 * password, and logs in by mobile number or email on a worker thread. A successful login fetches
 * the user's profile on that same thread and stores the skyId and userId in the userInfo
 * preferences. It then posts message 0 to mHandler on the main thread. Message 0 saves credentials
 * if asked and starts GetBindRouterInfo, which opens either the bind screen or the main screen
 * depending on whether a bound MAC comes back. A delayed message 33 acts as an 8-second timeout
 * for the loading dialog, and a background version check can post message 22 to force an upgrade.
 */
package com.obbetia.router;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obbetia.router.apis.ApiConstance;
import com.obbetia.router.apis.ApiController;
import com.obbetia.router.bind.BindApis;
import com.obbetia.router.handlerPushMsg.HandleRecMsgListener;
import com.obbetia.router.handlerPushMsg.HandlerMessage;
import com.obbetia.router.model.VersionInfo;
import com.obbetia.router.results.LoginInfo;
import com.obbetia.router.results.ParsedResult;
import com.obbetia.router.results.RequestException;
import com.obbetia.router.results.SkyUserInfo;
import com.obbetia.router.utils.CipherUtil;
import com.obbetia.router.utils.CommonUtil;
import com.obbetia.router.utils.HttpUtil;

import java.io.File;
import java.util.Map;

public class LoginActivity extends BaseActivity implements HandleRecMsgListener{
    private static final String TAG = "LoginActivity";
	private ProgressDialog loadingDialog;
	private ProgressDialog waitingDialog;
	private MyApplication mApplication;
	private EditText mUserNameEdit, mPasswordEdit;
	private Button mLoginbt;
	private TextView mRegister, mFogetPsw;
	private CheckBox mChexkBox, mCheckBoxAuto;
	private SharedPreferences mSp, mMacSp;
	private ApiController mApiController;
	private HandlerMessage handlerPushMessage;
	private String captcha = "<captcha>";
	private String mobile = "13800000000";
	/**
	 * Reassigned by the login threads to the AES-encrypted form of the typed password just before
	 * it is sent.
	 */
	private String password = CipherUtil.encryptAES("<password>", ApiConstance.client_secret);
	/**
	 * Overwritten with the token from LoginInfo after a successful login; getUserInfo reads it
	 * right afterwards on the same worker thread.
	 */
	private String access_token = "<access_token>";
	/**
	 * Written by CheckForceUpdateThread; it becomes true only when compareVersion returned a
	 * positive result.
	 */
	private boolean mNeedGrade = false;
	private String downloadPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (MyApplication) getApplication();

		// Registering with the shared HandlerMessage instance routes pushed messages to
		// handleRecMsg; initContext hands it this activity as context.
		handlerPushMessage = HandlerMessage.getHandlerMessageInstance();
		handlerPushMessage.addOberser(this);
		handlerPushMessage.initContext(this);
		
		mApiController = new ApiController(this);
		
		setContentView(R.layout.login);
		
		// The userInfo preferences hold username, password, skyId, userId, ISCHECK and
		// is_auto_login; auto-login counts as on when it was never set.
		mSp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String username = mSp.getString("username", "");
		final String psw = mSp.getString("password", "");
		final boolean is_auto_login = mSp.getBoolean("is_auto_login", true);
		
		mUserNameEdit = (EditText) findViewById(R.id.et_account);
		mPasswordEdit = (EditText) findViewById(R.id.et_password);
		// Defaults to true, so a launch without this extra still allows auto-login, the MAC save
		// and the version check.
		boolean is_connect_wan = getIntent().getBooleanExtra("is_connect_wan", true);
		
		mPasswordEdit.addTextChangedListener(new TextWatcher() {
			// Snapshot of the text before each edit, compared in afterTextChanged to tell how many
			// characters were added.
			private String tmp = "";
			@Override
			public void onTextChanged(CharSequence arg0, int start, int before,
					int count) {
				Log.d(TAG, "onTextChanged--" + start + before + count);
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int start, int count,
					int after) {
				Log.d(TAG, "beforeTextChanged--" + start + count + after);
				tmp = arg0.toString();
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				Log.d(TAG, "afterTextChanged--");
				// Undo pasted text and any character outside the allowed set, except for the restored saved password
				if (!editable.toString().equals(psw) || tmp.length() != 0 || !is_auto_login) {
					if (editable.length() - tmp.length() > 1) {
						editable.delete(tmp.length(), editable.length());
						return;
					} else if (editable.length() > 0) {
						// Scans from the end and removes only the last disallowed character it
						// meets; typing "ab#" drops the "#", leaving "ab".
						for (int i = editable.length() - 1;
							i >= 0;
							i--) {	
							char c = editable.charAt(i);
							if("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~!@$%^*()_+,.;`-=|}{:<>"
										.indexOf(c) > -1) {
								continue;
							} else {
								editable.delete(i, i + 1);
								return;
							}
						}
					}
				}
			}
		});
		
		mLoginbt = (Button) findViewById(R.id.login);
		mLoginbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation happens before any dialog or timeout starts, so a rejected form
				// leaves no pending message 33.
				if (mUserNameEdit.getText().toString().isEmpty() || mPasswordEdit.getText().toString().isEmpty()) {
					Toast.makeText(LoginActivity.this, R.string.username_psw_not_null, Toast.LENGTH_SHORT).show();
				} else if (mPasswordEdit.getText().toString().length() < 6) {
					Toast.makeText(LoginActivity.this, R.string.password_lenth_least_six, Toast.LENGTH_SHORT).show();
				} else {
					showLoadingDialog(R.string.logining);
					Message msg = Message.obtain();
					// Message 33 arrives after 8000 ms as a timeout. Only the what code is posted,
					// through sendEmptyMessageDelayed.
					msg.what = 33;
					mHandler.sendEmptyMessageDelayed(msg.what , 8000);
					login();
				}
			}
		});

		mRegister = (TextView) findViewById(R.id.register);
		mRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// RegisterActivity serves both registration and password recovery, chosen by the
				// type extra ("resgister" here, "findpsw" below).
				intent.putExtra("type", "resgister");
				intent.setClass(LoginActivity.this.getApplicationContext(), RegisterActivity.class);
				startActivity(intent);
			}
		});

		mFogetPsw = (TextView) findViewById(R.id.forget_psw);
		mFogetPsw.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mFogetPsw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", "findpsw");
				intent.setClass(LoginActivity.this.getApplicationContext(), RegisterActivity.class);
				startActivity(intent);
			}
		});

		mChexkBox = (CheckBox) findViewById(R.id.checkbox);
		mChexkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if (isChecked) {
					// Stores the remember choice as ISCHECK; message 0 itself reads the checkbox
					// state, not this preference.
					mSp.edit().putBoolean("ISCHECK", true).commit();
				} else {
					mSp.edit().putBoolean("ISCHECK", false).commit();
				}
			}
		});
		
		mCheckBoxAuto = (CheckBox) findViewById(R.id.checkbox_login);
		mCheckBoxAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if (isChecked) {
					// Committed at once, so the next launch reads it in onCreate before deciding
					// on auto-login.
					mSp.edit().putBoolean("is_auto_login", true).commit();
				} else {
					mSp.edit().putBoolean("is_auto_login", false).commit();
				}
			}
		});

		// These values are set after the watcher is attached, so restoring the saved password
		// passes through afterTextChanged. With auto-login on, the exception there keeps it
		// intact.
		mUserNameEdit.setText(username);
		mPasswordEdit.setText(psw);
		mCheckBoxAuto.setChecked(is_auto_login);
		if (is_connect_wan) {

			// Auto-login needs a saved username and password, the auto-login flag, a network, and
			// launch flags other than the exact value compared here. It then follows the same
			// timeout-plus-login path as the button.
			if (!username.equals("") && !psw.equals("") && is_auto_login && HttpUtil.isNetWorkAvilable(this) && is_connect_wan
					&& getIntent().getFlags() != 0x10008000) {
				showLoadingDialog(R.string.logining);
				Message msg = Message.obtain();
				msg.what = 33;
				mHandler.sendEmptyMessageDelayed(msg.what, 8000);
				login();
			}
			// Saves the local MAC address to the macinfo preferences on every launch where
			// is_connect_wan holds.
			mMacSp = getSharedPreferences("macinfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor medit = mMacSp.edit();
			medit.putString("mac", mApiController.getLocalMacAddress());
			medit.commit();
	    	if (HttpUtil.isNetWorkAvilable(this) && is_connect_wan) {
	    		// The version check does a network fetch, so it runs on its own thread and reports
	    		// back through message 22.
	    		CheckForceUpdateThread checkthread = new CheckForceUpdateThread();
	    		checkthread.start();			
			}
		}
	}
	
	private void loginMobile() {
		ParsedResult result = mApiController.loginMobile(mobile, password);
		if (result.getType() == 3) {
			LoginInfo loginInfo = (LoginInfo) result.getResult();
		} else if (result.getType() == 2) {
			RequestException re = (RequestException) result.getResult();
		}
	}
	
	private void getUserInfo() {
		ParsedResult result = mApiController.getUserInfo(access_token);
		// On type 3, the skyId, the typed username and the userId looked up from that skyId are
		// committed together to userInfo.
		if (3 == result.getType()) {
			SkyUserInfo userInfo = (SkyUserInfo) result.getResult();
			SharedPreferences.Editor editor = mSp.edit();
			editor.putString("skyId", userInfo.sky_id);
			editor.putString("username", mUserNameEdit.getText().toString());
			Log.d("handan", "sky_id:"+userInfo.sky_id);
			// This lookup runs on the caller's thread; both callers invoke getUserInfo from their
			// worker thread.
			long userId = BindApis.getUserIDBySkyId(userInfo.sky_id);
			editor.putLong("userId", userId);
			editor.commit();
			Log.d(TAG, "The paramters userId  value is ===>"+userId);
			initPushServer();
		} else if (result.getType() == 2) {
			RequestException re = (RequestException) result.getResult();
		}
	}
	
	private void validateCaptcha() {
		ParsedResult result = mApiController.validateCaptcha(mobile, captcha);
		if(1 == result.getType()) {
			System.out.println("true");
		} else if (2 == result.getType()) {
			RequestException re = (RequestException) result.getResult();
		}
	}
	
	private void sendCaptchaToMobile() {
		ParsedResult result = mApiController.sendCaptchaToMobile(mobile);
		if (1 == result.getType()) {
			
		} else if (2 == result.getType()) {
			RequestException re = (RequestException) result.getResult();
		}
	}

	private void login() {
		// Both the button and auto-login end up here. On failure the dialog is closed, but the
		// pending message 33 still fires later and finds no dialog showing.
		if (!HttpUtil.isNetWorkAvilable(this)) {
			Toast.makeText(LoginActivity.this, R.string.network_no_avilable,
					Toast.LENGTH_SHORT).show();
			hideLoadingDialog();
			return;
		}
		// A username of digits only must be a valid mobile number; anything else must be an email.
		// Example: "abc" is neither numeric nor an email, so the email_illegal toast shows and no
		// thread starts.
		if (CommonUtil.isNumeric(mUserNameEdit.getText().toString())) {
			if(CommonUtil.isMobileNO(mUserNameEdit.getText().toString())) {
			mobileLogin();
			} else {
				hideLoadingDialog();
				Toast.makeText(LoginActivity.this, R.string.mobile_illegal,
						Toast.LENGTH_SHORT).show();
			}
		} else if (CommonUtil.isEmail(mUserNameEdit.getText().toString())) {
			emailLogin();
		} else {
			hideLoadingDialog();
			Toast.makeText(LoginActivity.this, R.string.email_illegal,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/*
	 * 使用手机号登录
	 */
	private void mobileLogin() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The typed password is AES-encrypted with the client secret before sending; the
				// edit fields are read from this worker thread.
				password = CipherUtil.encryptAES(mPasswordEdit.getEditableText().toString(), ApiConstance.client_secret);
				ParsedResult result = mApiController.loginMobile(mUserNameEdit.getText().toString(), password);
				if(result != null) {
					// Type 3 carries a LoginInfo and type 2 a RequestException. Any other type, or
					// a null result, leaves the loading dialog for the 8-second timeout to close.
					if (3 == result.getType()) {
						LoginInfo loginInfo = (LoginInfo) result.getResult();
						access_token = loginInfo.getAccess_token();
						// getUserInfo runs synchronously on this thread and commits skyId before
						// message 0 is sent, so the handler can read it back.
						getUserInfo();
						hideLoadingDialog();
						mHandler.sendEmptyMessage(0);
					}else if (result.getType() == 2) {
						RequestException re = (RequestException) result.getResult();
						hideLoadingDialog();
						Message msg = Message.obtain();
						// Both branches report through message 1, which toasts msg.obj on the main
						// thread.
						if (re != null && !"".equals(re)) {
							msg.what = 1;
							msg.obj = re.getMessage();
						} else {
							msg.what = 1;
							msg.obj = "未知错误";
						}
						mHandler.sendMessage(msg);
					}
				}
			
			}
		}).start();		
	}
	/*
	 * 使用邮箱登录
	 */
	private void emailLogin() {
		// Mirrors mobileLogin except that it calls loginEmail; the result handling and the
		// messages sent are the same.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				password = CipherUtil.encryptAES(mPasswordEdit.getEditableText().toString(), ApiConstance.client_secret);
				ParsedResult result = mApiController.loginEmail(mUserNameEdit.getText().toString(), password);
				if(result != null){
				if (3 == result.getType()) {
					LoginInfo loginInfo = (LoginInfo) result.getResult();
					access_token = loginInfo.getAccess_token();
					getUserInfo();
					hideLoadingDialog();
					mHandler.sendEmptyMessage(0);
				} else if (result.getType() == 2) {
					RequestException re = (RequestException) result.getResult();
					hideLoadingDialog();
					Message msg = Message.obtain();
					if (re != null && !"".equals(re)) {
						msg.what = 1;
						msg.obj = re.getMessage();
					} else {
						msg.what = 1;
						msg.obj = "未知错误";
					}
					mHandler.sendMessage(msg);
				}
				}
			}
		}).start();		
	}
	
	/**
	 * Built during activity construction on the main thread, so the no-argument Handler binds to
	 * the main looper and every case runs there. Codes: 0 login success, 1 error text, 22 forced
	 * update, 33 login timeout, 34 install the downloaded package.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Username and password are stored as typed only when the remember box is checked;
				// onCreate restores them on the next launch.
				if (mChexkBox.isChecked()) {
					SharedPreferences.Editor editor = mSp.edit();
					editor.putString("username",
							mUserNameEdit.getText().toString());
					editor.putString("password",
							mPasswordEdit.getText().toString());
					editor.commit();
				}
				Toast.makeText(LoginActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();

				SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				// Falls back to "000" if no skyId was stored, and that value is then sent to the
				// bind lookup.
				final String skyid = sp.getString("skyId", "000");
				
				GetBindRouterInfo getBindRouterInfo = new GetBindRouterInfo();
				getBindRouterInfo.execute(skyid);
				mApplication.sendMsgForCompareMac();
				break;
			case 1:
				Toast.makeText(LoginActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 33:
				// Toasts only while the dialog is still showing, so a login that already finished
				// consumes the timeout silently.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					Toast.makeText(LoginActivity.this, R.string.login_fail_check_network, Toast.LENGTH_SHORT).show();
				}
				hideLoadingDialog();
				break;
			case 22:
				showForceUpdateDialog();
				Log.d("handna", "test-test");
				break;
				
			case 34:
				hideWaitingDialog();
				
				// Opens the file at downloadPath with the package-archive MIME type so the system
				// installer handles it.
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);// 动作为查看
				intent.setDataAndType(Uri.fromFile(new File(downloadPath)),
						"application/vnd.android.package-archive"); // 数据类型为待打开的文件,否则intent查找不到可加该Activity的filter
				startActivity(intent);
			}
		};
	};
	
	
    private void initPushServer() {
    }
	@Override
	public void handleRecMsg(String info) {
		Log.d(TAG, "login The paramters info value is ===>"+(info != null ? "received" : "null"));
	}
	
	/**
	 * One ProgressDialog is created lazily and reused; each call only swaps its message text.
	 */
	private void showLoadingDialog(int id)
	{
		if (loadingDialog == null)
		{
			loadingDialog = new ProgressDialog(LoginActivity.this);
		}
		loadingDialog.setMessage(getResources().getText(id));
		loadingDialog.show();
	}

	/**
	 * Does nothing if the dialog was never created.
	 */
	private void hideLoadingDialog()
	{
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}
	
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {  
        // Back exits the whole application: AppExit runs, then the process is killed.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {  
        	mApplication.AppExit();
       		android.os.Process.killProcess(android.os.Process.myPid()); 
        }  
        return super.onKeyDown(keyCode, event);  
  } 
  
  
  /**
   * Compares the published version with the installed one off the main thread. It posts message 22
   * only when a forced upgrade is required.
   */
  class CheckForceUpdateThread extends Thread{
    
	public void run(){
	  VersionInfo versioninfo = HttpUtil.getVersionInfo(" http://update.vendor-cloud.example/nj_apk/version_routerpie.properties");
	  String appVersion = CommonUtil.getAppVersionName(getApplicationContext());
	  Log.i(TAG,String.format("version on server:%s, local version:%s, isForceUpdate", 
	                           versioninfo.version, appVersion, versioninfo.isforceupdate));
	  // Stops when either version string is missing, leaving mNeedGrade at its previous value.
	  if(TextUtils.isEmpty(appVersion) || versioninfo.version == null)
		  return;
	  int res = 0;
	  // If the comparison throws, res stays 0 and no upgrade is flagged.
	  try {
		  res = CommonUtil.compareVersion(versioninfo.version, appVersion);
	  } catch (Exception e) {
			e.printStackTrace();
	  }
	  if (res > 0) {
		  mNeedGrade = true;
	  } else {
		  mNeedGrade = false;
	  }
	  // Forces an upgrade only when the server flag is "1" and the server version compared higher;
	  // a newer version without the flag produces no dialog.
	  if("1".equals(versioninfo.isforceupdate) && mNeedGrade){
	      Message msg = Message.obtain();
	      msg.obj = versioninfo.isforceupdate;
	      msg.what = 22;//force update
	      mHandler.sendMessage(msg);
	  } 
	}
  }
  
  /**
   * Not cancelable, so the user must either exit the app or go to ProgressDialogActivity to
   * upgrade.
   */
  private void showForceUpdateDialog(){
	AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	builder.setMessage(R.string.force_update_promote);  
	builder.setIconAttribute(android.R.attr.alertDialogIcon);  
	builder.setCancelable(false);  
	builder.setNegativeButton(R.string.dialog_exit, new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			 mApplication.AppExit();
	       	 android.os.Process.killProcess(android.os.Process.myPid()); 
		}
	});
	
	builder.setPositiveButton(R.string.upgrade, new android.content.DialogInterface.OnClickListener() {  
	      
		@Override        
		public void onClick(DialogInterface dialog, int id) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),
					ProgressDialogActivity.class);
			startActivity(intent);
		  }  
		}).show();
	}
  
  /**
   * Lazily created and reused like the loading dialog; message 34 hides it.
   */
  private void showWaitingDialog(int id){
	  if (waitingDialog == null){
		  waitingDialog = new ProgressDialog(LoginActivity.this);
	  }
	  waitingDialog.setMessage(getResources().getText(id));
	  waitingDialog.show();
  }
	
  private void hideWaitingDialog(){
	  if (waitingDialog != null){
		  waitingDialog.dismiss();
	  }
  }
  
  /**
   * Looks up the router bound to the account, sending the skyId from message 0 as the request's
   * query value.
   */
  private class GetBindRouterInfo extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			String bindMac = null;
			String responseString = HttpUtil.sendGetRequest("http://bind.service.example/SkyService/rest/router/getBindInfo?phone=" + params[0]);
			Log.i(TAG, "getBindRouterInfo response===>"+responseString);
			// A null response, a parse error or a missing bind_mac key all leave bindMac null,
			// which counts as no bound router.
			if(responseString != null){
				try{
					Map map = JSON.parseObject(responseString, Map.class);
					bindMac = (String)map.get("bind_mac");
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			return bindMac;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Null opens BindRouterActivity. Any bind_mac value opens MainActivity with is_login
			// set, and the static isBindedRouter flag records which case occurred.
			if(result == null){
				MyApplication.isBindedRouter = false;
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), BindRouterActivity.class);
				startActivity(intent);	
			}else{
				MyApplication.isBindedRouter = true;
				Intent intent = new Intent();
				intent.putExtra("is_login", true);
				intent.setClass(getApplicationContext(), MainActivity.class);
				startActivity(intent);	
			}
		}
	  
  }
}
