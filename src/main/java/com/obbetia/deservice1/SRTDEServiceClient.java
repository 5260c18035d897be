/*
 * Abstract client that finds service points and connects a set of named services to one of them.
 * start runs, on a new thread, the subclass's findSPs with the stored search listener and timeout,
 * followed by waitForSPs. connectSP first tears down the existing services, then creates an
 * SRTDEService for each name the device lists and has the subclass connect it. Each service
 * reports to an internal relay listener that forwards events to the listener set by
 * setInfoListener. Alive-service callbacks go on to the SRTServiceClientListener.
 */
package com.obbetia.deservice1;

import android.util.Log;

import com.obbetia.deservice1.api.ConnectResponce;
import com.obbetia.deservice1.api.Device;
import com.obbetia.deservice1.api.OnSearchListener;
import com.obbetia.deservice1.data.ServicePoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class SRTDEServiceClient implements Runnable,SRTDEAliveService.SRTAliveListener{

	private static final String TAG = "Sam_Lee";
	
	private SRTDEListener mListener;
	
	private OnSearchListener mOnSearchListener = null;
	private long mSearchTime = 0;
	
	private Thread searchAPThread = null;
	protected SRTServiceClientListener listener = null;
	
	private String mClientVersion = "";
	
	public interface SRTServiceClientListener {
		public void onConnected(String target); 
	
		public void onDisconnected();
		
		public void onRecovered(String target);
		
		public void onInterrunpted();
	}
	
	public static final int ACCEPTED = 0;
	public static final int FAILED = 1;
	public static final int REFUSED = 2;
	
	/**
	 * Each callback forwards to mListener when one is set. With none, onQueryInfo returns null, so
	 * SRTDEService sends no reply.
	 */
	private SRTDEListener mSRTDEListener = new SRTDEListener() {
		@Override
		public void onReceiveInfo(String event, String attribute, String value) {
			if(mListener != null) {
				mListener.onReceiveInfo(event, attribute, value);
			}
		}
		
		@Override
		public String onQueryInfo(String attribute) {
			if(mListener != null) {
				String response = mListener.onQueryInfo(attribute);
				return response;
			}
			
			return null;
		}
		
		@Override
		public void onInterrupted(SRTDEService service, String target) {
			if(mListener != null) {
				mListener.onInterrupted(service, target);
			}
		}
		
		@Override
		public void onDisConnected(SRTDEService service, String target) {
			if(mListener != null) {
				Log.d("nora", "SRTDEServiceClient onDisConnected");
				mListener.onDisConnected(service, target);
			}
			Log.i("tag", "ondisconnect client");
		}
		
		@Override
		public void onConnected(SRTDEService service, String target) {
			if(mListener != null) {
				mListener.onConnected(service, target);
			}
		}
		
		@Override
		public void onRecvData(SRTDEData byteArray) {
			if(mListener != null) {
				Log.e("nora-lan", "SRTDEServiceClient onRecvData:" + byteArray);
				mListener.onRecvData(byteArray);
			}
		}
	};
	
	public void setInfoListener(SRTDEListener listener) {
		mListener = listener;
	}
	
	/**
	 * A negative timeout is clamped, so -5 is stored as 0.
	 */
	public void setSearchPramas(OnSearchListener onSearchListener, long timeout) {
		mOnSearchListener = onSearchListener;
		if(timeout < 0) {
			mSearchTime = 0;
		} else {
			mSearchTime = timeout;
		}
	}
	
	public void setCheckNum(int num ) {
	}
	
	
	/**
	 * Returns the same list that removeSP and clearSP change.
	 */
	public List<String> getSPNames() {
		return this.spNames;
	}

	public SRTDEServiceClient() {
		this.listener = null;
		this.connectFirst = false;
	}

	public void setConnectFirst(boolean connectFirst) {
		this.connectFirst = connectFirst;
	}

	public void setListener(SRTServiceClientListener serviceClientListener) {
		this.listener = serviceClientListener;
	}

	public void addService(SRTDEService service) {
		// Keyed by service name, so a second service with the same name replaces the entry without
		// exiting the first.
		this.mServices.put(service.getServiceName(), service);
	}

	public int getSPCount() {
		return this.servicePoints.size();
	}
	
	/**
	 * Returns null for a name that is not found.
	 */
	public ServicePoint getServicePoint(String name) {
		if (!this.servicePoints.containsKey(name)) {
			return null;
		}

		return this.servicePoints.get(name);
	}

	/**
	 * i must be a valid index into spNames, or List.get throws.
	 */
	public String getSPName(int i) {
		String name = spNames.get(i);
		return name;
	}

	/**
	 * Each call starts a fresh search thread and keeps only the latest one in the field.
	 */
	public void start() {
		searchAPThread = new Thread(this);
		searchAPThread.start();
	}
	
	public Device findDongle(long timeout,int timetry) {
		return null;
	}
	
	/**
	 * Exits every service but keeps them in mServices, and unlike disconnect does not call
	 * startListen.
	 */
	public void stop() {
		Collection<SRTDEService> vSRTDEServices = mServices.values();
		Iterator<SRTDEService> itrSRTDEServices = vSRTDEServices.iterator();

		while (itrSRTDEServices.hasNext()) {
			SRTDEService service = itrSRTDEServices.next();
			service.exit();
		}
	}

	private boolean connectFirst;
	/**
	 * servicePoints maps names to points, and spNames keeps the names in order for getSPName.
	 * removeSP and clearSP update both.
	 */
	protected HashMap<String, ServicePoint> servicePoints = new HashMap<String, ServicePoint>();
	protected List<String> spNames = new ArrayList<String>();
	protected HashMap<String, SRTDEService> mServices = new HashMap<String, SRTDEService>();

	@Override
	public void run() {
		findSPs(mSearchTime, mOnSearchListener);
		
		waitForSPs();
	}

	protected void removeSP(String name) {
		this.servicePoints.remove(name);
		this.spNames.remove(name);
	}

	protected void clearSP() {
		this.servicePoints.clear();
		this.spNames.clear();
	}
	
	public void setClientVersion(String version) {
		mClientVersion = version;
	}
	

	/**
	 * Example: a device lists "A" then "B". If connecting A returns anything but CONNECTED, that
	 * value is returned, B is never tried, and A stays in mServices. stopListen runs only after
	 * every listed service connects. A device without a point gives FAILED, and an empty service
	 * list gives CONNECTED.
	 */
	public ConnectResponce connectSP(Device device, long timeout, String name) {
		disconnect();

		ConnectResponce ret = null;
		ServicePoint servicePoint = device.getPoint();
		if (servicePoint != null) {
			List<String> services = device.getService();
			for(int i = 0; i < services.size(); i++) {
				String serviceName = services.get(i);
				Log.d(TAG, "serviceName is===>" + serviceName);
				SRTDEService service = new SRTDEService(services.get(i));
				this.addService(service);
				service.setListener(mSRTDEListener);
				ret = connectService(servicePoint, service, timeout, name, mClientVersion);
				if(ret != ConnectResponce.CONNECTED) {
					return ret;
				}
			}
			
			stopListen();
			
			ret = ConnectResponce.CONNECTED;
		} 
		else {
			ret = ConnectResponce.FAILED;
		}
		
		return ret;
	}
	
	/**
	 * Empty hooks for subclasses: disconnect calls startListen, and a fully successful connectSP
	 * calls stopListen.
	 */
	protected void stopListen() {
		
	}
	
	protected void startListen() {
		
	}

	/**
	 * Exits every known service, then calls startListen. It always returns true.
	 */
	public boolean disconnect() {
		Collection<SRTDEService> vSRTDEServices = mServices.values();
		Iterator<SRTDEService> itrSRTDEServices = vSRTDEServices.iterator();

		while (itrSRTDEServices.hasNext()) {
			SRTDEService service = itrSRTDEServices.next();
			service.exit();
		}
		
		startListen();
		return true;
	}

	/**
	 * Unlike onDisConnected, a dead link also exits every service before the listener is told.
	 */
	@Override
	public void onDead() {
		disconnect();
		if(listener != null) {
			listener.onDisconnected();
			
		}
	}
	
	public SRTDEService getSRTDEService(String name)
	{
		return mServices.get(name);
	}
	
	@Override
	public void onAlive(String target) {
		if(listener != null) {
			listener.onConnected(target);
		}
	}
	
	@Override
	public void onInterrupted() {
		if(listener != null) {
			listener.onInterrunpted();
		}
	}
	
	@Override
	public void onDisConnected(String target) {
		if(listener != null) {
			listener.onDisconnected();
		}
		
	}
	
	@Override
	public void onRecovered(String target) {
		if(listener != null) {
			listener.onRecovered(target);
		}
	}
	
	protected abstract void findSPs(long timeout, OnSearchListener onSearchListener);
	
	protected abstract void waitForSPs();

	protected abstract ConnectResponce connectService(ServicePoint servicePoint, SRTDEService service, long timeout, String name, String version);
	
}
