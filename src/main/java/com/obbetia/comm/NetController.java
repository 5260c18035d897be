/*
 * Owns the connection after login: it runs the request timer, the logout wait and the reconnect
 * sequence, and falls back to a full login restart through disConnected. A reconnect points the
 * comm engine at a URL and sends a key request. The key acknowledgement stores the key and sends a
 * login, and a successful login acknowledgement ends the reconnect and starts quick
 * offline-message polling. bReConnectPaused true means no reconnect is running; disConnected
 * restarts the login only in that state or on logout.
 */
package com.obbetia.comm;

import android.util.Log;

import com.obbetia.ice.swp.UniAttribute;
import com.obbetia.ice.swp.UniPacket;
import com.obbetia.mobile.logger.Logger;
import com.obbetia.mobile.push.PushUtil;

import tordelio.AccessServer;
import tordelio.EnumSvcCmd;
import tordelio.GetKeyResp;
import tordelio.LoginResp;

public class NetController implements NetCallback
{
	private String url;
	private boolean isNetPaused;
	/**
	 * False while a logout waits for its acknowledgement; reConnect then treats any trigger as the
	 * end of that logout.
	 */
	private boolean logoutPaused;
	private int logoutTimerCounter;
	private boolean needRestart;
	private boolean bReConnectPaused;
	private int reConnectTimer;
        /**
         * Set by stopReconnect and cleared by startTimer; while it is set, reConnect restarts the
         * login instead of reconnecting.
         */
        private boolean bDisableReconnect;
	private int rcErrID;
	/**
	 * Static, so every instance and LoginController.setLoginFinished share one value. Set true by
	 * disconnected and reconnected; cleared when a reconnect starts, on a successful login
	 * acknowledgement, and by setLoginFinished.
	 */
	public static boolean offlineCanBeReconnect = false;
	private static final int MAX_LOGOUT_TIME = 10;
	private static final int RE_CONNECT_TIMEOUT = 60;
	
	public boolean getOfflineCanBeReconnect(){
		return offlineCanBeReconnect;
	}
	public void setOfflineCanBeReconnect(boolean c){
		offlineCanBeReconnect = c;
	}

	public NetController()
	{
		url = "";
		isNetPaused = true;
		logoutPaused = true;
		logoutTimerCounter = 0;
		needRestart = false;
		bReConnectPaused = true;
		bDisableReconnect = false;
		reConnectTimer = 0;
	}

	/**
	 * A running login is restarted by LoginController.timeOut. Only when it declines, because the
	 * login is paused, does this choose between reconnecting a finished session and restarting an
	 * unfinished one.
	 */
	public void handleNetError(int errCode, String err)
	{
		if(!Sky.loginController.timeOut(errCode))
		{
			if(Sky.loginController.isLoginFinished())
			{				
                            Logger.i("gqw-p,NetControll::handleNetError 1111");
                            reConnect(errCode, null);
			} else
			{
			    Logger.i("gqw-p,NetControll::handleNetError 2222");
				disConnected(errCode, false);
			}
		}
	}
	
	public void handleNetRequestDiscard(short requestCmd)
	{
	}

