/*
 * Abstract provider side that holds named services, starting with an SRTDEAliveService whose
 * checks are disabled and which reports back to this provider. init starts a thread that runs the
 * subclass's listen. cleanup calls stop, pauses 100 ms and drops the thread reference. Alive
 * callbacks are relayed to the SRTServiceProviderListener, and onDead only reports; it does not
 * exit the services.
 */
package com.obbetia.deservice1;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public abstract class SRTDEServiceProvider implements SRTDEAliveService.SRTAliveListener {
	protected abstract void broadcast();
	
	//listener
	public interface SRTServiceProviderListener {
		public void onConnected(String target); 
		public void onDisconnected();  
		public void onRecovered(String target); 
		public void onInterrunpted();  
	}
	
	//listen
	protected abstract void listen();
	
	//listen thread
	Thread listenThread;

	//version
	int versionCode = 0;
	
	//run listening
	Runnable rb = null;

	private SRTDEAliveService aliveService = null;
	
	SRTServiceProviderListener listener = null;

	//cur typename
	String spName;
	
	//services obj
	HashMap<String, SRTDEService> services;

	/**
	 * The alive service is added under its own name, so a later addService with that name replaces
	 * it.
	 */
	public SRTDEServiceProvider(String nickName, int version) {
		spName = nickName;
		services = new HashMap<String, SRTDEService>();
		versionCode = version;
		aliveService = new SRTDEAliveService(this);
		aliveService.disableCheck();
		addService(aliveService);
		rb = new Runnable() {
			@Override
			public void run() {
				listen();
			}
		};
	}
	
	public void setListener(SRTServiceProviderListener listener) {
		this.listener = listener;
	}

	//init thread listen
	public void init() {
		// Each call creates and starts a new thread running listen.
		listenThread = new Thread(rb);
		listenThread.start();
	}
	
	protected abstract void stop();
	
	public void cleanup() {
		stop();
		try {
			// Pauses 100 ms after stop; an interrupt only ends the pause early.
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		listenThread = null;

	}
	
	public void addService(SRTDEService service) {
		services.put(service.getServiceName(), service);
	}
	
	/**
	 * Exits every service, including the alive service, and always returns true.
	 */
	public boolean disconnect() {
		Collection<SRTDEService> vSRTDEServices = services.values();
		Iterator<SRTDEService> itrSRTDEServices = vSRTDEServices.iterator();

		while (itrSRTDEServices.hasNext()) {
			SRTDEService service = itrSRTDEServices.next();
			service.exit();
		}
		return true;
	}

	@Override
	public void onDead() {
		if(listener != null) {
			listener.onDisconnected();
		}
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
}
