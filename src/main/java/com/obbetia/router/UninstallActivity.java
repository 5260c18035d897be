/*
 * Lists the router's attached storage (USB, SD card or both, chosen by the storagedevcie_type
 * extra) and lets the user safely remove each device. onCreate builds the row labels, registers
 * for pushed replies and sends get_storage_dev. handleRecMsg turns replies into what 53 (device
 * states) or what 54 (safe_remove result) for mHandler. mUsbState and mSdcardState hold 1 for
 * present, 0 for removed and -1 before any state reply. When the user leaves through the back
 * image, the back key or destruction, these states become result code 31 with the remaining
 * storage type and, if nothing is left, an is_uninstall flag. mFlag records the device of the
 * latest removal request, so its reply updates the matching state and row.
 */
package com.obbetia.router;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.obbetia.router.utils.JsonConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UninstallActivity extends BaseActivity implements
		HandleRecMsgListener, View.OnClickListener , BindedListener {
	private HandlerMessage handMessage;
	private ListView mList;
	private UninstallAdpater mAdapter;
	private ArrayList<String> mArraylist;
	private MyApplication mApplication;
	private SharedPreferences mSp;
	private BindApis mBindApi;
	private ImageView mBack;
	private int mStorageDeviceType;
	private String mSkyId;
	/**
	 * -1 means no state reply has been received yet; the exit code only changes the storage type
	 * once this value is 0 or 1.
	 */
	private int mUsbState = -1;
	private int mSdcardState = -1;
	/**
	 * 0 means USB and 1 means SD card; set by uninstallStorage and read by the safe_remove reply.
	 */
	private int mFlag = -1;
	private boolean mIsUninstalled = false;
	private int mSelectedPosition = -1;
	private Long mUserId;
	private static final String TAG = "UninstallActivity";
	/**
	 * Index 0 is the USB icon and index 1 is the SD card icon.
	 */
	private static final int[] ICONS = { R.drawable.usb, R.drawable.sd };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setting);
		((TextView) findViewById(R.id.select_title)).setText(R.string.uninstall_device);
		mList = (ListView) findViewById(R.id.listview);
		mAdapter = new UninstallAdpater(this);
		mList.setAdapter(mAdapter);
		mBack = ((ImageView) findViewById(R.id.back_image));
		mBack.setOnClickListener(this);

		mBindApi = new BindApis(this);
		mApplication = (MyApplication) getApplication();
		mApplication.addRecMsgListener(this);
		mBindApi.setApplication(mApplication);
		handMessage = HandlerMessage.getHandlerMessageInstance();
		handMessage.addOberser(this);
		handMessage.initContext(this);

		mSp = getSharedPreferences("userInfo", MODE_PRIVATE);
		mSkyId = mSp.getString("skyId", "000000");
		mUserId = mSp.getLong("userId", 0);
		// The row labels added below also act as keys, because the adapter and the removal code
		// match on these exact strings. A type value matching none of the constants leaves the
		// list empty.
		mStorageDeviceType = getIntent().getIntExtra("storagedevcie_type", 0);
		mArraylist = new ArrayList<String>();
		if (mStorageDeviceType == RouterManagementActivity.STORAGEDEVICE_ALL) {
			mArraylist.add("USB存储设备");
			mArraylist.add("SD卡");
		} else if (mStorageDeviceType == RouterManagementActivity.STORAGEDEVICE_USB) {
			mArraylist.add("USB存储设备");
		} else if (mStorageDeviceType == RouterManagementActivity.STORAGEDEVICE_SD) {
			mArraylist.add("SD卡");
		}
		getStoragState();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void handleRecMsg(String originfo) {
		Message msg = Message.obtain();
		if (originfo != null) {
			JSONObject obj;
			try {
				obj = JSON.parseObject(originfo);
				String reply_content = obj.getString("reply_msg_content");// 路由器对消息的回复
				String msg_content = obj.getString("msg_content");// 手机向路由器发出的消息
				Log.d(TAG, " reply_content:" + reply_content);
				String cmdtype = null;// 消息命令
				if (msg_content != null) {
					JSONObject reply_obj = JSON.parseObject(msg_content);
					cmdtype = reply_obj.getString("cmdtype");
				}
				if (reply_content != null) {
					JSONObject info_obj = JSON.parseObject(reply_content);
					String info = info_obj.getString("info");
					if ("get_storage_dev".equals(cmdtype)) {
						if (info != null && !"error".equals(info)) {
							msg.what = 53;
							msg.obj = reply_content;
							mHandler.sendMessage(msg);
						}
					} else if ("safe_remove".equals(cmdtype)) {
						if (info != null && !"error".equals(info)) {
							msg.what = 54;
							msg.obj = reply_content;
							mHandler.sendMessage(msg);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {

			msg.what = 257;
			msg.obj = "未收到回复消息";
			mHandler.sendMessage(msg);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 53:
				// The reply's info field is itself a JSON string. For example,
				// {"info":"{\"usb\":1,\"sdcard\":0}"} gives mUsbState 1 and mSdcardState 0.
				// getIntValue yields 0 for a missing key, so an absent device reads as removed.
				JSONObject obj = JSON.parseObject((String) msg.obj);
				String content_info = obj.getString("info");
				if (content_info != null && !"error".equals(content_info)) {
					JSONObject info_obj = JSON.parseObject(content_info);
					mUsbState = info_obj.getIntValue("usb");
					mSdcardState = info_obj.getIntValue("sdcard");
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 54:
				JSONObject uobj;
				try {
					uobj = JSONObject.parseObject((String) msg.obj);
					String info = uobj.getString("info");
					// Any info value other than "success" counts as a failure and leaves states
					// and rows unchanged.
					if (info.equals("success")) {
						Toast.makeText(UninstallActivity.this,
								R.string.uninstall_success, Toast.LENGTH_SHORT)
								.show();
						// The state changed is the one for the device of the most recent request,
						// which may differ from an earlier click if the user pressed twice before
						// the reply.
						if (mFlag == 0) {
							mUsbState = 0;
						} else if (mFlag == 1) {
							mSdcardState = 0;
						}
						// The row is removed by its label, because after a removal the
						// positions of later rows shift down by one, and the adapter refresh
						// rebinds the click listeners with the new positions.
						mArraylist.remove(mFlag == 0 ? "USB存储设备" : "SD卡");
						Intent intent = new Intent();
						// After the last row is removed, the result is set with is_uninstall and
						// the activity finishes. notifyDataSetChanged still runs afterward.
						if (mArraylist != null && mArraylist.size() == 0) {
							intent.putExtra("is_uninstall", true);
							setResult(31, intent);
							finish();
						}
						mAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(UninstallActivity.this,
								R.string.uninstall_failed, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		Intent intent = new Intent();
		// Maps the two states to the result. Both 0 gives is_uninstall plus type -1, exactly one
		// present gives that device's type, and both present gives STORAGEDEVICE_ALL. If either
		// state is still -1, the type from the launching intent is kept. For example, usb=1 and
		// sdcard=0 gives STORAGEDEVICE_USB.
		if (mUsbState == 0 && mSdcardState == 0) {
			mIsUninstalled = true;
			intent.putExtra("is_uninstall", mIsUninstalled);
			mStorageDeviceType = -1;
		} else if (mUsbState == 1 && mSdcardState == 0) {
			mStorageDeviceType = RouterManagementActivity.STORAGEDEVICE_USB;
		} else if (mUsbState == 0 && mSdcardState == 1) {
			mStorageDeviceType = RouterManagementActivity.STORAGEDEVICE_SD;
		} else if (mUsbState == 1 && mSdcardState == 1) {
			mStorageDeviceType = RouterManagementActivity.STORAGEDEVICE_ALL;
		}
		intent.putExtra("storagedevcie_type", mStorageDeviceType);
		setResult(31, intent);

		// Unregisters so pushed replies no longer reach this finished screen.
		mApplication.removeRecMsgListener(this);
		handMessage.removeOberer(this);
		super.onDestroy();

	}

	/**
	 * Renders one row per label in mArraylist, each with an icon and a remove button.
	 */
	private class UninstallAdpater extends BaseAdapter {
		private LayoutInflater inflater;

		public UninstallAdpater(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mArraylist != null ? mArraylist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh holder is built on every call, but for recycled views it is replaced by the
			// one stored in the tag.
			ViewHolder viewHolder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.uninstall_list_item,
						parent, false);
				viewHolder.icon = (ImageView) convertView
						.findViewById(R.id.icon);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.content);
				viewHolder.uninstall = (Button) convertView
						.findViewById(R.id.uninstall);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.content.setText(mArraylist.get(position));
			if (mStorageDeviceType == RouterManagementActivity.STORAGEDEVICE_ALL) {
				// 列表项可能已被移除，按名称选择图标
				viewHolder.icon.setImageResource("SD卡".equals(mArraylist.get(position)) ? ICONS[1] : ICONS[0]);
			} else if (mStorageDeviceType == RouterManagementActivity.STORAGEDEVICE_USB) {
				// In single-type mode the list holds at most one label, so the icon follows the
				// type alone.
				viewHolder.icon.setImageResource(ICONS[0]);
			} else {
				viewHolder.icon.setImageResource(ICONS[1]);
			}
			Button uninstall_btn = viewHolder.uninstall;
			// The listener is rebuilt on each bind, so a recycled button always acts on the label
			// now at this position. The label is then mapped to flag 0 or 1.
			uninstall_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mSelectedPosition = position;
					if ("USB存储设备".equals(mArraylist.get(position))) {
						uninstallStorage(0);
					} else if ("SD卡".equals(mArraylist.get(position))) {
						uninstallStorage(1);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView icon;
			TextView content;
			Button uninstall;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Computes the same result as onDestroy before finishing, so the caller gets the updated
		// type even if the activity ends this way.
		case R.id.back_image: {
			mApplication.removeRecMsgListener(this);
			handMessage.removeOberer(this);
			Intent intent = new Intent();
			if (mUsbState == 0 && mSdcardState == 0) {
				mIsUninstalled = true;
				intent.putExtra("is_uninstall", mIsUninstalled);
				mStorageDeviceType = -1;
			} else if (mUsbState == 1 && mSdcardState == 0) {
				mStorageDeviceType = RouterManagementActivity.STORAGEDEVICE_USB;
			} else if (mUsbState == 0 && mSdcardState == 1) {
				mStorageDeviceType = RouterManagementActivity.STORAGEDEVICE_SD;
			} else if (mUsbState == 1 && mSdcardState == 1) {
				mStorageDeviceType = RouterManagementActivity.STORAGEDEVICE_ALL;
			}
			intent.putExtra("storagedevcie_type", mStorageDeviceType);
			setResult(31, intent);
			finish();
		}
			break;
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

	// / 获取当前存储设备状态
	private void getStoragState() {
		// The reply arrives asynchronously through handleRecMsg as message 53.
		Map<String, String> map = new HashMap<String, String>();
		map.put("cmdtype", "get_storage_dev");
		final String toBeSendMsg = JsonConvertUtil.beanToJsonStr(map);
		Log.i(TAG, "toBeSendMsg===>" + toBeSendMsg);
		Thread storageState = new Thread() {

			public void run() {
				mBindApi.sendMessage2BindRouter(mSkyId, String
						.valueOf(mUserId), toBeSendMsg, "router");
			};
		};
		storageState.start();
	}

	// / 卸载存储设备
	private void uninstallStorage(final int flag) {
		// Stored before the request is sent so the matching reply knows which device it concerns.
		// A second click before that reply overwrites it.
		mFlag = flag;
		Map<String, String> map = new HashMap<String, String>();
		map.put("cmdtype", "safe_remove");
		// uninstallStorage is only called with 0 or 1; any other flag would send the command
		// without a device key.
		if (flag == 0) {
			map.put("device", "usb");
		} else if (flag == 1) {
			map.put("device", "sdcard");
		}
		final String toBeSendMsg = JsonConvertUtil.beanToJsonStr(map);
		Log.i(TAG, "toBeSendMsg===>" + toBeSendMsg);

		Thread removethread = new Thread() {
			@Override
			public void run() {
				mBindApi.sendMessage2BindRouter(mSkyId, String
						.valueOf(mUserId), toBeSendMsg, "router");
			}
		};
		removethread.start();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Sets the result and unregisters, but returns the default handling, so the back key
			// still finishes the activity and onDestroy recomputes the result.
			if (keyCode == KeyEvent.KEYCODE_BACK){
				Intent intent = new Intent();
				if (mUsbState == 0 && mSdcardState == 0) {
					mIsUninstalled = true;
					intent.putExtra("is_uninstall", mIsUninstalled);
					mStorageDeviceType = -1;
				} else if (mUsbState == 1 && mSdcardState == 0) {
					mStorageDeviceType = RouterManagementActivity.STORAGEDEVICE_USB;
				} else if (mUsbState == 0 && mSdcardState == 1) {
					mStorageDeviceType = RouterManagementActivity.STORAGEDEVICE_SD;
				} else if (mUsbState == 1 && mSdcardState == 1) {
					mStorageDeviceType = RouterManagementActivity.STORAGEDEVICE_ALL;
				}
				intent.putExtra("storagedevcie_type", mStorageDeviceType);
				setResult(31, intent);
				mApplication.removeRecMsgListener(this);
				handMessage.removeOberer(this);
			}
			return super.onKeyDown(keyCode, event);
	}



}
