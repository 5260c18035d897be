/*
 * Runs the push connection's timer. The constructor fills the shared static controllers. While the
 * static pause flag is clear, a low-priority thread calls the login, message and net controllers'
 * onTimer, in that order, every skyWaitTime milliseconds. startSkyThread clears the flag, and
 * pauseSky, stopLogin and destroy set it. refreshComm starts everything when paused; when running,
 * it re-points the engine at the DNS URL and logs out.
 */
package com.obbetia.comm;

import android.util.Log;

import com.obbetia.mobile.logger.Logger;
import com.obbetia.mobile.push.PushEngine;

public class Sky implements Runnable{
	
	public static MsgController msgController;
	public static NetController netController;
	public static LoginController loginController;
	public static PushEngine pushEngine;
	public static CommEngine commEngine;
	public static GetServerIpFromDNS dnsServer;
	/**
	 * Starts true, so isSkyRunning reports false until startSkyThread runs; being static, it is
	 * shared by every Sky.
	 */
	private static boolean isSkyPaused = true;
	public static int[] loginLock = new int[0];
	public static int skyWaitTime = 500;
	
	
	private Thread SkyTimer = null;
	/**
	 * Monitor for the timed wait; nothing in this class notifies it, so each wait lasts
	 * skyWaitTime unless the thread is interrupted.
	 */
	private int[] lock = new int[0];
	private Object skyLock = new Object();
	
	Sky(){
		msgController = new MsgController();
		netController = new NetController();
		loginController = new LoginController();
		pushEngine = new PushEngine();
		commEngine = new CommEngine(pushEngine);
		dnsServer = new GetServerIpFromDNS();
	}
	
	
	@Override
	public void run() {
		// Held for the whole loop, so a new thread started on this instance blocks here until the
		// old one leaves run.
		synchronized (skyLock) {
			
			try {
				while(true) {
					if(isSkyPaused) {
						break;
					}
					loginController.onTimer();
					msgController.onTimer();
					netController.onTimer();
					
					synchronized (lock) {
						try {
							lock.wait(skyWaitTime);
						} catch (InterruptedException e) {
							continue;
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
	public void refreshComm(){
		if(isSkyPaused) {
			Logger.i("gqw-p, refreshComm true");
			netController.clearRuntimeState();
			String sUrl = dnsServer.getC2sUrl();
			Log.d("renrui", "sUrl=="+sUrl);
			commEngine.setPushSocketURL(sUrl);
			loginController.startLogin();
			startSkyThread();
		} else {
			String sUrl = dnsServer.getC2sUrl();
			commEngine.setPushSocketURL(sUrl);
			netController.logout(true);
			Logger.i("gqw-p, refreshComm false");
		}
		
	}
	
	public void startSkyThread() {
		if(SkyTimer == null ||(SkyTimer != null && (!SkyTimer.isAlive()))) {
			isSkyPaused = false;
			SkyTimer = new Thread(this);
			SkyTimer.setPriority(Thread.NORM_PRIORITY - 4);
			SkyTimer.start();
		} else if(SkyTimer != null) {
			// the old timer thread is still alive: wait for it, then start a new one
			try {
				// Waits up to 3 seconds for the old thread, then interrupts it; the new thread
				// still blocks on skyLock until the old one exits run.
				SkyTimer.join(3000);
				SkyTimer.interrupt();
				SkyTimer = null;
			} catch (Exception e) {
			}
			isSkyPaused = false;
			SkyTimer = new Thread(this);
			SkyTimer.setPriority(Thread.NORM_PRIORITY - 4);
			SkyTimer.start();
		}
	}
	
	public void destroy() {
		if (SkyTimer != null) {
			// Set before joining so the loop exits at its next check; 2 seconds exceeds the
			// default 500 ms wait.
			isSkyPaused = true;
			try {
				SkyTimer.join(2000);
			} catch (InterruptedException e) {
			}
			SkyTimer = null;
		}
	}
	
	public void stop() {
		loginController.stopTimer();
		netController.logout(false);
	}
	
	public void stopLogin(){
		loginController.stopLogin();
		pauseSky();
	}

	public static void pauseSky() {
		isSkyPaused = true;
	}
	
	public static boolean isSkyRunning(){
		return !isSkyPaused;
	}

	public void sendStat(String statPara){
		netController.sendStat(statPara);
	}
	
	public boolean isReconnecting() {
		return netController.isReconnecting();
	}
	
	public void stopReconnect() {
		netController.stopReconnect();
	}

	public void cancelReconnectAndLogout(){
		Logger.i("gqw-p,sky::cancelReconnectAndLogout");
		loginController.stopTimer();
		netController.cancelReconnectAndLogout();
	}

	/**
	 * True for nine codes: the key, login and socket failures plus NOT_IN_WHITELIST; e.g.
	 * SOCKET_READ_ERR (41) gives true, NO_RESP_ERROR (1) false.
	 */
	public boolean isNetError(int error){
		return error == SkyError.GETKEY_OUTTIME_ERROR || error == SkyError.GETKEY_WRONG_RESP
				|| error == SkyError.LOGIN_INTERRUPT_ERROR || error == SkyError.LOGIN_OUTTIME_ERROR
				|| error == SkyError.LOGIN_WRONG_RESP || error ==SkyError.SOCKET_OPEN_ERR
				|| error ==SkyError.SOCKET_READ_ERR || error == SkyError.SOCKET_WRITE_ERR
				|| error == SkyError.NOT_IN_WHITELIST;
	}
	
	public boolean isLoginFinished() {
		return loginController.isLoginFinished();
	}
	public boolean isLogining() {
		return loginController.isLogining();
	}

	public short getSelfOnlineState(){
		// Finished is checked first, so it wins over logging in: 10 when finished, 80 while
		// logging in, 20 otherwise.
		return (Sky.loginController.isLoginFinished()) ? (short) 10 :
					(Sky.loginController.isLogining() ? (short) 80 : (short) 20);
	}
	
}
