/*
 * Singleton bridge between the host app, the static state in PushUtil and the SkyManager push
 * core. The app sets the listeners and a Context first. initConnector then copies the device and
 * user ids from the listener into PushUtil and starts the core. startConnector blocks until a user
 * id is known, then refreshes the connection. Incoming message bytes are decoded as UTF-8 and
 * passed to the message listener, while registration ids and passwords are kept as key-value pairs
 * through PushUtil.
 */
package com.obbetia.mobile.push;

import android.content.Context;
import android.util.Log;

import com.obbetia.comm.SkyManager;
import com.obbetia.mobile.utils.GetUserId;
import com.obbetia.push.inter.HandMsgListener;
import com.obbetia.push.inter.LoginPushServerListener;
import com.obbetia.push.inter.MessageData;

import java.io.UnsupportedEncodingException;

public class Connector  implements GetUserId.getUidInterface{
	private HandMsgListener listener;
	private LoginPushServerListener mLoginListener;
	private Context mContext;
	
	public void setListener(HandMsgListener handMsgListener,LoginPushServerListener listener2) {
		this.listener = handMsgListener;
		this.mLoginListener = listener2;
	}
	
	public void setContext(Context ctx) {
		this.mContext = ctx;
		
		PushUtil.mContext = ctx;
	}
	
	public void setPushLoginCompleted() {
		mLoginListener.loginPushServerCompleted();
	}
	private static Connector connector;
	
	/**
	 * Created lazily on the first call and returned on every later call.
	 */
	public static Connector getConnector() {
		if (null == connector) {
			connector = new Connector();
		}
		return connector;
	}
	
	private Connector() {
		
	}
	
	/**
	 * Needs setListener to have run first, since listener is dereferenced here.
	 */
	public void initConnector() {
		PushUtil.deviceId = listener.getSystemMac();
		PushUtil.userId = listener.getUserIDFromApp();
		SkyManager.initSkyPush();
	}
	
	public void startConnector() {
		if(null==mContext){
			Log.e(PushUtil.TAG, "Context is null!!!!,please setContext()");
		}else{
			// poll once per second until a user id is available
			while(getUserId()==0){
				getUserIdFromNet();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Log.i(PushUtil.TAG, "userid lmz =="+getUserId());
			
			SkyManager.core.refreshComm();
		}
	}
	
	public void stopConnector() {
		SkyManager.core.stop();
	}
	
	public void restartConnector() {
		SkyManager.core.startSkyThread();
	}
	
	public void handlerRecvMsg(String msgDbId,String rid,byte[] byteContent,int cForward) {
		try {
			// The content is decoded as UTF-8 twice: once for this log line and once for the
			// MessageData handed on.
			Log.i(PushUtil.TAG, "@handlerRecvMsg,msgDbId =" +msgDbId +"   rid="+rid+ "   byteContent=" +new String(byteContent,"UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		MessageData data = new MessageData();
		try {
			data.setMessageContent(new String(byteContent,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		listener.handMsg(data);
		Log.i("Milo", "handlerRecvMsg");
	}
	
	public void notifyRidReged(String rid,String packageName) {
		Log.d("lmz", "===>notifyRidReged");
		// Saved under the package name as key, which is what getRidByPkgName reads back.
		PushUtil.saveKeyValue(packageName, rid);
	}
	
	public void notifyRidCancled(String rid) {
		
	}
	
	public void handMsg(MessageData data) {
		listener.handMsg(data);
	}
	
	/**
	 * The in-memory PushUtil.userId wins when it is nonzero. Otherwise the stored "USERID" value
	 * is parsed, so a missing or non-numeric value gives 0. The parsed result is cached back
	 * either way.
	 */
	public long getUserId() {
		String user;
		long userId;
		if (0 != PushUtil.userId) {
			userId = PushUtil.userId;
			
			Log.d("lmz", "userId 11111 is===>"+userId);
		}else{
			user=PushUtil.getKeyValue("USERID");
			
			Log.d("lmz", "userId 2222222 is===>"+user);

			try {
				userId = Long.parseLong(user);
			} catch (Exception e) {
				userId = 0;
				System.out.println("parseLong error userid=" +user);
			}
			PushUtil.userId = userId;
		}

		return userId;
	}
	
	private void getUserIdFromNet() {
		Log.i(PushUtil.TAG, "===>getUserIdFromNet");
		GetUserId.getInstance().getUserId(this,PushUtil.getDeviceId());
	}
	
	/**
	 * Passwords are stored under the decimal user id, so id 42 reads key "42"; an id of 0 or below
	 * returns an empty string without a lookup.
	 */
	public String getPassword(long id) {
		String psw="";
		if (id > 0) {
			psw=PushUtil.getKeyValue(""+id);
		}
		return psw;
	}
	
	public String getRidByPkgName(String Pkgname) {
		return PushUtil.getKeyValue(Pkgname);
	}
	
	public void addUser(long uid,String password){
		PushUtil.saveKeyValue(""+uid, password);
	}
	

	public void setPushServiceAddress(int isTest) {
		
	}
	
	public void bindSkyId(long skyid){
		
	}
	public void unbindSkyId(){
		
	}
	
	@Override
	public void getUidFromNet(String uid) {
		Log.d("lmz", "getUidFromNet uid is===>"+uid);
		// A null or empty uid leaves PushUtil.userId unchanged; a non-numeric one resets it to 0,
		// which keeps startConnector polling.
		if ((uid!=null)&&!uid.equals("")) {
			try {
				PushUtil.userId = Long.parseLong(uid);
				Log.e(PushUtil.TAG, "PushUtil.userId===>"+PushUtil.userId);
			} catch (Exception e) {
				System.out.println("error,getuserid ="+uid);
				PushUtil.userId = 0;
			}
		}
	}

	public long getUserIdForWX() {
		Log.e(PushUtil.TAG, "PushUtil.userId getUserIDForWX===>"+PushUtil.userId);
		return PushUtil.userId;
	}
}