	public void handleNetMsg(UniPacket respPack)
	{
		UniAttribute uniParameter = PushMsgPkger.GetBody(respPack);
		switch(respPack.getCmdCode())
		{		
		case EnumSvcCmd._Cmd_GetKeyAck:
			GetKeyResp getKeyResp = (GetKeyResp)uniParameter.get("GetKeyResp");
                        // Key replies outside a reconnect are ignored here; a zero reply code
                        // stores the key before the login request is sent.
                        if (!bReConnectPaused){
                            if(getKeyResp.cReplyCode==0) 
                            {
                                PushMsgPkger._TEAKEY=getKeyResp.getVecKey();
                                Sky.commEngine.sendLogin(this);
                            }
                        }
			break;

		case EnumSvcCmd._Cmd_LoginAck:
			LoginResp loginResp = (LoginResp)uniParameter.get("LoginResp");
			if(loginResp.cReplyCode == 0)
			{
				bReConnectPaused = true;
				Sky.msgController.startTimer();
				Sky.msgController.startGetOfflineMsgQuick();
				offlineCanBeReconnect = false;
			}
			break;

		case EnumSvcCmd._Cmd_LogoutAck:
			disConnected(0, true);
			break;

		case EnumSvcCmd._Cmd_NoteRedirect:
			AccessServer redirectServer = (AccessServer)uniParameter.get("AccessServer");
			// The server address arrives as an int and is turned into dotted form by
			// PushUtil.int2IP; the reconnect uses error id 3.
			String reUrl = (new StringBuilder("socket://")).append(PushUtil.int2IP(redirectServer.uiIP)).append(":").append(String.valueOf(redirectServer.shPort)).toString();
			reConnect(3, reUrl);
			break;

		case EnumSvcCmd._Cmd_Force_Quit:
			disConnected(2, false);
			break;

		default:
			break;
		}
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getUrl()
	{
		return url;
	}

	public void logout(boolean needRestart)
	{
		this.needRestart = needRestart;
		Sky.commEngine.sendLogout(this);
		startLogoutTimer();
	}

	/**
	 * Each tick drives the comm engine's request timer. A pending logout with no acknowledgement
	 * forces a logout-style disconnect on the eleventh tick, since the counter must exceed 10.
	 */
	public void onTimer()
	{
		if(isNetPaused)
			return;
		Sky.commEngine.onRequestTimer();
		if(!logoutPaused)
		{
			logoutTimerCounter++;
			if(logoutTimerCounter>MAX_LOGOUT_TIME)
			{
			    Logger.i("gqw-p,NetControll::onTimer");
				disConnected(0, true);
			}
		}
		
	}

	private void logon(){
		Sky.loginController.logon();
	}

	public void clearRuntimeState()
	{
		Sky.loginController.clearRuntimeState();
		Sky.msgController.clearRuntimeState();
		clearSelfRuntimeState();
	}


	/**
	 * The login is restarted whether or not needRestart was set; the flag only picks the log line
	 * and is then cleared. Only non-logout disconnects report id through SkyError, and startLogin
	 * reuses the current url field.
	 */
	public void disConnected(int id, boolean IsLogout)
	{
	    // while a reconnect is running, only a logout restarts the login
	    if(bReConnectPaused || IsLogout)
	    {
			logon();
			if(needRestart)
			{
				Logger.i("gqw-p,NetControll::disConnected startLogin");
			} else
			{
				Logger.i("gqw-p,NetControll::disConnected not startLogin");
			}
			Sky.commEngine.stopRequestTimer();
			Logger.i("gqw-p,NetControll::disConnected startLogin");
			needRestart = false;
			clearRuntimeState();
			Sky.loginController.startLogin();
			if(!IsLogout)
			{
				SkyError.onNetError(id);
			}
		}else{
		    Logger.i("gqw-p,NetControll::disConnected return");
		}
	}

	public void startTimer()
	{
		Logger.i("gqw-p,url start time:"+url);
		bDisableReconnect = false;
		Sky.commEngine.setPushSocketURL(url);
		Sky.commEngine.startRequestTimer();
		isNetPaused = false;
	}

	protected void stopTimer()
	{
		isNetPaused = true;
		Sky.commEngine.stopRequestTimer();
	}
	
	private void clearSelfRuntimeState()
	{
		stopTimer();
		stopLogoutTimer();
		stopReconnectTimer();		
	}

	private void stopReconnectTimer()
	{
		bReConnectPaused = true;
	}

	private void startLogoutTimer()
	{		
		logoutPaused = false;
	}

	private void stopLogoutTimer()
	{
		logoutTimerCounter = 0;
		logoutPaused = true;
	}
	
	public void sendStat(String stat)
	{
		url = "";
	}

	/**
	 * A pending logout takes precedence over reconnecting, and a disabled reconnect restarts the
	 * login instead. Otherwise the key request with flag 1 starts the reconnect sequence that
	 * handleNetMsg continues.
	 */
	public void reConnect(int errID, String reUrl){
	    Logger.i("gqw-p,Netcontroll::reConnect");
		if(!logoutPaused)
		{
			Logger.i("gqw-p,Netcontroll::reConnect  11111");
			disConnected(errID, true);
			return;
		} 
                else if (bDisableReconnect)
                {
                    Logger.i("gqw-p,Netcontroll::reConnect  11111");
                    disConnected(errID, false);
                    return;
                }
		rcErrID = errID;
		bReConnectPaused = false;
		offlineCanBeReconnect = false;
		Sky.msgController.stopTimer();
		// Without a redirect URL, the DNS server's current URL is used.
		if(reUrl==null){
			reUrl = Sky.dnsServer.getC2sUrl();
		}
		setUrl(reUrl);
		Log.v("yjs", "reconnent url "+reUrl);
		Sky.commEngine.stopRequestTimer();
		Sky.commEngine.setPushSocketURL(url); 
		Sky.commEngine.startRequestTimer();		
		Sky.commEngine.sendGetKey(this, (byte)1);
	}

	boolean isReconnecting()
	{
		return !bReConnectPaused;
	}

	void stopReconnect()
	{
		bReConnectPaused = true;
                bDisableReconnect = true;
	}

	void cancelReconnectAndLogout()
	{
		stopReconnect();
		disConnected(0, true);
	}

	public void clearRuntimeStateAndlogon(){
		logon();
		clearRuntimeState();
	}

	/**
	 * A network change first resets all controllers and reports 42. Unlike startTimer, this
	 * unpauses the net timer directly, so the url field and bDisableReconnect keep their values.
	 */
	public void reconnected(boolean isChangeNet)
	{
		if(isChangeNet){
			clearRuntimeStateAndlogon();
			SkyError.onNetError(42);
		}
		String reUrl = Sky.dnsServer.getC2sUrl();
		if(reUrl == null || reUrl.length() <= 0)
		{
			SkyError.onNetError(0);
			Sky.loginController.sendLoginErrReport();
			reUrl = DefaultSetting.defaultUrl;
		}
		Sky.commEngine.stopRequestTimer();
		Sky.commEngine.setPushSocketURL(reUrl);
		Sky.commEngine.startRequestTimer();		
		bReConnectPaused = false;
		isNetPaused = false;
		Sky.commEngine.sendGetKey(this, (byte)1);
		SkyManager.core.startSkyThread();
                setOfflineCanBeReconnect(true);
	}
	
	/**
	 * Marking the reconnect as stopped first lets disConnected restart the login even when a
	 * reconnect was running. MsgController calls this after its polls go unanswered.
	 */
	public void disconnected(){ 
	    Logger.i("gqw-p,netControll::disconnected"); 
	    bReConnectPaused = true;
            disConnected(42, false);
	    setOfflineCanBeReconnect(true);
	}
}
