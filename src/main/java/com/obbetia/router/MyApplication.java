package com.obbetia.router;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.obbetia.deservice1.SRTDEData;
import com.obbetia.deservice1.SRTDEListener;
import com.obbetia.deservice1.SRTDEService;
import com.obbetia.deservice1.SRTDEUDPServiceClient;
import com.obbetia.deservice1.api.ConnectResponce;
import com.obbetia.deservice1.api.Device;
import com.obbetia.deservice1.api.OnSearchListener;
import com.obbetia.router.handlerPushMsg.HandleRecMsgListener;
import com.obbetia.router.utils.HttpUtil;

import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app: its open activities, the LAN link to the bound router and the listeners of the
 * router's LAN replies.
 */
public class MyApplication extends Application {
	public static boolean isBindedRouter;
	/** True while the phone reaches the bound router over the LAN (deservice), not by push. */
	public static boolean isConnectLan;
	/** Samba transfers running. */
	public static int lodingFileNum;
	/**
	 * Set only after a successful LAN connect; a disconnect clears isConnectLan but leaves this
	 * client in place.
	 */
	public static SRTDEUDPServiceClient client;

	private final Stack<Activity> mActivityStack = new Stack<Activity>();
	/**
	 * Copy-on-write, so listeners may add or remove themselves while onRecvData iterates.
	 */
	private final List<HandleRecMsgListener> mRecMsgListeners = new CopyOnWriteArrayList<HandleRecMsgListener>();

	@Override
	public void onCreate() {
		super.onCreate();
		ApplicationInstance.getInstance().init(this);
	}

	public void addActivity(Activity activity) {
		mActivityStack.add(activity);
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			mActivityStack.remove(activity);
			activity.finish();
		}
	}

	/** Finishes the activity added last, if any. */
	public void finishActivity() {
		if (!mActivityStack.isEmpty()) {
			finishActivity(mActivityStack.lastElement());
		}
	}

	public void finishAllActivity() {
		// finish only schedules destruction, so removal in onDestroy comes after this loop and the
		// clear.
		for (Activity activity : mActivityStack) {
			activity.finish();
		}
		mActivityStack.clear();
	}

	/** Closes every screen; the callers then end the process. */
	public void AppExit() {
		finishAllActivity();
	}

	public void addRecMsgListener(HandleRecMsgListener listener) {
		// A listener is kept once, even when added again.
		if (!mRecMsgListeners.contains(listener)) {
			mRecMsgListeners.add(listener);
		}
	}

	public void removeRecMsgListener(HandleRecMsgListener listener) {
		mRecMsgListeners.remove(listener);
	}

	public SRTDEUDPServiceClient getDEserviceClient() {
		return client;
	}

	/**
	 * In the background: asks the router web service which router the user bound (saved as prefs
	 * routerinfo/mac), looks for it on the LAN (the "mac" of a found device's devinfo) and, when
	 * found, connects its services; isConnectLan tells whether that worked, and then client is the
	 * link and the router's replies go to the rec-msg listeners.
	 */
	public void sendMsgForCompareMac() {
		// The HTTP request and the 3 s search block, so they run off the main thread.
		new Thread() {
			@Override
			public void run() {
				// Falls back to "000000" when no user is saved, and the request is still sent.
				String skyId = getSharedPreferences("userInfo", MODE_PRIVATE).getString("skyId", "000000");
				String response = HttpUtil.sendGetRequest(
						"http://www.router-service.example/SkyService/rest/router/getBindInfo?phone=" + skyId);
				final String bindMac = response == null ? null : JSON.parseObject(response).getString("bind_mac");
				if (bindMac == null) {
					isConnectLan = false;
					return;
				}
				// Saved before the search, so the bound mac is kept even when the router is not on
				// the LAN.
				getSharedPreferences("routerinfo", MODE_PRIVATE).edit().putString("mac", bindMac).commit();
				final Device[] found = new Device[1];
				SRTDEUDPServiceClient lanClient = new SRTDEUDPServiceClient();
				lanClient.findSPs(3000, new OnSearchListener() {
					@Override
					public void DeviceSearched(Device device) {
						// Only devices with devinfo are compared, and the mac comparison ignores
						// case.
						if (device.getDevinfo() != null && bindMac.equalsIgnoreCase(
								new SRTDEData(device.getDevinfo()).getStringValue("mac"))) {
							// When several devices match, the last one reported wins.
							found[0] = device;
						}
					}

					@Override
					public void end() {
					}
				});
				// found[0] is read right after findSPs returns, so a device reported later is not
				// used.
				lanClient.setInfoListener(mLanListener);
				isConnectLan = found[0] != null
						&& lanClient.connectSP(found[0], 3000, Build.MODEL) == ConnectResponce.CONNECTED;
				if (isConnectLan) {
					// A failed attempt leaves any earlier client in place.
					client = lanClient;
				}
			}
		}.start();
	}

	private final SRTDEListener mLanListener = new SRTDEListener() {
		@Override
		public void onRecvData(SRTDEData data) {
			for (HandleRecMsgListener listener : mRecMsgListeners) {
				// Each listener gets the data as text.
				listener.handleRecMsg(data.toString());
			}
		}

		@Override
		public void onDisConnected(SRTDEService service, String nickName) {
			isConnectLan = false;
		}

		@Override
		public void onConnected(SRTDEService service, String nickName) {
		}

		@Override
		public void onInterrupted(SRTDEService service, String nickName) {
		}

		@Override
		public void onReceiveInfo(String type, String attribute, String attributeValue) {
		}

		@Override
		public String onQueryInfo(String attribute) {
			return null;
		}
	};
}
