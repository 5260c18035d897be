/*
 * Drives a screen that looks for a compatible router on the local network and lets the signed-in
 * user bind to it. onResume starts a UDP device search, and onPause stops it. Search results
 * arrive through OnSearchListener callbacks on worker threads. Bind results arrive through
 * BindedListener callbacks, and a background version check runs as well. All of these post
 * numbered messages to mHandler, so every view change happens on the main thread. Device details
 * captured during the search (routerMac, routerUid) are what the bind button later sends, so a
 * bind only carries real values after a device has been found.
 */
package com.obbetia.router;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetia.deservice1.SRTDEData;
import com.obbetia.deservice1.SRTDEUDPServiceClient;
import com.obbetia.deservice1.api.Device;
import com.obbetia.deservice1.api.OnSearchListener;
import com.obbetia.router.bind.BindApis;
import com.obbetia.router.bind.BindedListener;
import com.obbetia.router.model.VersionInfo;
import com.obbetia.router.utils.BindRouterInfo;
import com.obbetia.router.utils.CommonUtil;
import com.obbetia.router.utils.HttpDownloadUtil;
import com.obbetia.router.utils.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class BindRouterActivity extends BaseActivity implements
		OnSearchListener, BindedListener {

	private static final String TAG = "BindRouterActivity";
	/**
	 * Set only inside DeviceSearched from the device name, and read by end() to decide whether the
	 * "no router" view should still be shown when the search finishes.
	 */
	private boolean isObbetiaRouter = false;
	private View mNoRouterView;
	private View mRouterView;
	/**
	 * Replaced with a new client on every search pass, so it always refers to the most recent
	 * search and never to the one that produced the current result.
	 */
	private SRTDEUDPServiceClient client = null;
	private Device mDevice;
	private TextView mSSIdText;
	private TextView mNoticeText;
	private TextView mDeviceName;
	private TextView mDeviceType;
	private TextView mDeviceInfo;
	private String mSsid;
	private String mMac;
	private SharedPreferences mSp;
	private boolean isBinded = false;
	private ImageView mBackImag;
	private ProgressDialog loadingDialog;
	private ProgressDialog waitingDialog;
	private Button mBindBt;
	private Button mUnBind;
	private Button mConnectBt;
	private TextView mMacText;
	private String skyId;
	/**
	 * The timer and task are written on the repeat-search worker thread and cleared by
	 * stopSearchRouter, which can also run from onPause on the main thread.
	 */
	private MyTimertask mTimerTask;
	private Timer mTimer;

	private String mUsername;
	private long userId;
	private BindApis bindApis;
	private String mBindmac;

	/**
	 * Filled in by DeviceSearched from the device info record, and null until a device with info
	 * has been reported.
	 */
	private String routerMac;
	private String routerUid;
	private BindRouterInfo routerInfo;
	private ImageView mBeginToUse;
	private TextView mBindState;
	private TextView mBindRouterInfo;
	private ImageView mBindImage;
	private MyApplication mApplication;
	private String downloadPath;
	private HttpDownloadUtil mHttpDownloadUtil;

	/**
	 * Written by CheckForceUpdateThread when the server version compares higher, and read by
	 * DownloadThread before it downloads anything.
	 */
	private boolean mNeedGrade = false;
	private String mBindedUsername;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The user identity comes from the "userInfo" preferences with fixed fallbacks, so a
		// missing login still yields non-null skyId and mUsername and a userId of 0.
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		skyId = sp.getString("skyId", "00000");
		userId = sp.getLong("userId", 0);

		mUsername = sp.getString("username", "test");

		setContentView(R.layout.bind_activity);

		// start a check update thread
		CheckForceUpdateThread checkthread = new CheckForceUpdateThread();
		checkthread.start();

		initview();

		mApplication = (MyApplication) getApplication();
		bindApis = new BindApis(this);
		bindApis.setApplication((MyApplication) getApplication());

	}

	private void initview() {
		TextView mTitleText = (TextView) findViewById(R.id.select_title);
		mTitleText.setText(R.string.bind_router);
		mNoRouterView = findViewById(R.id.no_coocaa_router);
		mConnectBt = (Button) findViewById(R.id.connect);
		mRouterView = findViewById(R.id.coocaa_router);
		mSSIdText = (TextView) findViewById(R.id.ssid);
		mBindBt = (Button) findViewById(R.id.bind);
		mMacText = (TextView) findViewById(R.id.mac);
		mNoticeText = (TextView) findViewById(R.id.notice);
		// Binding needs network access, so the request runs on a new thread. The outcome comes
		// back through bindedRouter and is shown by handler case 1, which also dismisses the
		// loading dialog.
		mBindBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoadingDialog(R.string.binding);
				new Thread(new Runnable() {// 开一个线程进行网络访问操作

					@Override
					public void run() {
						// Sends whatever routerMac and routerUid the last search stored. If no
						// device info was found these are still null.
						bindApis.bindRouter(skyId, String.valueOf(userId),
								routerMac, routerUid, mUsername);
					}
				}).start();

			}
		});



		mBackImag = (ImageView) findViewById(R.id.back_image);
		// Restarts LoginActivity as the root of a fresh task, clearing this screen and anything
		// beneath it, then finishes this activity.
		mBackImag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BindRouterActivity.this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
		mConnectBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(BindRouterActivity.this, R.string.connect_router, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is intercepted. The login screen is started in a new cleared task, and
		// the event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(BindRouterActivity.this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// The loading dialog stays up until handler case 13 or 14 runs, or until end() dismisses
		// it.
		showLoadingDialog(R.string.router_cheking);
		searchRouter();
		Log.d(TAG, "searchRouter");
		 super.onResume();
	}

	@Override
	protected void onPause() {
		// Stops only the repeating timer search. A single pass already started by searchRouter is
		// not cancelled here.
		stopSearchRouter();
		super.onPause();
	}

	/**
	 * Reads the currently connected Wi-Fi network and stores its SSID, which handler case 13 later
	 * shows as the router name.
	 */
	private void getCurrentRouterInfo() {
		String wserviceName = WIFI_SERVICE;
		WifiManager wm = (WifiManager) getSystemService(wserviceName);
		WifiInfo info = wm.getConnectionInfo();
		if (null != info) {
			mSsid = info.getSSID();
			// 根据Android OS的版本兼容：在部分Android4.2系统版本中的SSID是被双引号包围的
			if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 17
					&& null != mSsid && mSsid.startsWith("\"")
					&& mSsid.endsWith("\"")) {
				// On API 17 and above the SSID can come back wrapped in quotes. For example, the
				// 9-character "\"HomeNet\"" becomes substring(1, 8), which is HomeNet.
				mSsid = mSsid.substring(1, mSsid.length() - 1);
			}

			// Each call overwrites the saved "ssid" with the current value, so the stored SSID
			// always reflects the latest lookup.
			mSp = getSharedPreferences("routerinfo", MODE_PRIVATE);
			SharedPreferences.Editor editor = mSp.edit();
			editor.putString("ssid", mSsid);
			editor.commit();

			// The BSSID is the access point's hardware address. It is kept separately from
			// routerMac, which comes from the device's own info record.
			mMac = info.getBSSID();
		}

	}

	private void showLoadingDialog(int resid) {
		// One dialog instance is reused for every loading state, and only its message text changes
		// between calls.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
		}
		loadingDialog.setMessage(getResources().getText((resid)));
		loadingDialog.show();
	}

	private void hideLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@SuppressWarnings("static-access")
	private void searchRouter() {
		// Runs one search pass off the main thread. Results come back through DeviceSearched, and
		// end() is called when the pass finishes.
		new Thread() {
			public void run() {
				super.run();
				client = new SRTDEUDPServiceClient();
				client.findSPs(3000, BindRouterActivity.this);

			}
		}.start();
	}

	@Override
	public void bindedRouter(String result) {
		hideLoadingDialog();
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = result;
		mHandler.sendMessage(msg);

	}

	@Override
	public void unBindedRouter(String result) {
		Message msg = Message.obtain();
		msg.what = 2;
		msg.obj = result;
		mHandler.sendMessage(msg);

	}

	@Override
	public void sentMsg2Router(String result) {
		Message msg = Message.obtain();
		msg.what = 3;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}

	@Override
	public void getBindRouterInfo(BindRouterInfo info) {
		Message msg = Message.obtain();
		msg.what = 4;
		msg.obj = info;
		mHandler.sendMessage(msg);

	}

	/**
	 * This handler is created as a field on the main thread, so every callback and worker thread
	 * uses it to reach the UI. The message numbers used are 1–4 for bind API results, 13 and 14
	 * for router found or not found, 22 for a forced update, and 28 for the "already bound"
	 * notice.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = null;
			switch (msg.what) {
			case 1:
				// 绑定回调
				String bindStatusCode = (String) msg.obj;
				hideLoadingDialog();
				// On "0000" the bind flag is set both in memory and in the "userInfo" preferences,
				// the application is asked to compare MAC addresses, and MainActivity opens with
				// is_login set to true.
				if ("0000".equals(bindStatusCode)) {
					isBinded = true;
					MyApplication.isBindedRouter = true;
					SharedPreferences sp = getSharedPreferences("userInfo",
							MODE_PRIVATE);
					sp.edit().putBoolean("isBindRouter", isBinded).commit();
					result = "绑定成功";

					mApplication.sendMsgForCompareMac();

					Intent intent = new Intent(BindRouterActivity.this,
							MainActivity.class);
					intent.putExtra("is_login", true);
					startActivity(intent);
					Toast.makeText(BindRouterActivity.this, result,
							Toast.LENGTH_LONG).show();
				} else if ("1001".equals(bindStatusCode)) {
					isBinded = false;
					MyApplication.isBindedRouter = false;
					result = "绑定失败 ";
					Toast.makeText(BindRouterActivity.this, result,
							Toast.LENGTH_LONG).show();

				} else if ("1002".equals(bindStatusCode)) {
					// "1002" means the router is marked as bound but no success path is taken.
					// Instead, the owning username is looked up by routerMac on a worker thread
					// and shown through message 28.
					isBinded = true;
					MyApplication.isBindedRouter = true;


					/**用绑定的mac来查询用户名*/

					new Thread(new Runnable() {// 开一个线程进行网络访问操作

						@Override
						public void run() {
							// This network call cannot run on the main thread, so its result is
							// posted back rather than written straight to the views.
							mBindedUsername = bindApis.getBindedUsernameByMac(routerMac);
							Log.d(TAG, "mBindedUsername:"+mBindedUsername);
							Message msg = Message.obtain();
							msg.what = 28;
							msg.obj = mBindedUsername;
							mHandler.sendMessage(msg);
						}
					}).start();
				} else {
					// Any code other than 0000, 1001 or 1002, including a null result, is treated
					// as a network problem and clears the bound state.
					isBinded = false;
					MyApplication.isBindedRouter = false;
					result = "请检测网络是否正常";
					Toast.makeText(BindRouterActivity.this, result,
							Toast.LENGTH_LONG).show();
				}

				break;
			case 2:
				// 解绑回调
				String unBindStatusCode = (String) msg.obj;
				// Both "0000" and "1007" end with the router not bound, so both persist false and
				// reset the bind controls. Every other code leaves isBinded set to true.
				if ("0000".equals(unBindStatusCode)) {
					isBinded = false;
					SharedPreferences sp = getSharedPreferences("userInfo",
							MODE_PRIVATE);
					sp.edit().putBoolean("isBindRouter", isBinded).commit();
					mBeginToUse.setVisibility(View.GONE);
					mBindImage.setVisibility(View.VISIBLE);
					mUnBind.setVisibility(View.GONE);
					result = "解绑成功";
				} else if ("1003".equals(unBindStatusCode)) {
					isBinded = true;
					result = "解绑失败";
				} else if ("1007".equals(unBindStatusCode)) {
					isBinded = false;
					SharedPreferences sp = getSharedPreferences("userInfo",
							MODE_PRIVATE);
					sp.edit().putBoolean("isBindRouter", isBinded).commit();
					mBeginToUse.setVisibility(View.GONE);
					mBindImage.setVisibility(View.VISIBLE);
					mUnBind.setVisibility(View.GONE);
					result = "没有绑定路由器，不能接绑定";
				} else {
					isBinded = true;
					result = "解绑失败";
				}
				// The application-wide flag is synced from whichever branch ran, so it always
				// matches isBinded after an unbind.
				MyApplication.isBindedRouter = isBinded;
				mBindState.setText(R.string.bind_state);
				mBindRouterInfo.setVisibility(View.GONE);
				Toast.makeText(BindRouterActivity.this, result,
						Toast.LENGTH_LONG).show();
				break;
			case 3:
				// 发送消息回调
				String sendMsgCode = (String) msg.obj;
				String sendMsgResult = null;
				// This case only shows a toast. Codes other than 0000, 1004 and 1005 fall into the
				// generic error text.
				if ("0000".equals(sendMsgCode)) {
					sendMsgResult = "发送成功";
				} else if ("1004".equals(sendMsgCode)) {
					sendMsgResult = "发送失败 ";
				} else if ("1005".equals(sendMsgCode)) {
					sendMsgResult = "未绑定任何设备";
				} else {
					sendMsgResult = "未知错误";
				}
				Toast.makeText(BindRouterActivity.this, sendMsgResult,
						Toast.LENGTH_LONG).show();
				break;

			// Router found: the loading dialog is closed, the router panel replaces the no-router
			// panel, and the SSID captured by getCurrentRouterInfo is shown.
			case 13:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				mNoRouterView.setVisibility(View.GONE);
				mRouterView.setVisibility(View.VISIBLE);

				TextView mTitleText1 = (TextView) findViewById(R.id.select_title);
				mTitleText1.setText(R.string.bind_router);
				mSSIdText.setText(mSsid);
				mNoticeText.setVisibility(View.GONE);
				break;
			// No compatible router: the no-router panel is shown with routerMac, which stays null
			// if no device ever reported info.
			case 14:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				mRouterView.setVisibility(View.GONE);
				mNoticeText.setVisibility(View.GONE);

				mNoRouterView.setVisibility(View.VISIBLE);
				TextView mTitleText2 = (TextView) findViewById(R.id.select_title);
				mTitleText2.setText(R.string.bind_router);
				mMacText.setText(routerMac);
				Log.d(TAG, "no coocaa router");
				break;
			case 22:
				showForceUpdateDialog();
				break;

			// Fills the notice line with the owning account name returned by the lookup started in
			// case 1.
			case 28:
				// 被绑定提示
				String bindernameStrng = (String) msg.obj;
				String promtString = "已经被账号" + bindernameStrng + "绑定,请先用该账号解绑后再操作";
				mNoticeText.setVisibility(View.VISIBLE);
				mNoticeText.setText(promtString);
				break;

			}
		}

	};

	@Override
	@SuppressWarnings("deprecation")
	public void DeviceSearched(Device device) {
		Log.i(TAG, "DeviceSearched name: " + device.getName());
		Log.i(TAG, "DeviceSearched type: " + device.getType());
		Log.i(TAG, "DeviceSearched info: " + device.getDevinfo());
		mDevice = device;

		Message msg = Message.obtain();
		// A device without an info record cannot supply a MAC or uid, so it is reported as not a
		// compatible router.
		if(device != null ){
			if(device.getDevinfo() != null){
				SRTDEData devinfo = new SRTDEData(device.getDevinfo());

				routerMac = devinfo.getStringValue("mac");
				routerUid = devinfo.getStringValue("uid");
				String wxbind = devinfo.getStringValue("wxbind");
				String device_type = devinfo.getStringValue("device_type");
				Log.d(TAG, "device_type:"+device_type);
				// The Wi-Fi lookup happens here so that the SSID is ready before case 13 displays
				// it.
				getCurrentRouterInfo();
	
				// Only the two accepted device names count as a match. A match stops the repeating
				// search so the result is not overwritten by later passes.
				if (("ObbetiaRouter".equals(device.getName()) || "CoocaaRouter".equals(device
						.getName()))) {
					isObbetiaRouter = true;
					msg.what = 13;
					stopSearchRouter();
				} else {
					isObbetiaRouter = false;
					// A device with a different name starts the repeating search and shows the
					// no-router view in the meantime.
					searchRouterAgine();
					msg.what = 14;
				}
				mHandler.sendMessage(msg);
				Log.i(TAG, "DeviceSearched,mac" + routerMac + routerUid + wxbind);
			}else
			{
				isObbetiaRouter = false;
				msg.what = 14;
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void end() {
		Log.i(TAG, "DeviceSearched:end");
		if ((loadingDialog != null)) {
			loadingDialog.dismiss();
		}
		getCurrentRouterInfo();
		if (!isObbetiaRouter) {
			Message msg = Message.obtain();
			msg.what = 14;
			mHandler.sendMessage(msg);
		}
	}
	
	
	/**
	 * Shown for message 22 only, which means the server flagged a forced update and the remote
	 * version compared higher.
	 */
	private void showForceUpdateDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.force_update_promote);

		builder.setIconAttribute(android.R.attr.alertDialogIcon);
		// Back and outside taps cannot dismiss this dialog, so the user must choose to exit or
		// upgrade.
		builder.setCancelable(false);

		builder.setNegativeButton(R.string.dialog_exit,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Exit closes the app's activities through the application object and then
						// kills the process.
						mApplication.AppExit();
						android.os.Process
								.killProcess(android.os.Process.myPid());
					}
				});

		// Upgrade hands over to ProgressDialogActivity. The dialog itself is not dismissed
		// explicitly here.
		builder.setPositiveButton(R.string.upgrade,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),
								ProgressDialogActivity.class);
						startActivity(intent);

					}

				}).show();
	}
	
	/**
	 * Downloads the APK only when mNeedGrade is set, which requires the version check to have
	 * finished first.
	 */
	class DownloadThread extends Thread {
		public void run() {
			if (mNeedGrade) {
				Log.i(TAG, "===>need to download");

				boolean sdCardExist = Environment.getExternalStorageState()
						.equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
				// The APK goes to external storage when it is mounted, and otherwise to the app's
				// private cache directory under the same file name.
				if (sdCardExist) {
					downloadPath = Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ File.separator + "RouterPie.apk";
				} else {
					downloadPath = getCacheDir().getAbsolutePath()
							+ File.separator + "RouterPie.apk";
				}
				try {
					mHttpDownloadUtil
							.downloadFile(
									"http://update01.appcloud.example/nj_apk/RouterPie.apk ",
									downloadPath);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}
	
	private void showWaitingDialog(int resId) {
		if (waitingDialog == null) {
			waitingDialog = new ProgressDialog(this);
		}
		waitingDialog.setMessage(getResources().getText((resId)));
		waitingDialog.show();
	}

	private void hideWaitingDialog() {
		if (waitingDialog != null) {
			waitingDialog.dismiss();
		}
	}
	
	/**
	 * Starts a repeating search: the first pass runs right away, then another every 2000 ms until
	 * stopSearchRouter runs or a matching device is found.
	 */
	private void searchRouterAgine() {
		Log.d(TAG, "searchRouterAgine");

		Thread searchthread = new Thread() {

			@Override
			public void run() {
				// The timer is created lazily, so a new Timer is only built after stopSearchRouter
				// has set it back to null.
				if (mTimer == null) {
					mTimer = new Timer();
				}

				if (mTimer != null) {
					// Any earlier task is cancelled before a new one is scheduled, so repeated
					// non-matching results never stack up several periodic searches.
					if (mTimerTask != null) {
						mTimerTask.cancel();
					}
					mTimerTask = new MyTimertask();
					mTimer.schedule(mTimerTask, 0, 2 * 1000);
				}
			}
		};
		searchthread.start();
	}
	
	/**
	 * Each run makes a fresh client and calls findSPs with the same 3000 argument as the first
	 * search, reporting back to this activity's listener methods.
	 */
	class MyTimertask extends TimerTask {

		@Override
		public void run() {
			client = new SRTDEUDPServiceClient();
			client.findSPs(3000, BindRouterActivity.this);

		}
	}
	
	/**
	 * Timer.cancel discards all of the timer's scheduled tasks. Both references are then set to
	 * null so the next repeat search starts from scratch.
	 */
	private void stopSearchRouter() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	
	/**
	 * Fetches the server's version info, compares it with the installed version name, and asks for
	 * the forced-update dialog only when both checks pass.
	 */
	class CheckForceUpdateThread extends Thread {
		@Override
		public void run() {

			VersionInfo versioninfo = HttpUtil
					.getVersionInfo(" http://update01.appcloud.example/nj_apk/version_routerpie.properties");

			String appVersion = CommonUtil
					.getAppVersionName(getApplicationContext());

			Log.i(TAG, String.format(
					"version on server:%s, local version:%s, isForceUpdate",
					versioninfo.version, appVersion, versioninfo.isforceupdate));

			// If either version string is missing, the check stops and mNeedGrade keeps its
			// previous value.
			if (TextUtils.isEmpty(appVersion) || versioninfo.version == null) {
				return;
			}
			// If the comparison throws, res stays 0. For example, an unparsable server version
			// then counts as "no update needed".
			int res = 0;
			try {
				res = CommonUtil.compareVersion(versioninfo.version,
						appVersion);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A positive comparison result marks an update as needed. Zero or negative clears the
			// flag.
			if (res > 0) {
				mNeedGrade = true;
			} else {
				mNeedGrade = false;
			}

			// An update is only forced when the server's flag is exactly "1" and a newer version
			// was found. Otherwise no dialog is shown.
			if (!"1".equals(versioninfo.isforceupdate)) {
				return;
			}

			if (!mNeedGrade) {
				return;
			}

			// The dialog has to be built on the main thread, so the request is posted as message
			// 22 rather than shown from this worker thread.
			Message msg = Message.obtain();
			msg.obj = versioninfo.isforceupdate;
			msg.what = 22;

			mHandler.sendMessage(msg);
		}

	}

}
