/*
 * Shows the devices passed in as "reject_list" and lets the user restore one device or all of them
 * by sending a JSON "restore" command to the bound router on a background thread. Replies arrive
 * later through handleRecMsg, which keeps only successful restore replies and posts them to
 * mHandler as code 104. parseRecoverInfo then updates the list on the handler's thread. mFlag and
 * mSelectedPosition carry the kind of request and the chosen row from the click to that later
 * reply, so each click must set them before sending. finish always returns the count of devices
 * still listed.
 */
package com.obbetia.router;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.obbetia.router.model.UserDeviceInfo;
import com.obbetia.router.utils.BindRouterInfo;
import com.obbetia.router.utils.JsonConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RejectListActivity extends BaseActivity implements
		BindedListener, HandleRecMsgListener {
	private String TAG = "RejectListActivity";
	private ListView mListView;
	private ArrayList<UserDeviceInfo> mRejectList;
	private InfoAdapter mAdapter;
	private ImageView mBackImag;
	private BindApis mBindApi;
	private Button mRecoverBt;
	private SharedPreferences mUserInfoSp;
	private String mSkyId;
	private Long mUserId;
	/**
	 * Row whose restore was last requested; a single-device success removes this row.
	 */
	private int mSelectedPosition;
	private MyApplication mApplication;
	private HandlerMessage mHandMessage;
	/**
	 * Kind of restore last requested: -1 none yet, 0 one device, 1 all devices; this value decides
	 * how a success reply changes the list.
	 */
	private int mFlag = -1;

	/**
	 * 处理恢复结果消息
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// mHandler was built without a looper argument, so this runs on the thread that
			// created the activity. Only code 104 leads anywhere, while codes 105 and 257 posted
			// by handleRecMsg fall to default.
			switch (msg.what) {
			case 104:
				parseRecoverInfo((String) msg.obj);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.rejectlist);
		TextView textView = (TextView) findViewById(R.id.select_title);
		textView.setText(R.string.rejectlist);

		mListView = (ListView) findViewById(R.id.listview);
		mBackImag = (ImageView) findViewById(R.id.back_image);
		mRecoverBt = (Button) findViewById(R.id.recover);

		mUserInfoSp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// The defaults "000000" and 0 are used when no user is stored, and both are sent with
		// every restore request.
		mSkyId = mUserInfoSp.getString("skyId", "000000");
		mUserId = mUserInfoSp.getLong("userId", 0);
		mRejectList = new ArrayList<UserDeviceInfo>();

		// Replaces the list just created with the rows passed in by the caller; the adapter, the
		// recover calls and finish all read this list.
		mRejectList = getIntent().getExtras()
				.getParcelableArrayList("reject_list");

		if (mAdapter == null) {
			mAdapter = new InfoAdapter(RejectListActivity.this);
			mListView.setAdapter(mAdapter);
		}
		// 初始化BindApi
		mBindApi = new BindApis(RejectListActivity.this);
		mApplication = (MyApplication) getApplication();
		// Registers for pushed replies with both the application and the HandlerMessage singleton;
		// the back button and onDestroy undo both registrations.
		mApplication.addRecMsgListener(this);
		mBindApi.setApplication(mApplication);

		mHandMessage = HandlerMessage.getHandlerMessageInstance();
		mHandMessage
				.addOberser(RejectListActivity.this);
		mHandMessage.initContext(RejectListActivity.this);
		mBackImag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mApplication.removeRecMsgListener(RejectListActivity.this);
				mHandMessage
						.removeOberer(RejectListActivity.this);
				finish();
			}
		});
		mRecoverBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks an all-devices request, so a success reply clears the list and closes the
				// screen.
				mFlag = 1;
				recoverAll();
			}
		});

		super.onCreate(savedInstanceState);
	}

	/**
	 * 处理异步接口回来的数据
	 * */
	@Override
	public void handleRecMsg(String originfo) {
		Log.d(TAG, "originfo:" + (originfo != null ? "received" : "null"));
		Message msg = Message.obtain();
		// Example:
		// {"msg_content":"{\"cmdtype\":\"restore\"}","reply_msg_content":"{\"info\":\"success\"}"}
		// gives cmdtype "restore" and info "success", so reply_content is posted as code 104. A
		// reply with another cmdtype, no info, or info "error" posts nothing.
		if (originfo != null) {
			try {
				JSONObject obj = JSON.parseObject(originfo);
				String reply_content = obj.getString("reply_msg_content");

				Log.d(TAG, " reply_content:" + reply_content);
				String msg_content = obj.getString("msg_content");
				String cmdtype = null;
				if (msg_content != null) {
					cmdtype = JSON.parseObject(msg_content).getString(
							"cmdtype");
				}
				if (reply_content != null) {
					String info = JSON.parseObject(reply_content).getString(
							"info");
					if ("restore".equals(cmdtype) && info != null) {
						if (!"error".equals(info)) {
							msg.what = 104;
							msg.obj = reply_content;
							mHandler.sendMessage(msg);
						}
					}
				}
			} catch (JSONException e) {
				// Malformed JSON in the outer message or in either nested field ends up here.
				msg.what = 105;
				msg.obj = "返回的信息有误";
				mHandler.sendMessage(msg);
			}
		} else {
			msg.what = 257;
			msg.obj = "未收到回复消息";
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 绑定回复
	 * */
	@Override
	public void bindedRouter(String result) {

	}

	/**
	 * 解绑回复
	 * */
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
	 * Sends one restore command naming the device's MAC on a new thread; the outcome arrives later
	 * through handleRecMsg, not from this call.
	 */
	private void recover(String mac) {

		if (null != mRejectList) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("cmdtype", "restore");
			map.put("object", mac);
			map.put("cardindex", "2.4g");
			final String toBeSendMsg = JsonConvertUtil.beanToJsonStr(map);
			Log.i(TAG, "toBeSendMsg===>" + toBeSendMsg);
			Thread recoverthread = new Thread() {
				@Override
				public void run() {
					mBindApi.sendMessage2BindRouter(mSkyId,
							String.valueOf(mUserId), toBeSendMsg, "router");
				}
			};
			recoverthread.start();
		}

	}

	/**
	 * Builds the same command as recover, but with object "router"; a success reply for it clears
	 * every listed device.
	 */
	private void recoverAll() {

		if (null != mRejectList) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("cmdtype", "restore");
			map.put("object", "router");
			map.put("cardindex", "2.4g");
			final String toBeSendMsg = JsonConvertUtil.beanToJsonStr(map);
			Log.i(TAG, "toBeSendMsg===>" + toBeSendMsg);
			Thread recoverthread = new Thread() {
				@Override
				public void run() {
					mBindApi.sendMessage2BindRouter(mSkyId,
							String.valueOf(mUserId), toBeSendMsg, "router");
				}
			};
			recoverthread.start();
		}

	}

	/**
	 * Each row shows a device's name and MAC and has its own restore button; getItemId returns 0
	 * for every row.
	 */
	private class InfoAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		
		public InfoAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			if (mRejectList != null) {
				Log.d(TAG, "getCount():" + mRejectList.size());
				return mRejectList.size();
			} else {

				Log.d(TAG, "return 0");
				return 0;
			}

		}

		@Override
		public Object getItem(int position) {
			return mRejectList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled row takes its holder from the view's tag; a fresh holder is built and
			// stored only when a new row is inflated.
			ViewHolder viewHolder = new ViewHolder();
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.reject_user_list_item,
						parent, false);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.mac = (TextView) convertView.findViewById(R.id.mac);
				viewHolder.recover = (Button) convertView.findViewById(R.id.recover);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String name = mRejectList.get(position).getDeviceName();
			viewHolder.name.setText(name);
			String mac = mRejectList.get(position).getMacAddr();
			viewHolder.mac.setText(mac);
			Log.d(TAG, "getView()");
			Button recover = viewHolder.recover;
			// The listener is replaced on every bind, so a recycled button always restores the row
			// now at this position.
			recover.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records the row and marks a single-device request before sending, so
					// parseRecoverInfo knows which row to remove.
					mSelectedPosition = position;
					mFlag = 0;
					recover(mRejectList.get(mSelectedPosition).getMacAddr());
				}
			});

			return convertView;
		}
		class ViewHolder {
			ImageView icon;
			TextView name;
			TextView mac;
			Button recover;
		}
	}

	@Override
	public void finish() {
		Intent intent = new Intent();
		// The caller receives the count of devices still rejected under result code 10, set
		// before finish hands the result over, whichever way the screen is left.
		intent.putExtra("reject_size", mRejectList.size());
		setResult(10, intent);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Unregisters from both sources again, which also covers leaving the screen without the
		// back button.
		mApplication.removeRecMsgListener(this);
		mHandMessage.removeOberer(this);
		super.onDestroy();
	}

	private void parseRecoverInfo(String content) {
		try {
			// A success reply while mFlag is still -1 matches neither branch and changes nothing.
			if (JSON.parseObject(content).getString("info").equals("success")) {
				if (mFlag == 1) {
					mRejectList.clear();
					Toast.makeText(RejectListActivity.this,
							R.string.recover_success, Toast.LENGTH_SHORT)
							.show();
					finish();
				} else if (mFlag == 0) {
					// Example: with three rows and row 1 restored, the list drops to two rows and
					// the view refreshes. Restoring the last row empties the list, so finish
					// returns reject_size 0.
					mRejectList.remove(mSelectedPosition);
					if (mRejectList.size() > 0) {
						mAdapter.notifyDataSetChanged();
					} else {
						mRejectList.clear();
						finish();
					}
					Toast.makeText(RejectListActivity.this,
							R.string.recover_success, Toast.LENGTH_SHORT)
							.show();
				}

			} else {
				// Any info other than "success" only shows the fail toast and leaves the list as
				// it was.
				Toast.makeText(RejectListActivity.this, R.string.recover_fail,
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
