/*
 * Receives push SDK broadcasts: for a payload message it reads two update flags from the JSON,
 * acknowledges the message to the push service, announces the flags with a sticky broadcast and
 * opens RouterManagementActivity with the same extras.
 */
package com.obbetia.router;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;

/**
 * 继承 BroadcastReceiver, 监听 onReceive 方法，用来接收个推消息。
 */
public class PushDemoReceiver extends BroadcastReceiver {
	private final String TAG = "PushDemoReceiver";
	private MyApplication mApplication;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive() action=" + bundle.getInt("action"));
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");
			String payloadstr = payload != null ? new String(payload) : null;
			Log.d(TAG, "payloadstr:" + payloadstr);
			String app_newversion = null;
			String router_newversion = null;
			JSONObject obj;
			// Any parse failure, including a missing or non-JSON payload, is caught and leaves
			// both flags null, so no update extras are set but the broadcast and activity launch
			// still happen.
			try {
				obj = JSON.parseObject(payloadstr);
				app_newversion = obj.getString("app_newversion");
				Log.d(TAG, "app_newversion:" + app_newversion);
				router_newversion = obj.getString("router_newversion");
				Log.d(TAG, "router_newversion:" + router_newversion);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 第三方回执调用接口
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			// Sends feedback code 90001 for this task and message ids; the result is only logged.
			boolean result = PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
			Log.d(TAG, "第三方回执接口调用" + (result ? "成功" : "失败"));

			Intent intent1 = new Intent();
			// A flag counts only when it is the string "1"; any other value, or none, adds no
			// extra.
			if ("1".equals(app_newversion)) {
				intent1.putExtra("apkneedupdate", true);
			}
			if ("1".equals(router_newversion)) {
				intent1.putExtra("routerneedupdate", true);
			}
			// NEW_TASK is needed to start an activity from a receiver's Context, which is not an
			// activity.
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.setClass(context, RouterManagementActivity.class);
			Intent newversion_intent = new Intent("com.obbetia.router.newversion");
			if ("1".equals(app_newversion)) {
				newversion_intent.putExtra("apkneedupdate", true);
			}
			if ("1".equals(router_newversion)) {
				newversion_intent.putExtra("routerneedupdate", true);
			}
			// Sticky, so a receiver registered after this broadcast still gets the latest flags.
			context.sendStickyBroadcast(newversion_intent);
			context.startActivity(intent1);
			
			if (payload != null) {
				String data = new String(payload);

				Log.d("GetuiSdkDemo", "Got Payload:" + data);
			}
			break;

		case 10002:
			// 获取ClientID(CID)
			bundle.getString("clientid");
			break;
		default:
			break;
		}
	}
}
