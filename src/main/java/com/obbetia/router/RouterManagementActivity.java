package com.obbetia.router;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.router.bind.BindApis;
import com.obbetia.router.bind.BindedListener;
import com.obbetia.router.handlerPushMsg.HandleRecMsgListener;
import com.obbetia.router.handlerPushMsg.HandlerMessage;
import com.obbetia.router.utils.BindRouterInfo;
import com.obbetia.router.utils.CommonUtil;
import com.obbetia.router.utils.JsonConvertUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Router settings: Wi-Fi, admin password, safe removal of storage, router and app versions with
 * their upgrades, feedback and unbinding. Every exit returns result 21 to MainActivity (request 103)
 * with the router version, whether to read it again, the binding and whether storage was removed.
 */
public class RouterManagementActivity extends BaseActivity implements View.OnClickListener,
		BindedListener, HandleRecMsgListener {
	/** Storage types passed to UninstallActivity as "storagedevcie_type". */
	public static final int STORAGEDEVICE_USB = 1;
	/**
	 * ALL (3) is what the router's storage reply maps to when both usb and sdcard are 1; see
	 * mHandler.
	 */
	public static final int STORAGEDEVICE_SD = 2;
	public static final int STORAGEDEVICE_ALL = 3;

	/**
	 * Request codes matched in onActivityResult; they must differ from each other.
	 */
	private static final int REQUEST_UNINSTALL = 104;
	private static final int REQUEST_UNBIND = 105;

	private BindApis mBindApi;
	private MyApplication mApplication;
	private HandlerMessage handMessage;
	private String mSkyId;
	private long mUserId;
	private String mVersion;
	private boolean mApkNeedUpdate;
	private boolean mRouterNeedUpdate;
	private String mNewRouterVersion;
	private String mUpdateInfo;
	/**
	 * Set only after the router accepts an upgrade; finish() passes it back so the main screen
	 * reads the version again.
	 */
	private boolean mNeedGetRouterVersion = false;
	private boolean mIsUninstalled = false;
	/** -1 until the router reports its storage, or when none is left. */
	private int mStorageDeviceType = -1;
	private TextView mRouterVersionTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.router_management);
		Intent intent = getIntent();
		mVersion = intent.getStringExtra("version");
		mApkNeedUpdate = intent.getBooleanExtra("apkneedupdate", false);
		mNewRouterVersion = intent.getStringExtra("new_routerversion");
		mRouterNeedUpdate = intent.getBooleanExtra("routerneedupdate", false);
		mUpdateInfo = intent.getStringExtra("update_info");

		mRouterVersionTxt = (TextView) findViewById(R.id.management_router_version);
		showRouterVersion();
		String appVersion = getString(R.string.management_app_version, CommonUtil.getAppVersionName(this));
		((TextView) findViewById(R.id.management_app_version)).setText(mApkNeedUpdate
				? appVersion + getString(R.string.management_new_version) : appVersion);
		int[] ids = { R.id.back_image, R.id.management_wifi, R.id.management_admin_pwd,
				R.id.management_storage, R.id.management_router_version, R.id.management_app_version,
				R.id.management_feedback, R.id.management_unbind };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}

		mBindApi = new BindApis(this);
		mApplication = (MyApplication) getApplication();
		// Replies come both over the LAN (mApplication) and by push (handMessage). onDestroy must
		// remove this from both, or they keep calling a destroyed activity.
		mApplication.addRecMsgListener(this);
		mBindApi.setApplication(mApplication);
		handMessage = HandlerMessage.getHandlerMessageInstance();
		handMessage.addOberser(this);
		// Gives the push singleton the context it needs for the MAC address and the user id.
		handMessage.initContext(this);
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Without a stored login, commands go out as "000000" and user 0.
		mSkyId = sp.getString("skyId", "000000");
		mUserId = sp.getLong("userId", 0);
		// Until the reply arrives, mStorageDeviceType stays -1, so tapping storage meanwhile says
		// there is none.
		sendToRouter("get_storage_dev");
	}

	private void showRouterVersion() {
		String text = getString(R.string.management_router_version, mVersion == null ? "" : mVersion);
		mRouterVersionTxt.setText(mRouterNeedUpdate ? text + getString(R.string.management_new_version) : text);
	}

	/**
	 * Sends {"cmdtype": cmdtype} on a new thread, because the call goes over the network. The
	 * answer comes back later through handleRecMsg, not from this call.
	 */
	private void sendToRouter(String cmdtype) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cmdtype", cmdtype);
		final String toBeSendMsg = JsonConvertUtil.beanToJsonStr(map);
		new Thread() {
			@Override
			public void run() {
				mBindApi.sendMessage2BindRouter(mSkyId, String.valueOf(mUserId), toBeSendMsg, "router");
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		case R.id.management_wifi:
			intent.setClass(this, MainWifiSetting.class);
			startActivity(intent);
			break;
		case R.id.management_admin_pwd:
			intent.setClass(this, SettingAdminPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.management_storage:
			if (mStorageDeviceType == -1) {
				Toast.makeText(this, R.string.management_no_storage, Toast.LENGTH_SHORT).show();
			} else {
				intent.setClass(this, UninstallActivity.class);
				intent.putExtra("storagedevcie_type", mStorageDeviceType);
				startActivityForResult(intent, REQUEST_UNINSTALL);
			}
			break;
		case R.id.management_router_version:
			if (mRouterNeedUpdate) {
				new AlertDialog.Builder(this).setTitle(R.string.management_router_upgrade)
						.setMessage(mNewRouterVersion + (mUpdateInfo == null ? "" : "\n" + mUpdateInfo))
						.setNegativeButton(android.R.string.cancel, null)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The outcome arrives as a reply with cmdtype "system_upgra",
								// handled in mHandler case 2.
								sendToRouter("system_upgra");
							}
						}).show();
			} else {
				Toast.makeText(this, R.string.management_latest, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.management_app_version:
			if (mApkNeedUpdate) {
				intent.setClass(this, UpgradeDialogActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.management_latest, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.management_feedback:
			intent.setClass(this, FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.management_unbind:
			intent.setClass(this, UnbindActivity.class);
			startActivityForResult(intent, REQUEST_UNBIND);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is null when UninstallActivity closed without a result, and the storage type then
		// stays as it was. After a removal nothing is left to remove, hence -1.
		if (REQUEST_UNINSTALL == requestCode && data != null) {
			mStorageDeviceType = data.getIntExtra("storagedevcie_type", mStorageDeviceType);
			if (data.getBooleanExtra("is_uninstall", false)) {
				mIsUninstalled = true;
				mStorageDeviceType = -1;
			}
		} else if (REQUEST_UNBIND == requestCode && !MyApplication.isBindedRouter) {
			// Nothing left to manage: back to the main screen, which offers to bind again.
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Every way out, back or after unbinding, comes through here, so MainActivity always gets
	 * result 21. setResult must run before super.finish().
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("router_version", mVersion);
		intent.putExtra("need_get_routerversion", mNeedGetRouterVersion);
		intent.putExtra("is_binded_router", MyApplication.isBindedRouter);
		intent.putExtra("is_uninstall", mIsUninstalled);
		intent.putExtra("routerneedupdate", mRouterNeedUpdate);
		setResult(21, intent);
		super.finish();
	}

	/**
	 * Undoes both registrations made in onCreate.
	 */
	@Override
	protected void onDestroy() {
		mApplication.removeRecMsgListener(this);
		handMessage.removeOberer(this);
		super.onDestroy();
	}

	/**
	 * Every listener gets every message, so replies to commands other than the two sent here are
	 * dropped. A reply whose info is missing or "error" is dropped too, and no toast follows it.
	 * Malformed JSON is only logged. The work is posted to mHandler so the views change on the
	 * thread that made the activity.
	 */
	@Override
	public void handleRecMsg(String originfo) {
		if (originfo == null) {
			return;
		}
		try {
			JSONObject obj = JSON.parseObject(originfo);
			String reply_content = obj.getString("reply_msg_content");
			String msg_content = obj.getString("msg_content");
			if (reply_content == null || msg_content == null) {
				return;
			}
			String cmdtype = JSON.parseObject(msg_content).getString("cmdtype");
			String info = JSON.parseObject(reply_content).getString("info");
			if (info == null || "error".equals(info)) {
				return;
			}
			if ("get_storage_dev".equals(cmdtype)) {
				mHandler.sendMessage(mHandler.obtainMessage(1, info));
			} else if ("system_upgra".equals(cmdtype)) {
				mHandler.sendMessage(mHandler.obtainMessage(2, info));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created while the activity is constructed, so it runs on that thread's looper. what 1
	 * carries the storage info; what 2 carries the upgrade answer.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// info {"usb":0|1, "sdcard":0|1}
				JSONObject state = JSON.parseObject((String) msg.obj);
				// getIntValue gives 0 for a missing key, so a missing device counts as absent.
				int usb = state.getIntValue("usb");
				int sdcard = state.getIntValue("sdcard");
				// usb 1, sdcard 1 -> 3; usb 1, sdcard 0 -> 1; usb 0, sdcard 1 -> 2; neither -> -1.
				mStorageDeviceType = usb == 1 ? (sdcard == 1 ? STORAGEDEVICE_ALL : STORAGEDEVICE_USB)
						: (sdcard == 1 ? STORAGEDEVICE_SD : -1);
				break;
			case 2:
				if ("ok".equals(msg.obj)) {
					// The router restarts with the new version; the main screen reads it again.
					mRouterNeedUpdate = false;
					mNeedGetRouterVersion = true;
					showRouterVersion();
					Toast.makeText(RouterManagementActivity.this, R.string.management_upgrading, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(RouterManagementActivity.this, R.string.management_upgrade_fail, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	/**
	 * Nothing to do here: this screen reads router replies in handleRecMsg.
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
}
