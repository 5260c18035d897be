/*
 * Splash screen that decides where the app goes next. A first run goes to the guide. Missing
 * credentials, no network or auto-login turned off go to login. Otherwise a background login runs.
 * Every branch ends as a message to mHandler, which starts the next activity and finishes this
 * one. A successful login runs GetBindRouterInfo, whose answer sets MyApplication.isBindedRouter
 * and picks the bind or main screen. A 7-second message 39 falls back to login unless a login
 * reply removes it first.
 */
package com.obbetia.router;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.obbetia.router.apis.ApiConstance;
import com.obbetia.router.apis.ApiController;
import com.obbetia.router.results.ParsedResult;
import com.obbetia.router.results.RequestException;
import com.obbetia.router.utils.CipherUtil;
import com.obbetia.router.utils.CommonUtil;
import com.obbetia.router.utils.HttpUtil;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.util.Map;

/**
 * 起始界面
 */
public class WelComeActivity extends BaseActivity {

	/**
	 * Saved auto-login preference; it defaults to true when it was never stored.
	 */
	private boolean is_auto_login = true;
	boolean isFirstIn = false;

	private static final String TAG = "WelComeActivity";
	/**
	 * The GO_* codes sit above 1000, apart from the codes 0, 1 and 39 that mHandler also handles.
	 */
	private static final int GO_LOGIN = 1000;
	private static final int GO_BIND = 1002;
	private static final int GO_MAIN = 1001;
	private static final int GO_GUIDE = 1003;
	/**
	 * Every delayed navigation waits this long, so the splash stays visible for 2 seconds.
	 */
	private static final long SPLASH_DELAY_MILLIS = 2000;
	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	private String skyId;
	private String username;
	private String psw;
	private SharedPreferences mSp;
	private ApiController mApiController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.welcom);
		mSp = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		username = mSp.getString("username", "");
		psw = mSp.getString("password", "");
		is_auto_login = mSp.getBoolean("is_auto_login",
				true);
		// skyId defaults to "000" and is sent as the phone parameter by GetBindRouterInfo.
		skyId = mSp.getString("skyId", "000");
		mApiController = new ApiController(this);
		init();
		PushManager.getInstance().initialize(this.getApplicationContext());

		super.onCreate(savedInstanceState);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GO_LOGIN:
				goLogin(true);
				break;
			case GO_MAIN:
				goMain();
				break;
			case GO_BIND:
				goBind();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			// Code 0 means login succeeded; the bound router for skyId is looked up next.
			case 0:
				GetBindRouterInfo getBindRouterInfo = new GetBindRouterInfo();
				getBindRouterInfo.execute(skyId);
				break;
			// Code 1 means login failed or returned nothing; the login screen opens with
			// is_connect_wan false, and the error text in msg.obj is not read here.
			case 1:
				goLogin(false);
				break;
			// Code 39 is the login timeout posted by login().
			case 39:
				Log.d(TAG, "超时");
				goLogin(false);
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 跳转到登录界面
	 */
	private void goLogin(boolean is_connect_wan) {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("is_connect_wan", is_connect_wan);
		startActivity(intent);
		finish();
	}

	/**
	 * 跳转到主界面
	 */
	private void goMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 跳转到绑定界面
	 */
	private void goBind() {
		Intent intent = new Intent(this, BindRouterActivity.class);
		startActivity(intent);
		finish();
	}

	/***
	 * 拦截返回键，结束进程
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back kills the whole process instead of only finishing, so no pending delayed message
		// can navigate afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			/* 强制结束进程 */
			android.os.Process.killProcess(android.os.Process.myPid());
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 用异步线程来判断网络
	 * 
	 * @param handler
	 * @param timeout
	 */
	public static void isNetworkAvailable(final Handler handler,
			final int timeout) {
		// sends message '0' (not connected) or '1' (connected) to 'handler'
		// after the test succeeds or the 'timeout' (in milliseconds) runs out

		new Thread() {
			private boolean responded = false;

			@Override
			public void run() {
				// set 'responded' to TRUE if is able to connect with baidu
				new Thread() {
					@Override
					public void run() {
						HttpGet requestForTest = new HttpGet(
								"http://www.baidu.com/");
						try {
							// Any HTTP response, whatever its status, counts as connected; only an
							// exception leaves responded false.
							new DefaultHttpClient().execute(requestForTest);
							// can be slow
							responded = true;
						} catch (Exception e) {
						}
					}
				}.start();

				try {
					// The loop polls every 100 ms, and waited grows only while there is no reply,
					// so a timeout of 3000 gives about 30 polls; message 0 then means no reply and
					// 1 means a reply.
					int waited = 0;
					while (!responded && (waited < timeout)) {
						sleep(100);
						if (!responded) {
							waited += 100;
						}
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					// Because this is in finally, exactly one message is sent even if the sleep is
					// interrupted.
					if (!responded) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				}
			}
		}.start();
	}

	private void login() {
		// The timeout is posted first, and each reply path removes message 39 before posting its
		// result. If username is neither a mobile number nor an email, no login runs and only the
		// timeout leads to the login screen.
		mHandler.sendEmptyMessageDelayed(39, 7000);
		// 如果是手机号码登录
		if (CommonUtil.isNumeric(username)
				&& CommonUtil.isMobileNO(username)) {
			Log.d(TAG, "mobileLogin()");
			mobileLogin();
		} else if (CommonUtil.isEmail(username)) { // 如果是邮箱登录
			emailLogin();
		}
	}

	/***
	 * 手机号登录
	 */
	private void mobileLogin() {
		Thread loginThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The password is AES-encrypted with the client secret before it is sent.
				String password = CipherUtil.encryptAES(psw,
						ApiConstance.client_secret);
				ParsedResult result = mApiController.loginMobile(username,
						password);
				// A null result counts as failure, code 1.
				if (result == null) {
					Log.d(TAG, "remove 超时消息");
					mHandler.removeMessages(39);
					mHandler.sendEmptyMessage(1);
				} else if (result.getType() == 3) {
					mHandler.removeMessages(39);
					Log.d(TAG, "remove 超时消息");
					mHandler.sendEmptyMessage(0);
				} else if (result.getType() == 2) {
					// 登录失败，跳转到登录界面
					mHandler.removeMessages(39);
					Log.d(TAG, "remove 超时消息");
					RequestException e = (RequestException) result.getResult();
					Message msg = Message.obtain();
					// Both branches post code 1; only the text differs, with 未知错误 used when no
					// exception is attached.
					if (e != null && !"".equals(e)) {
						msg.what = 1;
						msg.obj = e.getMessage();
					} else {
						msg.what = 1;
						msg.obj = "未知错误";
					}
					mHandler.sendMessage(msg);
				}
			}
		});
		loginThread.start();
	}

	/**
	 * 邮箱登录
	 */
	private void emailLogin() {
		Thread loginThread = new Thread(new Runnable() {

			@Override
			public void run() {
				String password = CipherUtil.encryptAES(psw,
						ApiConstance.client_secret);
				// The email path calls the same loginMobile API, passing the email as the
				// username.
				ParsedResult result = mApiController.loginMobile(username,
						password);
				// Unlike mobileLogin, a null result posts nothing here, so the 7-second timeout
				// leads to login.
				if (result != null) {
					if (result.getType() == 3) {
						mHandler.removeMessages(39);
						Log.d(TAG, "remove 超时消息");
						mHandler.sendEmptyMessage(0);
					} else if (result.getType() == 2) {
						// 登录失败，跳转到登录界面
						mHandler.removeMessages(39);
						Log.d(TAG, "remove 超时消息");
						RequestException e = (RequestException) result
								.getResult();
						Message msg = Message.obtain();
						if (e != null && !"".equals(e)) {
							msg.what = 1;
							msg.obj = e.getMessage();
						} else {
							msg.what = 1;
							msg.obj = "未知错误";
						}
						mHandler.sendMessage(msg);
					}
				}
			}
		});
		loginThread.start();
	}

	private void init() {
		// isFirstIn defaults to true, so when the flag was never saved the guide opens.
		isFirstIn = getSharedPreferences(
				SHAREDPREFERENCES_NAME, 0).getBoolean("isFirstIn", true);
		if (!isFirstIn) {
			// Auto-login needs a saved username and password, an available network and the
			// auto-login flag; if any is missing, the login screen opens after the splash delay.
			if (!username.equals("") && !psw.equals("")
					&& HttpUtil.isNetWorkAvilable(this) && is_auto_login) {
				login();
			} else {
				mHandler.sendEmptyMessageDelayed(GO_LOGIN, SPLASH_DELAY_MILLIS);
			}
		} else {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}
	}

	/**
	 * 跳转到引导界面
	 */
	private void goGuide() {
		Intent intent = new Intent(WelComeActivity.this, GuideActivity.class);
		startActivity(intent);
		WelComeActivity.this.finish();
	}

	private class GetBindRouterInfo extends AsyncTask<String, String, String> {
		protected String doInBackground(String... params) {
			// skyId is appended as the phone query parameter exactly as stored.
			String url = "http://service.example/SkyService/rest/router/getBindInfo?phone="
					+ params[0];
			String response = HttpUtil.sendGetRequest(url);
			String bind_mac = null;
			if (response != null) {
				Log.d("tester-tester", "response:" + response);
				try {
					Map<String, String> map = JSON
							.parseObject(response, Map.class);
					bind_mac = map.get("bind_mac");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return bind_mac;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// With no bound router the flag is set false and the bind screen follows; otherwise
			// the flag is set true and the main screen follows, both after the splash delay.
			if (result == null) {
				MyApplication.isBindedRouter = false;
				mHandler.sendEmptyMessageDelayed(GO_BIND,
						SPLASH_DELAY_MILLIS);
			} else {
				MyApplication.isBindedRouter = true;
				Log.d(TAG, "跳到主界面");
				mHandler.sendEmptyMessageDelayed(GO_MAIN,
						SPLASH_DELAY_MILLIS);
			}

		}
	}

}
