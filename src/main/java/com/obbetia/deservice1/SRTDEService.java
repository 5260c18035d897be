/*
 * Binds one named service to a connector: it sends data through the connector, receives its
 * callbacks and turns them into listener events. onConnect marks the service active and starts a
 * heartbeat thread, and an "aliveCheck" response resets that thread's counter. Incoming data first
 * goes to the onProcessData hook for subclasses, then is parsed and routed by its "type" value.
 * onDisconnect clears the active flag, stops the heartbeat and drops the connector.
 */
package com.obbetia.deservice1;

import android.util.Log;

public class SRTDEService implements SRTDEConnector.SRTDEConnectorListener {

	public interface SRTDEServiceListener {
		void onServiceActived(SRTDEService srtdeService, String target);
		void onServiceDeactived(SRTDEService srtdeService, String target);
		void onReceiveData(String target, byte[] data, int dataLen);
	}

	private String target;
	public SRTDEConnector connector = null;
	/**
	 * Default of 204800 bytes, passed to each connector in setConnector only when positive.
	 */
	private int bufferSize = 200 * 1024;	//定义通道缓存长度
	private boolean serviceIsActive = false;
	protected SRTDEListener listener;
	/**
	 * When true, getConnector hides the connector by returning null.
	 */
	private boolean singleMode = false;
	
	private AliveCheckThread mAliveCheck;
	
	private String serviceName = "";
	public SRTDEService(String name) {
		serviceName = name;
	}

	public SRTDEService(String name, SRTDEServiceClient serviceClient) {
		serviceName = name;
	}
	
	/*
	 * 发送心跳包
	 */
	private void sendCheck() {
		SRTDEData data = new SRTDEData();
		data.addValue("type", "alive");
		data.addValue("cmd", "aliveCheck");
		data.addValue("param", "");
		
		sendData(data.toByteArray());
	}
	
	
	/**
	 * An earlier heartbeat thread is only flagged to stop, and it sees the flag at its next loop
	 * check after its current sleep.
	 */
	public void startCheckAlive() {
		if(mAliveCheck != null) {
			mAliveCheck.stopCheck();
		}
		
		mAliveCheck = new AliveCheckThread();
		mAliveCheck.start();
	}
	
	public void stopCheckAlive() {
		if(mAliveCheck != null) {
			mAliveCheck.stopCheck();
		}
	}
	
	public void setSingleMode(boolean single) {
		singleMode = single;
	}

	/**
	 * Returns true exactly when a connector is attached.
	 */
	public boolean isFree() {
		return connector  != null;
	}

	public boolean isActive() {
		return this.serviceIsActive;
	}

	public String getServiceName() {
		return this.serviceName;
	}

	/**
	 * A UDP connector's disconnect calls back onDisconnect, which also clears the connector and
	 * target.
	 */
	public void exit() {
		if (connector != null) {
			connector.disconnect();
			connector = null;
		}
	}
	
	public void setTransferBufferSize(int size) {
		bufferSize = size;
	}
	
	public SRTDEConnector getConnector() {
		return singleMode? null:connector;
	}
	
	/**
	 * Any previous connector is disconnected first. conn must not be null because it is
	 * dereferenced. Registering this object as its listener routes every connector callback here.
	 */
	public void setConnector(SRTDEConnector conn) {
		if(connector != null) {
			connector.disconnect();
			connector = null;
		}
	
		connector = conn;
		if(bufferSize > 0) {
			connector.setBufferSize(bufferSize);
		}
		connector.setListener(this);
	}
	
	public void sendData(byte[] data) {
		sendData(data, 0, data.length);
	}

	protected void sendData(String target, byte[] data) {
		sendData(target, data, 0, data.length);
	}

	protected void sendData(byte[] data, int offset, int len) {
		if (connector != null) {
			connector.send(data, offset, len);
		}
	}

	protected void sendData(String target, byte[] data, int offset, int len) {
		if (connector != null) {
			connector.send(target, data, offset, len);
		}
	}
	
	@Override
	public void onConnect(String connTarget) {
		// The flag must be set before startCheckAlive, because the heartbeat loop only runs while
		// serviceIsActive is true. The target field is assigned only after the listener has been
		// told.
		serviceIsActive = true;
		onServiceActived(this, connTarget);
		startCheckAlive();
		target = connTarget;
	}

	public void onServiceActived(SRTDEService service, String connTarget) {
		if (listener != null) {
			listener.onConnected(this, connTarget);
		}
	}

	public void setListener(SRTDEListener srtdeListener) {
		listener = srtdeListener;
	}

