/*
 * Runs the router app's home screen: a capped list of event items, WAN speed, device count, plugin
 * count, free storage and SSID, kept current by polling the bound router over a push channel.
 * Commands go out through mBindApi from timer tasks or short-lived threads. Replies come back in
 * handleRecMsg and are forwarded as numbered messages to mHandler, which updates views and the
 * event list on the main thread. Background threads also check the app version over HTTP and the
 * router's online state, and report to the same handler. Polling starts in onResume and is stopped
 * in onPause, when the download menu opens, or before a router upgrade; it restarts when those
 * end.
 */
package com.obbetia.router;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.obbetia.mobile.push.Connector;
import com.obbetia.push.inter.LoginPushServerListener;
import com.obbetia.router.bind.BindApis;
import com.obbetia.router.bind.BindedListener;
import com.obbetia.router.download.DownloadCmdProcessor;
import com.obbetia.router.download.DownloadCmdWorker;
import com.obbetia.router.download.DownloadItemInfo;
import com.obbetia.router.download.ui.activity.OnlineResActivity;
import com.obbetia.router.download.ui.fragment.DownloadedFragment;
import com.obbetia.router.download.ui.fragment.DownloadingFragment;
import com.obbetia.router.handlerPushMsg.HandleRecMsgListener;
import com.obbetia.router.handlerPushMsg.HandlerMessage;
import com.obbetia.router.model.News;
import com.obbetia.router.model.VersionInfo;
import com.obbetia.router.utils.BindRouterInfo;
import com.obbetia.router.utils.CommonUtil;
import com.obbetia.router.utils.HttpDownloadUtil;
import com.obbetia.router.utils.HttpUtil;
import com.obbetia.router.utils.JsonConvertUtil;
import com.obbetia.samba.service.SambaService;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself in onCreate as a reply listener with the application and HandlerMessage, and as
 * the login listener with the push connector. The reply listener registrations are undone in
 * onDestroy.
 */