	@Override
	public void onDisconnect(String nickName) {
		// The listener is notified before target is cleared, so onServiceDeactived still reports
		// the previous target.
		serviceIsActive = false;
		onServiceDeactived(this, nickName);
		
		stopCheckAlive();
		connector = null;
		target = "";
	}

	/**
	 * Reports the stored target field, not connTarget.
	 */
	public void onServiceDeactived(SRTDEService srtdeService, String connTarget) {
		if (listener != null) {
			Log.d("nora", "SRTDEService onDisConnected");
			listener.onDisConnected(this, target);
		}
	}
	
	/**
	 * Reuses the stored target, so a listener hears the same name as after a connector-driven
	 * disconnect.
	 */
	public void onDisconnect() {
		onDisconnect(target);
	}
	
	/**
	 * Routing works like this: "response" with cmd "aliveCheck" resets the heartbeat; other
	 * "response" and "notify" messages with a cmd go to onReceiveInfo; "query" goes to
	 * onQueryInfo; any other type goes to onRecvData. A response or notify with a null cmd is
	 * ignored.
	 */
	@Override
	public void onReceiveData(String target, byte[] buffer, int datalen) {
		onProcessData(target, buffer, datalen);
		// Decodes the first datalen bytes with the default charset.
		String strJson = new String(buffer, 0, datalen);
		SRTDEData deData = new SRTDEData(strJson);
		String type = deData.getStringValue("type");
		if("response".equals(type)) {
			String cmd = deData.getStringValue("cmd");
			if(cmd != null) {
				if("aliveCheck".equals(cmd)) {
					notifyAlive();
				} else {
					if(listener != null) {
						listener.onReceiveInfo(type, cmd, deData.getStringValue("param"));
					}
				}
			}
		} else if("notify".equals(type)) {
			String cmd = deData.getStringValue("cmd");
			if(cmd != null) {
				if(listener != null) {
					listener.onReceiveInfo(type, cmd, deData.getStringValue("param"));
				}
			}
		} else if("query".equals(type)) {
			if(listener != null) {
				// A value is answered as a notify, as SRTDEInfoService answers its queries.
				String value = listener.onQueryInfo(deData.getStringValue("cmd"));
				if(value != null) {
					SRTDEData reply = new SRTDEData();
					reply.addValue("type", "notify");
					reply.addValue("cmd", deData.getStringValue("cmd"));
					reply.addValue("param", value);
					// Here target is the parameter naming the sender, not the field.
					sendData(target, reply.toByteArray());
				}
			}
		} else {
			if(listener != null) {
				Log.e("nora-lan", "SRTDEService onReceiveData :" + buffer);
				listener.onRecvData(deData);
			}
		}
	}
	/**
	 * Setting the counter back to 0 restarts the countdown, so the next loop pass sends a check
	 * again.
	 */
	private void notifyAlive() {
		if(mAliveCheck != null) {
			mAliveCheck.resetCheck();
		}
	}

	@Override
	public void onReceiveBye(String targetNickName) {
	}

	/**
	 * Empty by default; subclasses override it to see each raw datagram.
	 */
	public void onProcessData(String target, byte[] buffer, int datalen) {
	}

	/**
	 * Returns 0 when no connector is attached.
	 */
	public int getLocalPort() {
		return (connector!=null)?connector.getPort():0;
	}
	
	private class AliveCheckThread extends Thread {
		private boolean isStop = false;
        private int mAliveCheckNum;
        private int mMaxCheckNum = 3;
        
		@Override
		public void run() {
			// Trace with no responses: pass 1 at count 0 sends nothing, sleeps 5 s and moves to 1.
			// Passes 2 to 4 each send a check and count up to 4. Pass 5 sends, sleeps, sees 4 > 3,
			// calls onInterrupted and breaks, about 25 s after the start.
			while (!isStop && serviceIsActive) {
				if(mAliveCheckNum > 0) {
					sendCheck();
				}
				
				try {
					sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		
				System.out.println("SRTDEService alive mAliveCheckNum = " +  mAliveCheckNum);
				
				if(mAliveCheckNum > mMaxCheckNum) {
					if (listener != null) {
						listener.onInterrupted(SRTDEService.this, target);
					}
				}
				
				if(mAliveCheckNum <= mMaxCheckNum) {
					mAliveCheckNum ++;
				} else {
					break;
				}
				
			}
			
			// Clears the field on exit, so notifyAlive and stopCheckAlive then do nothing.
			mAliveCheck = null;
		}
		
		public void stopCheck() {
			isStop = true;
		}
		
		public void resetCheck() {
			mAliveCheckNum = 0;
		}
	}
}