public class MainActivity extends NewBaseActivity implements
		BindedListener, HandleRecMsgListener, View.OnClickListener,
		LoginPushServerListener {
	private static final String TAG = "MainActivity";
	private View mRootView;
	private ImageView mWifiIcon;
	private TextView mUsername;
	private TextView mSpeed;
	private ListView mListView;
	private NewsAdapter mListAdapter;
	/**
	 * Newest-first event list shown by NewsAdapter. Every insertion goes to index 0, and the list
	 * is capped at 30 by first dropping index 29. It starts with the welcome item, and several
	 * checks read index 0 so the latest event is not repeated.
	 */
	private ArrayList<News> mNewsList;
	private ImageView mDownloadCloud;

	private BindApis mBindApi;
	private MyApplication mApplication;
	/**
	 * Identity read from the userInfo preferences in onCreate and sent with every router command.
	 * The defaults are "000000" and 0 when nothing is stored.
	 */
	private String mSkyId;
	private long mUserId;
	private Timer mTimer;
	private MyTimertask mTimerTask;
	private Timer mRefreshTimer;
	private RefreshTimerTask mRefreshTimerTask;
	private View mDeviceView;
	private TextView mDeviceCount;
	private View mPlugView;
	private TextView mPlugCount;
	private View mFreeSpaceView;
	private TextView mFreeSpaceTxt;
	private View mSettingView;
	private String mSsid;
	private HandlerMessage handMessage;
	private SharedPreferences mSp;
	private boolean mIsLogin;
	private String mNewVersion;
	private String mVersion;
	/**
	 * Current and previous WAN state, either "connect" or "disconnect". parseRefreshData compares
	 * them so that a connection-restored item is added only on a change from disconnect to
	 * connect. Both start as connect, so the first refresh adds nothing.
	 */
	private String mCurrentStaus = "connect";
	private String mPrevStatus = "connect";

	private TextView mRouterVersionTxt;
	private PopupWindow popupWindow;
	/**
	 * Event item types stored in News.type. They select the text in addToFootprint, the tap action
	 * in mClickListener, and the duplicate checks against existing items.
	 */
	private int WELCOME_TYPE = 0;
	private final int NEW_ACCESS_TYPE = 1;
	private final int DOWNLOAD_COMPLETE_TYPE = 2;
	private final int UPLOAD_COMPLETE_TYPE = 3;
	private final int VIDEO_DOWNLOAD_COMPLETE_TYPE = 4;
	private final int NETWORK_DISCONNECT_TYPE = 5;
	private final int BINDED_ROUTER_OFFLINE = 6;
	private final int NEW_APP_VERSION = 7;
	private final int NEW_ROUTER_VERSION = 8;
	private final int SYNC_FLAG = 9;
	private final int NETWORK_CONNECT_TYPE = 10;
	private final int DOWNLOAD_PAUSE = 11;
	private final int BINDED_ROUTER_ONLINE = 12;

	private String mFreeSpace;
	private int mNewcout;
	private boolean mNeedGrade = false;
	private boolean mRouterNeedGrade = false;
	private boolean mIsfirst = false;
	private ImageView mNotice;
	private Boolean mIsForceUpdate;
	private ProgressDialog waitingDialog;
	private String downloadPath;
	private ArrayList<String> mCompleteNamesArry;
	/**
	 * Result of mapping the router's syncflag in message 21: 0 offers an app upgrade, 1 offers a
	 * router upgrade, and -1 shows no dialog.
	 */
	private int mSyncflag = -1;
	/**
	 * Set once the user accepts a router upgrade. Upgrade-state replies in message 32 are ignored
	 * until then.
	 */
	private boolean isUpgradeRouter = false;
	/**
	 * Router firmware download state from get_upgradestate replies: 2 while downloading (polling
	 * continues), 1 when complete, 0 on failure. It is set to 2 when the user accepts a router
	 * upgrade, so MyTimertask begins polling.
	 */
	private int mUpgradeState;
	/**
	 * True only while the post-upgrade getversion check is pending. In that state, message 21 only
	 * restarts refresh instead of updating items and showing the sync dialog. Every other
	 * getVersion call clears it first.
	 */
	private boolean mIsCheckUpgarde = false;
	/**
	 * Latest version result from message 21. GetRouterStateTimertask does nothing until it is set.
	 */
	private upgradeInfo upgradeinfo1;
	private SmartRouterService mSmartRouterService;
	private Timer mGetRouterStateTimer;
	private GetRouterStateTimertask mGetRouterStateTimertask;
	/**
	 * True between onResume and onPause. handleRecMsg drops every reply while it is false.
	 */
	private boolean mIsOnResum = false;
	private boolean mNeedGetRouterVersion = false;
	private HttpDownloadUtil mHttpDownloadUtil;
	private String mMacStr;
	private AlertDialog mSnycDialog;
	private boolean mIsOnline;
	private boolean mIsObtainSync = false;
	private String mNewRouterVersion;
	private boolean mIsUninstalled = false;
	private String mUpdate_info = null;
	private Toast mToast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The download menu slides in from the right and cannot be opened by swiping over the
		// content. It opens only through toggle() from the cloud icon.
		getSlidingMenu().setMode(SlidingMenu.RIGHT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		setContentView(R.layout.main);
		// Must run before any view field is used; mListView and mSpeed are touched a few lines
		// below.
		initview();
		mNewsList = new ArrayList<News>();
		// Seed item, so the list is not empty at start; later code reads mNewsList.get(0).
		News item = new News();
		item.setContent("hi，欢迎使用智能无线路由器！");
		item.setFlag(false);
		item.setTime("刚刚");
		item.setType(WELCOME_TYPE);
		item.setReceiveTime(System.currentTimeMillis());
		mNewsList.add(item);
		mListAdapter = new NewsAdapter(this);
		mListView.setAdapter(mListAdapter);

		mBindApi = new BindApis(this);
		mApplication = (MyApplication) getApplication();
		mApplication.addRecMsgListener(this);
		mBindApi.setApplication(mApplication);
		handMessage = HandlerMessage.getHandlerMessageInstance();
		handMessage.addOberser(this);
		handMessage.initContext(this);
		// Starts the push channel. Its login-completed callback, loginPushServerCompleted, binds
		// SmartRouterService and sends the first plugin and SSID requests.
		intPushConnector();
		mApplication.sendMsgForCompareMac();
		mSp = getSharedPreferences("userInfo", MODE_PRIVATE);
		String username = mSp.getString("username", "");
		String psw = mSp.getString("password", "");
		// The user counts as logged in only when both the stored username and password are
		// non-empty. The result gates most navigation and is saved back as is_login.
		if (!username.equals("") && !psw.equals("")) {
			mIsLogin = true;
		} else {
			mIsLogin = false;
		}
		mSkyId = mSp.getString("skyId", "000000");
		mUserId = mSp.getLong("userId", 0);
		mSpeed.setText("0.00 ");
		mSp.edit().putBoolean("is_login", mIsLogin).commit();
		Intent it = new Intent(this, SambaService.class);
		startService(it);
		// The stored router MAC, passed through CommonUtil.formateMac, identifies the router in
		// notifyServer and GetRouterStateTimertask.
		mMacStr = CommonUtil.formateMac(getSharedPreferences("routerinfo",
				MODE_PRIVATE).getString("mac", ""));
		// CONNECTIVITY_CHANGE is registered, but mReceiver returns early for it. Only the three
		// completion actions change the list.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obbetia.router.new_access");
		filter.addAction("com.obbetia.router.download_complete");
		filter.addAction("com.obbetia.routerupload_complete");
		filter.addAction("com.obbetia.router.video_download_complete");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mReceiver, filter);

		// Runs the HTTP app-version check off the main thread; it reports back through message 20
		// or 22.
		CheckForceUpdateThread checkthread = new CheckForceUpdateThread();
		checkthread.start();

		// Makes the first refresh fire without delay and lets the first version result show the
		// sync dialog. onPause clears it.
		mIsfirst = true;
		// Closing the download menu reverses what the cloud-icon click did: refresh polling
		// restarts and both download fragments stop requesting. The casts assume the fragment
		// manager lists the downloading fragment at index 1 and the downloaded fragment at index
		// 2.
		getSlidingMenu().setOnCloseListener(new SlidingMenu.OnCloseListener() {

			@Override
			public void onClose() {
				sendRefreshRequest();
				DownloadingFragment fragment1 = (DownloadingFragment) getSupportFragmentManager()
						.getFragments().get(1);
				fragment1.stopDataRequset();
				DownloadedFragment fragment2 = (DownloadedFragment) getSupportFragmentManager()
						.getFragments().get(2);
				fragment2.stopDataRequset();
			}
		});
		// The home-key and screen-on broadcasts only set flags. The next onResume uses them to
		// re-run the version checks.
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		registerReceiver(mScreenReceiver, new IntentFilter(
				Intent.ACTION_SCREEN_ON));
		mCompleteNamesArry = new ArrayList<String>();
		// The notify thread records its finish time in mStarttime. onResume compares against that
		// time to decide when to notify again.
		notifyServer();
		Log.d(TAG, "MainActivity onCreate");
	}

	private void initview() {
		mRootView = findViewById(R.id.content_frame);
		mUsername = (TextView) findViewById(R.id.username);
		mDownloadCloud = (ImageView) findViewById(R.id.down_cloud);
		mSpeed = (TextView) findViewById(R.id.speed);
		mListView = (ListView) findViewById(R.id.listview);
		mWifiIcon = (ImageView) findViewById(R.id.wifi_icon);
		mListView.setDivider(null);
		mDownloadCloud.setOnClickListener(this);
		mListView.setOnItemClickListener(mClickListener);
		mDeviceView = findViewById(R.id.device_layout);
		mDeviceCount = (TextView) findViewById(R.id.device_count);
		mPlugView = findViewById(R.id.plug_layout);
		mPlugCount = (TextView) findViewById(R.id.plug_count);
		mPlugCount.setText("2");
		mFreeSpaceView = findViewById(R.id.free_space_layout);
		mFreeSpaceTxt = (TextView) findViewById(R.id.avail_space);
		mSettingView = findViewById(R.id.advanced_setting_layout);
		mRouterVersionTxt = (TextView) findViewById(R.id.version);
		mNotice = (ImageView) findViewById(R.id.notice);
		mDeviceView.setOnClickListener(this);
		mPlugView.setOnClickListener(this);
		mFreeSpaceView.setOnClickListener(this);
		mSettingView.setOnClickListener(this);
		mWifiIcon.setOnClickListener(this);
		mDeviceCount.setOnClickListener(this);
		mPlugCount.setOnClickListener(this);
		mFreeSpaceTxt.setOnClickListener(this);
		mRouterVersionTxt.setOnClickListener(this);
		mNotice.setOnClickListener(this);
	}

	/**
	 * Only items whose flag is true react to a tap; the screen opened depends on the item type.
	 * Version items open RouterManagementActivity with request code 103, so onActivityResult can
	 * read back the new version and bind state.
	 */
	private AdapterView.OnItemClickListener mClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!HttpUtil.isNetWorkAvilable(MainActivity.this)) {
				Toast.makeText(MainActivity.this, R.string.network_no_avilable,
						Toast.LENGTH_SHORT).show();
			} else {
				// Ignores a tap on a position the list no longer holds.
				if (position < 0 || position >= mNewsList.size()) {
					return;
				}
				News item = mNewsList.get(position);
				Intent intent = new Intent();
				if (item.getFlag() && item.getType() == NEW_ACCESS_TYPE) {
					if (mIsLogin && MyApplication.isBindedRouter) {
						intent.setClass(getApplicationContext(),
								UserManagementActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(MainActivity.this, R.string.login_and_bind, Toast.LENGTH_SHORT).show();
					}
				}
				if (item.getFlag() && item.getType() == DOWNLOAD_COMPLETE_TYPE) {
					// Download-complete items open the router folder on external storage with a
					// wildcard type, leaving the choice of viewer to the system.
					String sdcardPath = Environment.getExternalStorageDirectory().getPath() + "/" + "router/";
					File newF = new File(sdcardPath);
					Intent mIntent = new Intent(Intent.ACTION_VIEW);

					mIntent.setDataAndType(Uri.fromFile(newF), "*/*");
					startActivity(mIntent);
				}
				if (item.getFlag() && (item.getType() == NEW_APP_VERSION || item.getType() == NEW_ROUTER_VERSION)) {
					if (mIsLogin && MyApplication.isBindedRouter) {
						intent.putExtra("version", mVersion);
						intent.putExtra("apkneedupdate", mNeedGrade);
						intent.putExtra("new_routerversion", mNewRouterVersion);
						intent.putExtra("routerneedupdate", mRouterNeedGrade);
						if (mUpdate_info != null) {
							intent.putExtra("update_info", mUpdate_info);
						}
						intent.setClass(getApplicationContext(), RouterManagementActivity.class);
						startActivityForResult(intent, 103);
					} else {
						Toast.makeText(MainActivity.this, R.string.login_and_bind, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			if (!HttpUtil.isNetWorkAvilable(MainActivity.this)) {
				Toast.makeText(MainActivity.this, R.string.network_no_avilable,
						Toast.LENGTH_SHORT).show();
				return;
			}
			switch (position) {
			case 0:
				if (mIsLogin && MyApplication.isBindedRouter) {
					intent.setClass(getApplicationContext(),
							UserManagementActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(MainActivity.this, R.string.login_and_bind, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				if (mIsLogin && MyApplication.isBindedRouter) {
					intent.setClass(getApplicationContext(), PlugActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(MainActivity.this, R.string.login_and_bind, Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				String address = CommonUtil.getGatewayAddress(getApplicationContext());
				if (address == null) {
					Toast.makeText(getApplicationContext(), "未搜索到局域网共享盘，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					intent.setClass(getApplicationContext(),
							SambaFileBrowserActivity.class);
					intent.putExtra("sambaPath", address);
					startActivity(intent);
				}
				break;
			case 3:
				if (mIsLogin && MyApplication.isBindedRouter) {
					intent.putExtra("version", mVersion);
					intent.putExtra("apkneedupdate", mNeedGrade);
					intent.setClass(getApplicationContext(),
							RouterManagementActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(MainActivity.this, R.string.login_and_bind, Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				intent.setClass(getApplicationContext(), OnlineResActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows the bind prompt only when isBind is false. The positive button opens
	 * BindRouterActivity; the negative button just closes the dialog.
	 */
	private void showAlertDialog(boolean isBind) {
		Log.d(TAG, "The paramters isBindedRouter value is ===>" + MyApplication.isBindedRouter);
		if (!isBind) {
			new AlertDialog.Builder(this).setTitle(R.string.bind_notice)
					.setMessage(R.string.nothing_bind)
					.setNegativeButton(R.string.see_first, null)
					.setPositiveButton(R.string.go_bind, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this,
									BindRouterActivity.class);
							startActivity(intent);
						}
					}).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the polling that onPause stopped: refresh, SSID and router state.
		sendRefreshRequest();
		sendRequestForSSID();
		// 3600 * 10000 is 36,000,000 ms, so the server is notified again only when the last notify
		// is more than ten hours old. mStarttime stays 0 until the first notify thread has
		// finished its request.
		if (System.currentTimeMillis() - mStarttime > 3600 * 10000) {
			notifyServer();
		}
		getRouterState();
		// Eight seconds later, message 41 shows the SSID stored in routerinfo, if one is stored.
		mHandler.sendEmptyMessageDelayed(41, 8 * 1000);
		// updatetimRunnable reposts itself every 60 s to refresh the relative times; onPause
		// removes it.
		mHandler.post(updatetimRunnable);
		if (mNeedGrade || mRouterNeedGrade) {
			mNotice.setVisibility(View.VISIBLE);
		} else {
			mNotice.setVisibility(View.GONE);
		}
		mIsOnResum = true;
		// A home-key press or screen-on since the last resume triggers a new app-version check.
		// When the service is bound, it also triggers a router version request.
		if (mIsPressHomeKey || mIsScreenOn) {
			Log.d(TAG, "再次检测升级");
			CheckVersionThread checkthread = new CheckVersionThread();
			checkthread.start();
			if (mSmartRouterService != null) {
				mIsCheckUpgarde = false;
				mSmartRouterService.getVersion(false);
			}
		}
		// Uses the service's cached router version, if any, to build the same upgradeInfo that
		// message 19 builds, then passes it through message 21. For example, newversion "no"
		// clears mRouterNeedGrade, while any other value such as "V2.1" sets it and becomes
		// mNewRouterVersion.
		if (mSmartRouterService != null) {
			if (mSmartRouterService.getRouterVersioninfo() != null) {
				mVersion = mSmartRouterService.getRouterVersioninfo().version;
				mNewVersion = mSmartRouterService.getRouterVersioninfo().newversion;
				mUpdate_info = mSmartRouterService.getRouterVersioninfo().update_info;
				upgradeInfo upgradeinfo = new upgradeInfo();
				upgradeinfo.syncflag = mSmartRouterService.getRouterVersioninfo().syncflag;
				if ("no".equals(mNewVersion)) {
					upgradeinfo.routerNeedGrade = false;
					mRouterNeedGrade = false;
				} else {
					upgradeinfo.routerNeedGrade = true;
					mRouterNeedGrade = true;
					mNewRouterVersion = mNewVersion;
				}
				// Shows the version from its first "V" onward, so "ABC_V1.0.3" shows as "V1.0.3".
				// A version without a V leaves the label unchanged.
				if (mVersion.contains("V")) {
					String version = mVersion.substring(mVersion.indexOf("V"));
					mRouterVersionTxt.setText(version);
				}

				Message msg0 = Message.obtain();
				msg0.what = 21;
				msg0.obj = upgradeinfo;
				mHandler.sendMessage(msg0);
			}
		}
		Log.d(TAG, "onResume");
	}

	@Override
	protected void onPause() {
		// Stops everything onResume started, so no router polling or time updates run while the
		// screen is not in front.
		mHandler.removeCallbacks(updatetimRunnable);
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		stopSendRefresh();
		stopGetRouterState();
		mIsfirst = false;
		// From now on, handleRecMsg ignores incoming replies.
		mIsOnResum = false;
		stopGetRouterState();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Undoes the registrations made in onCreate. unregisterReceiver throws if a receiver was
		// never registered.
		unregisterReceiver(mReceiver);
		unregisterReceiver(mHomeKeyEventReceiver);
		unregisterReceiver(mScreenReceiver);
		mApplication.removeRecMsgListener(this);
		handMessage.removeOberer(this);
		super.onDestroy();
	}

	/**
	 * Turns completion broadcasts into event items. Connectivity changes return before
	 * notifyDataSetChanged and change nothing.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d(TAG, "receive intent action:" + action);
			if (action.equals("com.obbetia.router.download_complete")) {
				addToFootprint(DOWNLOAD_COMPLETE_TYPE);
			} else if (action.equals("com.obbetia.routerupload_complete")) {
				addToFootprint(UPLOAD_COMPLETE_TYPE);
			} else if (action
					.equals("com.obbetia.router.video_download_complete")) {
				addToFootprint(VIDEO_DOWNLOAD_COMPLETE_TYPE);
			} else if (TextUtils.equals(action,
					"android.net.conn.CONNECTIVITY_CHANGE")) {
				return;
			}
			mListAdapter.notifyDataSetChanged();
		}

	};

	/**
	 * Back closes the download menu if it is open; otherwise it asks before exiting. Either way
	 * the key is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getSlidingMenu().isMenuShowing()) {
				getSlidingMenu().showContent();
			} else {
				showExitDialog();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.exit);
		// When MyApplication reports files still loading, the exit_download text replaces the
		// plain exit question.
		if (MyApplication.lodingFileNum > 0) {
			builder.setMessage(R.string.exit_download);
		}
		builder.setIconAttribute(android.R.attr.alertDialogIcon);
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						mApplication.finishAllActivity();
					}
				}).show();
	}

	/**
	 * Called with each raw reply from the router channel. The command type comes from the nested
	 * msg_content JSON and the payload from reply_msg_content. Replies whose info field is missing
	 * or equals "error" are dropped. Matching replies go to mHandler as the raw reply_content
	 * string under a per-command code (for example refresh → 106, getversion → 19), so only the
	 * handler touches views.
	 */
	@Override
	public void handleRecMsg(String originfo) {
		if (mIsOnResum) {
			Log.i(TAG, "originfo:" + (originfo != null ? "received" : "null"));
			String info;
			String cmdtype = null;
			String msg_content;
			Message msg = Message.obtain();
			// Unparseable JSON and null replies are also turned into messages, 105 and 0x0101,
			// each carrying a text.
			if (originfo != null) {
				try {
					JSONObject obj = JSON.parseObject(originfo);
					String reply_content = obj.getString("reply_msg_content");
					msg_content = obj.getString("msg_content");
					if (msg_content != null) {
						JSONObject obj1 = JSON.parseObject(msg_content);
						cmdtype = obj1.getString("cmdtype");

					}
					Log.d(TAG, " reply_content:" + reply_content);
					if (reply_content != null) {
						JSONObject jsinfo = JSON.parseObject(reply_content);
						info = jsinfo.getString("info");

						if ("getuserinfo".equals(cmdtype) && info != null
								&& !"error".equals(info)) {
							msg.what = 102;
							msg.obj = reply_content;
							mHandler.sendMessage(msg);
						} else if ("viewipk".equals(cmdtype) && info != null
								&& !"error".equals(info)) {
							msg.what = 5;
							msg.obj = reply_content;
							mHandler.sendMessage(msg);
						} else if ("getwanspeed".equals(cmdtype)
								&& info != null && !"error".equals(info)) {
							msg.what = 16;
							msg.obj = reply_content;
							mHandler.sendMessage(msg);
						} else if ("getusbinfo".equals(cmdtype) && info != null
								&& !"error".equals(info)) {
							msg.what = 17;
							msg.obj = reply_content;
							mHandler.sendMessage(msg);
						} else if ("getversion".equals(cmdtype) && info != null
								&& !"error".equals(info)) {
							msg.what = 19;
							msg.obj = reply_content;
							mHandler.sendMessage(msg);
						} else if ("refresh".equals(cmdtype)
								&& !"error".equals(info) && info != null) {
							// A successful refresh reply also marks the router as reachable.
							mIsOnline = true;
							msg.what = 106;
							msg.obj = reply_content;
							mHandler.sendMessage(msg);
						} else if ("get_hwinfo".equals(cmdtype)
								&& !"error".equals(info) && info != null) {
							msg.what = 109;
							msg.obj = reply_content;
							mHandler.sendMessage(msg);
						} else if ("system_upgra".equals(cmdtype)
								&& info != null && !"error".equals(info)) {
							msg.what = 31;
							msg.obj = reply_content;
							mHandler.sendMessage(msg);
						} else if ("get_upgradestate".equals(cmdtype)
								&& info != null && !"error".equals(info)) {
							msg.what = 32;
							msg.obj = reply_content;
							mHandler.sendMessage(msg);
						} else if ("getrouterinfo".equals(cmdtype)
								&& info != null && !"error".equals(info)) {
							msg.what = 48;
							msg.obj = reply_content;
							mHandler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					msg.what = 105;
					msg.obj = "返回的信息有误";
					mHandler.sendMessage(msg);
				}
			} else {
				msg.what = 0x0101;
				msg.obj = "未收到回复消息";
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Main-thread dispatcher for all results: reply codes from handleRecMsg, 15 from the
	 * router-state task, 20 and 22 from the version threads, 21 once a router version is known, 33
	 * and 40 as timeouts, and 41, 51 and 52 posted internally. Handler() without a Looper binds to
	 * the thread that creates this field, which is the activity's main thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Counts plugin entries whose state is "installed" and shows one more than that. Three
			// entries with two installed show 3.
			case 5:
				String content = (String) msg.obj;
				JSONObject obj1 = JSON.parseObject(content);
				JSONArray jsonArray1 = obj1.getJSONArray("info");
				int plugcount = 0;
				for (int i = 0; i < jsonArray1.size(); i++) {
					JSONObject detailObj = (JSONObject) jsonArray1.get(i);
					String state = detailObj.getString("state");
					if ("installed".equals(state)) {
						plugcount++;
					}
				}
				mPlugCount.setText(String.valueOf(plugcount + 1));
				break;
			case 1:
				SharedPreferences shared = getSharedPreferences("userInfo",
						MODE_PRIVATE);
				String skyId = shared.getString("skyId", "000");
				GetBindRouterInfo getBindRouterInfo = new GetBindRouterInfo();
				getBindRouterInfo.execute(skyId);
				break;
			// getversion reply: info holds a JSON string with version, new_version, an optional
			// update_info and syncflag. A missing syncflag becomes 0. new_version "no" means no
			// router update; any other value is kept as mNewRouterVersion.
			case 19:
				String version_info = (String) msg.obj;
				JSONObject jsinfo1 = JSON.parseObject(version_info);
				String version_info1 = jsinfo1.getString("info");
				JSONObject version_json = JSON.parseObject(version_info1);
				mVersion = version_json.getString("version");
				mNewVersion = version_json.getString("new_version");
				try {
					mUpdate_info = version_json.getString("update_info");
				} catch (Exception e) {
					mUpdate_info = null;
				}
				upgradeInfo upgradeinfo = new upgradeInfo();
				try {
					upgradeinfo.syncflag = version_json.getIntValue("syncflag");
				} catch (Exception e) {
					upgradeinfo.syncflag = 0;
				}
				if ("no".equals(mNewVersion)) {
					upgradeinfo.routerNeedGrade = false;
					mRouterNeedGrade = false;
				} else {
					upgradeinfo.routerNeedGrade = true;
					mRouterNeedGrade = true;
					mNewRouterVersion = mNewVersion;
				}
				if (mVersion.contains("V")) {
					String version = mVersion.substring(mVersion.indexOf("V"));
					mRouterVersionTxt.setText(version);
				}

				Message msg0 = Message.obtain();
				msg0.what = 21;
				msg0.obj = upgradeinfo;
				mHandler.sendMessage(msg0);
				break;
			// Router online state from GetRouterStateTimertask, either "0" or "1". An offline item
			// is added only if the newest item is not already one. An online item is added only
			// after a change from offline, because mPrevRouterStatus starts at 1 and becomes 0
			// only when an offline item is added. Example: the sequence 1, 0, 0, 1 adds offline
			// once, then online once.
			case 15:
				String state = (String) msg.obj;
				if ("0".equals(state)) {
					if (mNewsList.get(0).getType() != BINDED_ROUTER_OFFLINE) {
						addToFootprint(BINDED_ROUTER_OFFLINE);
						mCurrRouterStatus = 0;
						mPrevRouterStatus = mCurrRouterStatus;
					}
					mSpeed.setText("0.00 ");
				} else if ("1".equals(state)) {
					mCurrRouterStatus = 1;
					if (mCurrRouterStatus != mPrevRouterStatus
							&& mNewsList.get(0).getType() != BINDED_ROUTER_ONLINE) {
						addToFootprint(BINDED_ROUTER_ONLINE);
						mPrevRouterStatus = mCurrRouterStatus;
					}
				}

				mListAdapter.notifyDataSetChanged();
				break;
			// getwanspeed reply: info is a JSON string whose wanspeed value is shown as-is.
			case 16:
				content = (String) msg.obj;
				JSONObject speed_obj = JSON.parseObject(content);
				JSONObject speed_json = JSON.parseObject(speed_obj
						.getString("info"));
				String speed = speed_json.getString("wanspeed");
				mSpeed.setText(speed);
				break;
			case 20:
				updateVersionFootprint();
				break;
			// Version result. During the post-upgrade check it only restarts refresh. Otherwise it
			// adds a router-update item once or removes the first such item, and updates the
			// notice icon. It then maps syncflag: above 5 gives 0 (app upgrade), below 5 gives 1
			// (router upgrade), exactly 5 gives -1. The sync dialog appears only on the first
			// result after creation or after a home-key press or screen-on; those flags are then
			// cleared.
			case 21:
				upgradeinfo1 = (upgradeInfo) msg.obj;
				mIsObtainSync = true;
				if (mIsCheckUpgarde) {
					sendRefreshRequest();
				} else {
					if (upgradeinfo1.routerNeedGrade) {
						if (mNewsList != null) {
							boolean isAdd = false;
							for (int i = 0; i < mNewsList.size(); i++) {
								if (mNewsList.get(i).getType() == NEW_ROUTER_VERSION) {
									isAdd = true;
									break;
								}
							}
							if (!isAdd) {
								addToFootprint(NEW_ROUTER_VERSION);
							}
						}
					} else {
						if (mNewsList != null) {
							for (int i = 0; i < mNewsList.size(); i++) {
								if (mNewsList.get(i).getType() == NEW_ROUTER_VERSION) {
									mNewsList.remove(i);
									break;
								}
							}
						}
					}
					if (mNeedGrade || upgradeinfo1.routerNeedGrade) {
						mNotice.setVisibility(View.VISIBLE);
					} else {
						mNotice.setVisibility(View.GONE);
					}
					mListAdapter.notifyDataSetChanged();
					if (5 < upgradeinfo1.syncflag) {
						mSyncflag = 0;
					} else if (5 > upgradeinfo1.syncflag) {
						mSyncflag = 1;

					} else {
						mSyncflag = -1;
					}
					if ((mIsfirst || mIsPressHomeKey || mIsScreenOn)) {
						showSyncDialog(mSyncflag);
						mIsPressHomeKey = false;
						mIsScreenOn = false;
					}
				}
				break;
			// Forced app update: adds the app-version item and shows the non-cancelable update
			// dialog.
			case 22:
				updateVersionFootprint();
				showForceUpdateDialog();
				break;
			// system_upgra reply: "ok" starts upgrade-state polling. Any other info restarts the
			// refresh polling that was stopped when the upgrade began.
			case 31:
				try {
					JSONObject obj_update = JSONObject
							.parseObject((String) msg.obj);
					if (obj_update.getString("info").equals("ok")) {
						getUpgradeState();
					} else {
						sendRefreshRequest();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// get_upgradestate reply, acted on only after the user accepted a router upgrade.
			// States 0, 1 and 2 each remove the pending message 40. State 1 swaps in the
			// download-complete dialog and starts the delayed version check. State 2 keeps a
			// cancelable downloading dialog up. State 0 reports failure and restarts refresh.
			case 32:
				try {
					JSONObject obj_upgrade = JSONObject
							.parseObject((String) msg.obj);
					mUpgradeState = obj_upgrade.getIntValue("info");
					if (isUpgradeRouter) {
						String res;
						if (mUpgradeState == 1) {
							mHandler.removeMessages(40);
							hideWaitingDialog();
							mHandler.sendEmptyMessage(51);
							checkRouterUpgradeState();
						} else if (mUpgradeState == 2) {
							mHandler.removeMessages(40);
							if (waitingDialog == null
									|| !waitingDialog.isShowing()) {
								showWaitingDialog(R.string.downloading, true);
							}
						} else if (mUpgradeState == 0) {
							mHandler.removeMessages(40);
							hideWaitingDialog();
							res = "下载失败";
							Toast.makeText(MainActivity.this, res,
									Toast.LENGTH_SHORT).show();
							sendRefreshRequest();
						} else {
							res = "未知错误";
							Toast.makeText(MainActivity.this, res,
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Fires 8 s after the post-upgrade getversion was sent. It closes the wait dialog if
			// it is still up and restarts refresh.
			case 33:
				if (waitingDialog != null & waitingDialog.isShowing()) {
					hideWaitingDialog();
					sendRefreshRequest();
				}
				break;
			case 34:
				hideWaitingDialog();
				updateApp();
				break;
			// Posted 40 s after each upgrade-state request. A reply handled in case 32 removes it
			// first, so it only shows when no reply came.
			case 40:
				Toast.makeText(MainActivity.this, "没有收到下载状态回复",
						Toast.LENGTH_SHORT).show();
				break;
			// Fallback SSID label from the routerinfo preferences, skipped when the stored value
			// is empty or "unknow".
			case 41:
				SharedPreferences sp = getSharedPreferences("routerinfo",
						MODE_PRIVATE);
				String ssid = sp.getString("ssid", "");
				if (!"".equals(ssid) && !"unknow".equals(ssid)) {
					mUsername.setText(ssid);
				}
				break;
			case 48:
				content = (String) msg.obj;
				parseRouterInfo(content);
				break;
			// Shows the non-cancelable download-complete dialog, which message 33 later closes.
			case 51:
				showWaitingDialog(R.string.router_download_complete, false);
				break;
			// Names of completed downloads from parseRefreshData. Each becomes a newest-first item
			// under the same 30-item cap as addToFootprint.
			case 52:
				ArrayList<String> arrarlist = (ArrayList<String>) msg.obj;
				for (int i = 0; i < arrarlist.size(); i++) {
					News item1 = new News();
					item1.setContent("<<" + arrarlist.get(i) + ">>" + "已下载完成");
					item1.setFlag(false);
					item1.setType(VIDEO_DOWNLOAD_COMPLETE_TYPE);
					item1.setTime("刚刚");
					item1.setReceiveTime(System.currentTimeMillis());
					if (mNewsList != null && mNewsList.size() >= 30) {
						mNewsList.remove(29);
					}
					mNewsList.add(0, item1);
				}
				mListAdapter.notifyDataSetChanged();
				break;
			case 102:
				Log.d(TAG, "handle userdevice msg ");
				content = (String) msg.obj;
				JSONObject obj = JSON.parseObject(content);
				JSONArray jsonArray = obj.getJSONArray("info");
				Log.d(TAG, "parseUserDeviceInfo jsonArray:"
						+ jsonArray.toString());
				jsonArray.size();
				break;
			// refresh reply, applied by parseRefreshData.
			case 106:
				content = (String) msg.obj;
				parseRefreshData(content);
				break;
			case 109:
				content = (String) msg.obj;
				JSONObject hardware_obj = JSON.parseObject(content);
				JSONObject hardwaren_json = JSON.parseObject(hardware_obj
						.getString("info"));
				try {
					String model = hardwaren_json.getString("model");
					String caliber = hardwaren_json.getString("caliber");
				} catch (Exception e) {
					e.printStackTrace();
				}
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

	private void intPushConnector() {
		Connector.getConnector().setContext(this.getApplicationContext());
		Connector.getConnector().setListener(handMessage, this);
		Connector.getConnector().initConnector();
		Connector.getConnector().startConnector();
	}

	private void getAppInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cmdtype", "viewipk");
		map.put("object", "ipk");
		final String toBeSendMsg = JsonConvertUtil.beanToJsonStr(map);
		Log.i(TAG, "toBeSendMsg getAppInfo===>" + toBeSendMsg);
		Thread infothread = new Thread() {

			@Override
			public void run() {
				mBindApi.sendMessage2BindRouter(mSkyId, String.valueOf(mUserId),
						toBeSendMsg, "router");
			}
		};
		infothread.start();
	}

	Runnable updatetimRunnable = new Runnable() {

		@Override
		public void run() {
			updateTime();
			mHandler.postDelayed(this, 60000);
		}
	};

	/**
	 * Rewrites each item's display time from its receive time. Under 60 s it shows the 刚刚 text;
	 * from 60 s to 3,600 s it shows whole minutes, so 150,000 ms gives 2. Anything older, or a
	 * receive time later than now, shows HH:mm:ss.
	 */
	private void updateTime() {
		long currenttime = System.currentTimeMillis();
		if (mNewsList == null || mNewsList.size() == 0) {
			return;
		}
		for (int i = 0; i < mNewsList.size(); i++) {
			if (currenttime >= mNewsList.get(i).getReceiveTime()
					&& (currenttime - mNewsList.get(i).getReceiveTime()) < 60000) {
				mNewsList.get(i).setTime("刚刚");
			} else if (currenttime > mNewsList.get(i).getReceiveTime()
					&& (currenttime - mNewsList.get(i).getReceiveTime()) >= 60000
					&& (currenttime - mNewsList.get(i).getReceiveTime()) <= 3600000) {

				long min = (currenttime - mNewsList.get(i).getReceiveTime())
						/ 60000;
				mNewsList.get(i).setTime(String.valueOf(min) + "分钟前");
			} else {
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
				Date receiveDate = new Date(mNewsList.get(i).getReceiveTime());
				String str = formatter.format(receiveDate);
				mNewsList.get(i).setTime(str);
			}
		}
		mListAdapter.notifyDataSetChanged();
	}

	/**
	 * Adapter over mNewsList. Rows reuse convertView and its ViewHolder, so each call sets every
	 * visible field again, including the arrow's visibility.
	 */
	private class NewsAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public NewsAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mNewsList != null ? mNewsList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mNewsList != null ? mNewsList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.news_item, parent,
						false);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.content);
				viewHolder.icon = (ImageView) convertView
						.findViewById(R.id.icon);
				viewHolder.right = (ImageView) convertView
						.findViewById(R.id.right);
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.time);
				viewHolder.line = (ImageView) convertView.findViewById(R.id.connect_line1);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (viewHolder != null) {
				if (mNewsList != null && mNewsList.get(position) != null) {
					viewHolder.content.setText(mNewsList.get(position)
							.getContent());
					viewHolder.time
							.setText(mNewsList.get(position).getTime());

					// The right arrow marks items that react to a tap (flag true).
					if (mNewsList.get(position).getFlag()) {
						viewHolder.right.setVisibility(View.VISIBLE);
					} else {
						viewHolder.right.setVisibility(View.INVISIBLE);
					}
				}
				viewHolder.line.setImageResource(R.drawable.connect_line);
			}
			return convertView;
		}

		class ViewHolder {
			TextView content;
			ImageView icon;
			ImageView line;
			ImageView right;
			TextView time;
			ImageView notice;
		}

	}

	/**
	 * Schedules RefreshTimerTask on mRefreshTimer, replacing any previous task but reusing the
	 * timer. The period is 5 s on the LAN and 15 s otherwise. The first run is immediate only
	 * while mIsfirst is set; otherwise it comes after 3 s. Scheduling happens on a new thread, so
	 * it may finish after this method returns.
	 */
	private void sendRefreshRequest() {
		Thread infothread = new Thread() {

			@Override
			public void run() {
				if (mRefreshTimer == null) {
					mRefreshTimer = new Timer();
				}
				if (mRefreshTimer != null) {
					if (mRefreshTimerTask != null) {
						mRefreshTimerTask.cancel();
					}
					mRefreshTimerTask = new RefreshTimerTask();
					if (MyApplication.isConnectLan) {
						if (mIsfirst) {
							mRefreshTimer.schedule(mRefreshTimerTask, 0, 5000);
						} else {
							mRefreshTimer
									.schedule(mRefreshTimerTask, 3000, 5000);
						}
					} else {
						if (mIsfirst) {
							mRefreshTimer
									.schedule(mRefreshTimerTask, 0, 15000);
						} else {
							mRefreshTimer.schedule(mRefreshTimerTask, 3000,
									15000);
						}
					}
				}
			}
		};
		infothread.start();
	}

	/**
	 * Runs on the timer thread and only sends the refresh command. The reply arrives later through
	 * handleRecMsg as message 106.
	 */
	class RefreshTimerTask extends TimerTask {

		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("cmdtype", "refresh");
			String toBeSendMsg = JsonConvertUtil.beanToJsonStr(map);
			Log.e(TAG, "toBeSendMsg===>" + toBeSendMsg);
			mBindApi.sendMessage2BindRouter(mSkyId, String.valueOf(mUserId),
					toBeSendMsg, "router");
		}

	}

	/**
	 * Applies a refresh reply on the main thread. It adds event items, updates speed, free space
	 * and device count, and hands completed-download names to message 52. newuser_access must be
	 * numeric text and wan_status must be present, or this throws. Optional fields sit in their
	 * own try blocks, so their absence is ignored.
	 */
	void parseRefreshData(String content) {
		JSONObject obj = JSON.parseObject(content);
		String content_info = obj.getString("info");
		if (content_info == null || "error".equals(content_info)) {
			return;
		}
		JSONObject info_obj = JSON.parseObject(content_info);
		mNewcout = Integer.valueOf(info_obj.getString("newuser_access"));
		String wan_status = info_obj.getString("wan_status");
		int usb_avail = info_obj.getIntValue("usb_avail");
		int user_num = info_obj.getIntValue("user_num");
		try {
			String complete_task = info_obj.getString("complete_task");
			JSONArray complete_task_json_araay = JSON.parseArray(complete_task);
			// The list is reused across refreshes, and the list itself, not a copy, is passed in
			// message 52.
			mCompleteNamesArry.clear();
			if (complete_task_json_araay != null) {
				for (int i = 0; i < complete_task_json_araay.size(); i++) {
					JSONObject complete_task_obj = (JSONObject) complete_task_json_araay
							.get(i);
					String name = complete_task_obj.getString("name");
					// Names are cut to 16 characters; a 20-character name keeps its first 16.
					if (name.length() >= 16) {
						name = name.substring(0, 16);
					}
					mCompleteNamesArry.add(name);
					Log.d(TAG, "name:" + name);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Values 1, 2 and 3 each show their own storage warning toast. Any other value cancels
			// a warning still on screen.
			int device_abnormal = info_obj.getIntValue("device_abnormal");
			if (device_abnormal == 1) {
				String showtxt = getResources().getString(
						R.string.sd_abnormal);
				showToast(showtxt);
			} else if (device_abnormal == 2) {
				String showtxt = getResources().getString(R.string.u_abnormal);
				showToast(showtxt);

			} else if (device_abnormal == 3) {
				String showtxt = getResources().getString(
						R.string.all_abnormal);
				showToast(showtxt);
			} else {
				cancelToast();
			}
		} catch (Exception e) {

		}
		int usb_no_space = 0;
		try {
			usb_no_space = info_obj.getIntValue("usb_no_space");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A non-zero new-device count adds an item on every refresh that reports it.
		if (mNewcout != 0) {
			addToFootprint(NEW_ACCESS_TYPE);
		}
		// Disconnect adds an item only if the newest item is not already one, and it zeroes the
		// speed label.
		if (wan_status.equals("disconnect")) {
			mCurrentStaus = "disconnect";
			if (mNewsList != null
					&& mNewsList.get(0).getType() != NETWORK_DISCONNECT_TYPE) {
				addToFootprint(NETWORK_DISCONNECT_TYPE);
			}
			mPrevStatus = mCurrentStaus;
			mSpeed.setText("0.00 ");
		} else {
			mCurrentStaus = "connect";
			if (!mCurrentStaus.equals(mPrevStatus)) {
				addToFootprint(NETWORK_CONNECT_TYPE);
			}
			mPrevStatus = mCurrentStaus;
			// When connected, wan_status goes into the speed label minus its last four characters,
			// so a 9-character value shows its first 5. A value shorter than four characters
			// throws here.
			mSpeed.setText(wan_status.substring(0, wan_status.length() - 4));
		}
		// Adds a download-paused item on every refresh that reports it, without checking the list.
		if (usb_no_space == 1) {
			addToFootprint(DOWNLOAD_PAUSE);
		}
		mListAdapter.notifyDataSetChanged();
		// Free space arrives in MB. Above 1024 it shows GB with one decimal, so 1536 gives
		// "1.5GB", while exactly 1024 stays "1024MB".
		if (usb_avail > 1024) {
			DecimalFormat df2 = new DecimalFormat("###.0");
			double temp1 = usb_avail / 1024.0;
			mFreeSpace = df2.format(temp1);
			mFreeSpaceTxt.setText(mFreeSpace + "GB");

		} else {
			mFreeSpace = String.valueOf(usb_avail);
			mFreeSpaceTxt.setText(mFreeSpace + "MB");
		}

		mDeviceCount.setText(String.valueOf(user_num));
		// Message 52 is sent only when at least one completed name was read.
		if (mCompleteNamesArry == null || mCompleteNamesArry.size() == 0) {
			return;
		}
		Message msg = Message.obtain();
		msg.what = 52;
		msg.obj = mCompleteNamesArry;
		mHandler.sendMessage(msg);
	}

	/**
	 * Not cancelable, so the user must either exit, which ends the whole process, or open
	 * ProgressDialogActivity.
	 */
	private void showForceUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.force_update_promote);
		builder.setIconAttribute(android.R.attr.alertDialogIcon);
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.dialog_exit,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						mApplication.AppExit();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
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
	 * One ProgressDialog is reused. Its message and cancelability change only while it is not
	 * showing, so a call while it is up keeps the current text.
	 */
	private void showWaitingDialog(int resId, boolean isCancelable) {
		if (waitingDialog == null) {
			waitingDialog = new ProgressDialog(this);
		}
		if (!waitingDialog.isShowing()) {
			waitingDialog.setMessage(getResources().getText(resId));
			waitingDialog.setCancelable(isCancelable);
			waitingDialog.show();
		}
	}

	private void hideWaitingDialog() {
		if (waitingDialog != null) {
			waitingDialog.dismiss();
		}
	}

	private void getCurrentRouterInfo() {
		if (HttpUtil.isNetWorkAvilable(this)) {
			String wserviceName = Context.WIFI_SERVICE;
			WifiManager wm = (WifiManager) getSystemService(wserviceName);
			WifiInfo info = wm.getConnectionInfo();
			int osVersion = Integer.valueOf(Build.VERSION.SDK);
			if (info != null) {
				String ssid = info.getSSID();
				if (CommonUtil.getIsWifiNetWorkType(getApplicationContext())) {
					mSsid = ssid;
					// Android 4.2+ wraps the SSID in double quotes
					if (osVersion >= 17 && mSsid != null
							&& mSsid.startsWith("\"") && mSsid.endsWith("\"")) {
						mSsid = mSsid.substring(1, mSsid.length() - 1);
					}
				} else {
					mSsid = "非WiFi网络";
				}
			}
		} else {
			mSsid = "未连接";
		}
		mUsername.setText(mSsid);
	}

	/**
	 * Every button first requires a network. Most destinations also require login and a bound
	 * router; otherwise a toast explains. Plugins use request 101 and settings use 103, so
	 * onActivityResult can update the plugin count and version.
	 */
	@Override
	public void onClick(View v) {
		Log.e("-----", mIsLogin + "---" + MyApplication.isBindedRouter);
		Intent intent = new Intent();
		if (!HttpUtil.isNetWorkAvilable(this)) {
			Toast.makeText(this, R.string.network_no_avilable, Toast.LENGTH_SHORT).show();
			return;
		}
		switch (v.getId()) {
		case R.id.down_cloud:
			if (!HttpUtil.isNetWorkAvilable(this)) {
				Toast.makeText(this, R.string.network_no_avilable,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Opening the download menu pauses home polling and starts both download fragments'
			// requests. The menu's close listener undoes this.
			mHandler.removeCallbacks(updatetimRunnable);
			stopSendRefresh();
			stopGetRouterState();
			DownloadingFragment fragment1 = (DownloadingFragment) getSupportFragmentManager()
					.getFragments().get(1);
			fragment1.startDataRequest();
			DownloadedFragment fragment2 = (DownloadedFragment) getSupportFragmentManager()
					.getFragments().get(2);
			fragment2.startDataRequest();
			toggle();
			break;
		case R.id.device_layout:
		case R.id.device_count:
		case R.id.smart_device:
			if (mIsLogin && MyApplication.isBindedRouter) {
				intent.setClass(getApplicationContext(),
						UserManagementActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.login_and_bind, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.plug_layout:
		case R.id.plug_count:
		case R.id.application_plug:
			if (mIsLogin && MyApplication.isBindedRouter) {
				intent.setClass(getApplicationContext(), PlugActivity.class);
				startActivityForResult(intent, 101);
			} else {
				Toast.makeText(this, R.string.login_and_bind, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.free_space_layout:
		case R.id.avail_space:
		case R.id.free_space:
			String address = CommonUtil.getGatewayAddress(getApplicationContext());
			if (address == null) {
				Toast.makeText(getApplicationContext(), "未搜索到局域网共享盘，请检查网络", Toast.LENGTH_SHORT).show();
			} else {
				intent.setClass(getApplicationContext(),
						SambaFileBrowserActivity.class);
				intent.putExtra("sambaPath", address);
				startActivity(intent);
			}
			break;
		case R.id.wifi_icon:
			intent.setClass(getApplicationContext(), AccountActivity.class);
			startActivity(intent);
			break;
		case R.id.advanced_setting_layout:
		case R.id.version:
		case R.id.advanced_setting:
		case R.id.notice:
			if (mIsLogin && MyApplication.isBindedRouter) {
				intent.putExtra("version", mVersion);
				intent.putExtra("apkneedupdate", mNeedGrade);
				if (mNewRouterVersion != null) {
					intent.putExtra("new_routerversion", mNewRouterVersion);
				}
				intent.putExtra("routerneedupdate", mRouterNeedGrade);
				if (mUpdate_info != null) {
					intent.putExtra("update_info", mUpdate_info);
				}
				intent.setClass(getApplicationContext(),
						RouterManagementActivity.class);
				startActivityForResult(intent, 103);
			} else {
				Toast.makeText(this, R.string.login_and_bind, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}
	}

	private void getRouterHardWareInfo() {
		Thread hardwareinfothread = new Thread() {

			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("cmdtype", "get_hwinfo");
				final String toBeSendMsg = JsonConvertUtil.beanToJsonStr(map);
				Log.i(TAG, "toBeSendMsg===>" + toBeSendMsg);
				mBindApi.sendMessage2BindRouter(mSkyId, String.valueOf(mUserId),
						toBeSendMsg, "router");
			}
		};
		hardwareinfothread.start();
	}

	/**
	 * Called by the push connector once login to the push server finishes. Only then is
	 * SmartRouterService bound and the first plugin and SSID requests sent.
	 */
	@Override
	public void loginPushServerCompleted() {
		Log.d(TAG, "loginPushServerCompleted");

		Intent service = new Intent(this, SmartRouterService.class);
		bindService(service, new SmartRouterServiceConn(), BIND_AUTO_CREATE);
		getAppInfo();
		sendRequestForSSID();
	}

	/**
	 * A new connection clears mIsCheckUpgarde before asking for the router version, so the result
	 * is not taken for the post-upgrade check.
	 */
	private class SmartRouterServiceConn implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			SmartRouterService.MyBinder binder = (SmartRouterService.MyBinder) service;
			mSmartRouterService = binder.getService();
			mIsCheckUpgarde = false;
			mSmartRouterService.getVersion(false);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

	}

	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			SmartRouterService.MyBinder binder = (SmartRouterService.MyBinder) service;
			mSmartRouterService = binder.getService();
			Log.v(TAG, "onServiceConnected");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.v(TAG, "onServiceDisconnected");
		}

	};

	/**
	 * Polls the router's upgrade state while mUpgradeState is 2, arming the 40 s no-reply message
	 * 40 with each request. Once the state is 1 or 0, it cancels itself and its timer.
	 */
	class MyTimertask extends TimerTask {

		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("cmdtype", "get_upgradestate");
			final String toBeSendMsg = JsonConvertUtil.beanToJsonStr(map);
			Log.d(TAG, "mUpgradeState:" + mUpgradeState);
			if (mUpgradeState == 2) {
				Log.i(TAG, "toBeSendMsg===>" + toBeSendMsg);
				mHandler.sendEmptyMessageDelayed(40, 40 * 1000);
				mBindApi.sendMessage2BindRouter(mSkyId,
						String.valueOf(mUserId), toBeSendMsg, "router");
			} else if (mUpgradeState == 1 || mUpgradeState == 0) {
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				if (mTimerTask != null) {
					mTimerTask.cancel();
					mTimerTask = null;
				}
			}

		}

	}

	public static void isNetworkAvailable(final Handler handler, final int timeout) {
		new Thread() {
			@Override
			public void run() {
			}
		}.start();
	}

	/**
	 * Reads results from the plugin screen (request 101, result 20: new plugin count) and the
	 * router-management screen (request 103, result 21: router version, bind state, uninstall flag
	 * and router update flag). A router that is no longer bound brings up the bind prompt. An
	 * uninstall resets free space to 0MB.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (101 == requestCode) {
			if (null != data && 20 == resultCode) {
				Bundle bundle = data.getExtras();
				String ipk_count = bundle.getString("ipk_count");
				mPlugCount.setText(ipk_count);
			}
		} else if (103 == requestCode) {
			if (null != data && resultCode == 21) {
				Bundle bundle = data.getExtras();
				mVersion = bundle.getString("router_version");
				mNeedGetRouterVersion = bundle
						.getBoolean("need_get_routerversion");
				MyApplication.isBindedRouter = bundle
						.getBoolean("is_binded_router");
				mIsUninstalled = bundle.getBoolean("is_uninstall");
				if (mVersion != null && mVersion.contains("V")) {
					String version = mVersion
							.substring(mVersion.indexOf("V"));
					mRouterVersionTxt.setText(version);
				}
				// When the management screen asks for it, the router version is requested again as
				// a normal check.
				if (mNeedGetRouterVersion && mSmartRouterService != null) {
					mIsCheckUpgarde = false;
					mSmartRouterService.getVersion(mNeedGetRouterVersion);
				}
				if (!MyApplication.isBindedRouter) {
					showAlertDialog(MyApplication.isBindedRouter);
				}
				mRouterNeedGrade = bundle.getBoolean("routerneedupdate");
				if (mIsUninstalled) {
					mFreeSpaceTxt.setText("0MB");
				}
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Background startup check of the app version against the HTTP version file. A positive
	 * compareVersion result marks an update; a failed comparison leaves 0, meaning none. The
	 * server data is saved to the upgradeinfo preferences. Message 22 (forced) or 20 (optional) is
	 * sent only when an update exists.
	 */
	class CheckForceUpdateThread extends Thread {

		@Override
		public void run() {
			VersionInfo versioninfo = HttpUtil
					.getVersionInfo(" http://apk-server.example/nj_apk/version_routerpie.properties");
			String appVersion = CommonUtil.getAppVersionName(getApplicationContext());
			Log.i(TAG,
					String.format(
							"version on server:%s, local version:%s, isForceUpdate:%s",
							versioninfo.version, appVersion,
							versioninfo.isforceupdate));
			Log.d(TAG, "size %s:" + versioninfo.size);
			Log.d(TAG, "modifi_content %s:" + versioninfo.modifi_content);

			// Without a local version or a server version there is nothing to compare, so no flags
			// change and no message is sent.
			if (TextUtils.isEmpty(appVersion) || versioninfo.version == null) {
				return;
			}
			int res = 0;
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
			mIsForceUpdate = "1".equals(versioninfo.isforceupdate);
			Log.d(TAG, "CheckForceUpdateThread mNeedGrade:" + mNeedGrade);
			Log.d(TAG, "mIsForceUpdate:" + mIsForceUpdate);
			SharedPreferences sp = getSharedPreferences("upgradeinfo",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("apkversion", versioninfo.version);
			editor.putString("apksize", versioninfo.size);
			editor.putString("modifycontent", versioninfo.modifi_content);
			editor.putBoolean("forceupdate", mIsForceUpdate);
			editor.commit();

			Message msg = Message.obtain();
			if (mNeedGrade) {
				if (mIsForceUpdate) {
					msg.obj = versioninfo.isforceupdate;
					msg.what = 22;
					mHandler.sendMessage(msg);
				} else {
					msg.what = 20;
					mHandler.sendMessage(msg);
				}
			}

		}
	}

	/**
	 * The same check, rerun from onResume after a home-key press or screen-on. It never sends 22,
	 * only 20 when an update exists, so no forced dialog comes from here.
	 */
	class CheckVersionThread extends Thread {

		@Override
		public void run() {
			VersionInfo versioninfo = HttpUtil
					.getVersionInfo(" http://apk-server.example/nj_apk/version_routerpie.properties");
			String appVersion = CommonUtil.getAppVersionName(getApplicationContext());
			Log.i(TAG,
					String.format("version on server:%s, local version:%s",
							versioninfo.version, appVersion));

			if (TextUtils.isEmpty(appVersion) || versioninfo.version == null) {
				return;
			}
			int res = 0;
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
			Log.i(TAG, String.format("if update: %b", mNeedGrade));
			mIsForceUpdate = "1".equals(versioninfo.isforceupdate);
			SharedPreferences sp = getSharedPreferences("upgradeinfo",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("apkversion", versioninfo.version);
			editor.putString("apksize", versioninfo.size);
			editor.putString("modifycontent", versioninfo.modifi_content);
			editor.putBoolean("forceupdate", mIsForceUpdate);
			editor.commit();

			if (mNeedGrade) {
				Message msg = Message.obtain();
				msg.obj = mNeedGrade;
				msg.what = 20;
				mHandler.sendMessage(msg);
			}

		}
	}

	class DownloadThread extends Thread {

		@Override
		public void run() {
			if (mNeedGrade) {
				Log.i(TAG, "===>need to download");
				boolean sdCardExist = Environment.getExternalStorageState()
						.equals(android.os.Environment.MEDIA_MOUNTED);
				if (sdCardExist) {
					downloadPath = Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ File.separator
							+ "RouterPie.apk";
				} else {
					downloadPath = getCacheDir().getAbsolutePath()
							+ File.separator + "RouterPie.apk";

				}
				try {
					mHttpDownloadUtil
							.downloadFile(
									"http://apk-server.example/nj_apk/RouterPie.apk ",
									downloadPath);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Shows the sync prompt for flag 0 (app) or 1 (router); -1 shows nothing. The dialog and its
	 * buttons are built once and reused; only the message is reset on each call, and an already
	 * visible dialog is not shown again. Accepting a router upgrade sets mUpgradeState to 2, stops
	 * refresh and router-state polling, and sends system_upgra, whose reply is message 31.
	 */
	private void showSyncDialog(final int syncflag) {
		if (syncflag != -1) {
			if (mSnycDialog == null) {
				mSnycDialog = new AlertDialog.Builder(this)
						.setIconAttribute(android.R.attr.alertDialogIcon)
						.setPositiveButton(R.string.upgrade_present,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (syncflag == 0) {
											Intent intent = new Intent();
											intent.setClass(
													getApplicationContext(),
													ProgressDialogActivity.class);
											startActivity(intent);
										} else {
											isUpgradeRouter = true;
											mUpgradeState = 2;
											stopSendRefresh();
											stopGetRouterState();
											sendRouterUpdateRequest();
										}

									}
								})
						.setNegativeButton(R.string.use,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create();
			}
			if (syncflag == 0) {
				mSnycDialog.setMessage(getResources().getText(
						R.string.app_upgrade));
			} else if (syncflag == 1) {
				mSnycDialog.setMessage(getResources().getText(
						R.string.router_upgrade));
			}

			if (!mSnycDialog.isShowing()) {
				mSnycDialog.show();
			}

		}

	}

	private void updateApp() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		Log.d(TAG, "downLoadCompleted downloadPath:" + downloadPath);
		intent.setDataAndType(Uri.fromFile(new File(downloadPath)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Sends system_upgra on a new thread; the reply arrives as message 31.
	 */
	private void sendRouterUpdateRequest() {
		Thread Routerupdatethread = new Thread() {

			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("cmdtype", "system_upgra");
				final String toBeSendMsg = JsonConvertUtil.beanToJsonStr(map);
				Log.i(TAG, "toBeSendMsg===>" + toBeSendMsg);
				mBindApi.sendMessage2BindRouter(mSkyId,
						String.valueOf(mUserId), toBeSendMsg, "router");
			}
		};
		Routerupdatethread.start();

	}

	/**
	 * Schedules MyTimertask to start after 1 s and repeat every 2 s on the LAN or every 10 s
	 * otherwise. It replaces any previous task on the shared mTimer.
	 */
	private void getUpgradeState() {
		Thread downloadedthread = new Thread() {

			@Override
			public void run() {
				if (mTimer == null) {
					mTimer = new Timer();
				}
				if (mTimer != null) {
					if (mTimerTask != null) {
						mTimerTask.cancel();
					}
					mTimerTask = new MyTimertask();
					if (MyApplication.isConnectLan) {
						mTimer.schedule(mTimerTask, 1000, 2000);
					} else {
						mTimer.schedule(mTimerTask, 1000, 10000);
					}

				}
			}
		};
		downloadedthread.start();
	}

	/**
	 * Waits 190 s on its own thread, then asks for the router version with mIsCheckUpgarde set, so
	 * message 21 only restarts refresh. It also arms message 33 to close the dialog 8 s later.
	 */
	private void checkRouterUpgradeState() {
		Thread RouterVersionthread = new Thread() {

			@Override
			public void run() {
				try {
					Thread.sleep(190000);
					Log.d(TAG, "Thread.sleep");
					Map<String, String> map = new HashMap<String, String>();
					map.put("cmdtype", "getversion");
					final String toBeSendMsg = JsonConvertUtil
							.beanToJsonStr(map);
					Log.i(TAG, "toBeSendMsg===>" + toBeSendMsg);

					mIsCheckUpgarde = true;
					mBindApi.sendMessage2BindRouter(mSkyId,
							String.valueOf(mUserId), toBeSendMsg, "router");

					mHandler.sendEmptyMessageDelayed(33, 8000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		RouterVersionthread.start();

	}

	/**
	 * One Toast is reused, so repeated refreshes replace its text instead of queuing new toasts.
	 * Duration 0 is LENGTH_SHORT.
	 */
	public void showToast(String text) {
		if (mToast == null) {
			mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(0);
		}
		mToast.show();
	}

	public void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

	/**
	 * Adds the app-version item at most once, then matches the notice icon to both update flags.
	 */
	private void updateVersionFootprint() {
		if (mNewsList != null) {
			boolean isAdd = false;
			for (int i = 0; i < mNewsList.size(); i++) {
				if (mNewsList.get(i).getType() == NEW_APP_VERSION) {
					isAdd = true;
					break;
				}
			}
			if (!isAdd) {
				addToFootprint(NEW_APP_VERSION);
			}
		}
		mListAdapter.notifyDataSetChanged();
		if (mNeedGrade || mRouterNeedGrade) {
			mNotice.setVisibility(View.VISIBLE);
		} else {
			mNotice.setVisibility(View.GONE);
		}
	}

	/**
	 * Popup for one download item, created once at the root view's width and reused. Status 1
	 * offers stop; statuses 3, 5 and 6 offer start. For other statuses the label keeps its earlier
	 * text, and a tap sends no pause or resume. Each action runs through DownloadCmdWorker and
	 * then requests fresh downloading info.
	 */
	@Override
	public void showPopupWindows(final DownloadItemInfo item) {
		super.showPopupWindows(item);
		View view;
		if (popupWindow == null) {
			view = View.inflate(this, R.layout.download_delete_dialog, null);
			popupWindow = new PopupWindow(view, mRootView.getWidth(),
					getResources().getDimensionPixelOffset(
							R.dimen.length_popup_height));
		} else {
			view = popupWindow.getContentView();
		}
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView pause = (TextView) view.findViewById(R.id.stop);
		TextView delete = (TextView) view.findViewById(R.id.delete);
		title.setText(item.name);
		switch (item.status) {
		case 1:
			pause.setText("停止下载任务");
			break;
		case 3:
		case 5:
		case 6:
			pause.setText("开始下载任务");
			break;
		}

		pause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				new DownloadCmdWorker(new Runnable() {
					public void run() {
						switch (item.status) {
						case 1:
							DownloadCmdProcessor.getInstance().downloadPause(
									String.valueOf(item.downloadId));
							break;
						case 3:
						case 5:
						case 6:
							DownloadCmdProcessor.getInstance().downloadResume(
									String.valueOf(item.downloadId));
							break;
						}
						DownloadCmdProcessor.getInstance().getDownloadingInfo();
					}
				}).doWork();
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				new DownloadCmdWorker(new Runnable() {
					public void run() {
						DownloadCmdProcessor.getInstance().downloadDelete(
								String.valueOf(item.downloadId));
						DownloadCmdProcessor.getInstance().getDownloadingInfo();
					}
				}).doWork();
			}

		});
		// The background, focus and outside-touch settings let the popup close on a tap outside it
		// or on back.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Asks for the 2.4g radio settings; the reply comes back as message 48 and sets the SSID
	 * label.
	 */
	private void sendRequestForSSID() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cmdtype", "getrouterinfo");
		map.put("object", "2.4g");
		final String toBeSendMsg = JsonConvertUtil.beanToJsonStr(map);

		Thread infothread = new Thread() {

			@Override
			public void run() {
				mBindApi.sendMessage2BindRouter(mSkyId,
						String.valueOf(mUserId), toBeSendMsg, "router");
			}
		};
		infothread.start();
	}

	/**
	 * A real SSID is shown and stored in routerinfo for message 41 to reuse. An empty or "unknow"
	 * SSID falls back to the stored value through message 41.
	 */
	private void parseRouterInfo(String content) {
		if (content != null) {
			try {
				JSONObject obj = JSON.parseObject(content);
				JSONObject objinfo = obj.getJSONObject("info");
				String ssid = objinfo.getString("ssid");
				String pwd = objinfo.getString("key");
				String channel = objinfo.getString("channel");
				SharedPreferences sp = getSharedPreferences("routerinfo",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				if ("".equals(ssid) || "unknow".equals(ssid)) {
					mHandler.sendEmptyMessage(41);
				} else {
					mUsername.setText(ssid);
					editor.putString("ssid", ssid);
					editor.commit();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds an item of the given type with the current time and a fixed text, then inserts it
	 * first. With 30 items, the one at index 29 is removed first, so the list stays at 30. Flag
	 * true marks items that react to a tap.
	 */
	private void addToFootprint(int type) {
		News item1 = new News();
		item1.setTime("刚刚");
		item1.setType(type);
		item1.setReceiveTime(System.currentTimeMillis());
		switch (type) {
		case NEW_ACCESS_TYPE:
			item1.setContent("有" + mNewcout + "台新设备连接，点击查看");
			item1.setFlag(true);
			break;
		case DOWNLOAD_COMPLETE_TYPE:
			item1.setContent("共享文件下载已完成，快去手机router文件夹下看看吧");
			item1.setFlag(true);
			break;
		case UPLOAD_COMPLETE_TYPE:
			item1.setContent("恭喜，文件已上传完成！");
			item1.setFlag(false);
			break;
		case VIDEO_DOWNLOAD_COMPLETE_TYPE:
			break;
		case NETWORK_DISCONNECT_TYPE:
			item1.setContent("外网连接中断！");
			item1.setFlag(false);
			break;
		case BINDED_ROUTER_OFFLINE:
			item1.setContent("绑定的路由器不在线！");
			item1.setFlag(false);
			break;
		case NETWORK_CONNECT_TYPE:
			item1.setContent("外网连接已恢复正常！");
			item1.setFlag(false);
			break;
		case NEW_APP_VERSION:
			item1.setContent("您的路由派APP有新版本可以更新");
			item1.setFlag(true);
			break;
		case NEW_ROUTER_VERSION:
			item1.setContent("您的路由器有新软件版本可以更新");
			item1.setFlag(true);
			break;
		case DOWNLOAD_PAUSE:
			item1.setContent("存储空间不足，下载已暂停！");
			item1.setFlag(false);
			break;
		case BINDED_ROUTER_ONLINE:
			item1.setContent("绑定的路由器已在线！");
			item1.setFlag(false);
			break;
		}
		if (mNewsList != null && mNewsList.size() >= 30) {
			mNewsList.remove(29);
		}
		mNewsList.add(0, item1);
	}

	private long mStarttime = 0l;

	/**
	 * Sends the formatted router MAC as devId to the notify endpoint on a background thread. It
	 * records the time afterwards for onResume's ten-hour check.
	 */
	private void notifyServer() {
		Thread notifyThread = new Thread() {
			@Override
			public void run() {
				HttpUtil.sendGetRequest("http://notify-server.example/tvpai/routerStateNotify"
						+ "?devId=" + mMacStr);
				mStarttime = System.currentTimeMillis();
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				super.run();
			}
		};
		notifyThread.start();
	}

	class SpeedTimerTask extends TimerTask {

		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("cmdtype", "getwanspeed");
			final String toBeSendMsg = JsonConvertUtil.beanToJsonStr(map);
			Log.i(TAG, "toBeSendMsg===>" + toBeSendMsg);
			mBindApi.sendMessage2BindRouter(mSkyId,
					String.valueOf(mUserId), toBeSendMsg, "router");
		}

	}

	/**
	 * Router online state for message 15: -1 unknown, 0 offline, 1 online. The previous state
	 * starts at 1, so the first online report adds nothing.
	 */
	private int mCurrRouterStatus = -1;
	private int mPrevRouterStatus = 1;

	/**
	 * Starts router-state polling at once, then every 10 s, from a new thread. A new Timer is made
	 * only when no task exists, which is the case after stopGetRouterState cleared both.
	 */
	private void getRouterState() {
		Thread getRouterStatethread = new Thread() {

			@Override
			public void run() {
				if (mGetRouterStateTimertask == null) {
					mGetRouterStateTimer = new Timer();
				}
				if (mGetRouterStateTimer != null) {
					if (mGetRouterStateTimertask != null) {
						mGetRouterStateTimertask.cancel();
					}
					mGetRouterStateTimertask = new GetRouterStateTimertask();
					mGetRouterStateTimer.schedule(mGetRouterStateTimertask, 0,
							10000);
				}
			}
		};
		getRouterStatethread.start();
	}

	/**
	 * Acts only after a version result with syncflag 4 or higher, and only off the LAN with a
	 * network and a router MAC. It asks mBindApi for the router state. "0" or null becomes "0" and
	 * any other value becomes "1", sent as message 15.
	 */
	class GetRouterStateTimertask extends TimerTask {

		@Override
		public void run() {
			if (upgradeinfo1 != null
					&& (upgradeinfo1 == null || upgradeinfo1.syncflag >= 4)) {
				Log.e(TAG, "mApplication.isConnectLan:"
						+ MyApplication.isConnectLan);
				if (!MyApplication.isConnectLan
						&& HttpUtil.isNetWorkAvilable(mApplication)
						&& mMacStr != null) {
					String state = mBindApi.getRouterState(mMacStr);
					Log.e(TAG, "rouer mac :" + mMacStr);
					Message msg = Message.obtain();
					if ("0".equals(state)) {
						msg.obj = "0";
					} else if ("1".equals(state)) {
						msg.obj = "1";
					} else if (state == null) {
						msg.obj = "0";
					} else {
						msg.obj = "1";
					}
					msg.what = 15;
					mHandler.sendMessage(msg);
				}
			} else {
				Log.d(TAG, "upgradeinfo1 is null");
			}
		}
	}

	private void stopGetRouterState() {
		if (mGetRouterStateTimer != null) {
			mGetRouterStateTimer.cancel();
			mGetRouterStateTimer = null;
		}
		if (mGetRouterStateTimertask != null) {
			mGetRouterStateTimertask.cancel();
			mGetRouterStateTimertask = null;
		}
	}

	private void stopSendRefresh() {
		if (mRefreshTimer != null) {
			mRefreshTimer.cancel();
			mRefreshTimer = null;
		}
		if (mRefreshTimerTask != null) {
			mRefreshTimerTask.cancel();
			mRefreshTimerTask = null;
		}

	}

	private void stopGetUpgradeState() {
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
	 * Sets mIsPressHomeKey when system dialogs close because of the home key. The recent-apps
	 * reason changes nothing.
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					mIsPressHomeKey = true;
				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
				}
			}
		}
	};

	private boolean mIsPressHomeKey = false;
	private boolean mIsScreenOn = false;

	/**
	 * Sets mIsScreenOn, which onResume reads and message 21 clears.
	 */
	private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_SCREEN_ON)) {
				mIsScreenOn = true;
			}
		}
	};

	/**
	 * Looks up the bound router by phone on a worker thread. A null response, a missing bind_mac
	 * or a parse failure returns null. onPostExecute sets the global bound flag and, for a
	 * logged-in user with no router, shows the bind prompt.
	 */
	private class GetBindRouterInfo extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String bindMac = null;
			String response = HttpUtil.sendGetRequest("http://bind-server.example/SkyService/rest/router/getBindInfo"
					+ "?phone=" + params[0]);
			Log.i(TAG, "getBindRouterInfo response===>" + response);
			if (response != null) {
				try {
					Map<String, String> result = JSON.parseObject(response,
							Map.class);
					bindMac = result.get("bind_mac");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return bindMac;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null) {
				MyApplication.isBindedRouter = false;
				if (mIsLogin) {
					showAlertDialog(MyApplication.isBindedRouter);
				}
			} else {
				MyApplication.isBindedRouter = true;
			}
		}

	}

	/**
	 * Carries the router-update flag and syncflag from a version result to message 21.
	 */
	private class upgradeInfo {
		boolean routerNeedGrade;
		int syncflag;

	}

}
