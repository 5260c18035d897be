/*
 * Drives the push login as a tick-driven state machine. Each onTimer call either sends the request
 * for the current step (key, account registration, login or offline messages) and moves to that
 * step's wait state, or counts ticks in a wait state, resending once before falling back to
 * timeOut. Server acknowledgements arrive in handleNetMsg and are passed to Sky.pushEngine. The
 * offline-message acknowledgement, or its timeout, ends the login and hands periodic polling to
 * Sky.msgController. startLogin must follow a setUrl on Sky.netController, since it restarts the
 * network timer with whatever URL that holds; timeOut and redirect both keep this order.
 */
package com.obbetia.comm;

import android.util.Log;

import com.obbetia.ice.swp.UniAttribute;
import com.obbetia.ice.swp.UniPacket;
import com.obbetia.mobile.logger.Logger;

import java.util.Date;

import tordelio.EnumSvcCmd;
import tordelio.GetKeyResp;
import tordelio.GetOfflineMsgResp;
import tordelio.LoginResp;
import tordelio.RegAccountResp;

public class LoginController implements NetCallback
{

	/**
	 * When true, onTimer does nothing, timeOut returns false, and registration and login
	 * acknowledgements are ignored; startTimer and stopTimer flip it.
	 */
	public boolean isPaused;
	/**
	 * Counts redirects since the last logon(); startLogin does not reset it, so repeated redirects
	 * accumulate across login restarts.
	 */
	private int redirectCounter;
	/**
	 * Set true only by setLoginFinished; NetController.handleNetError reads it to choose between
	 * reconnecting and restarting the login.
	 */
	private boolean isLoginFinished;
	/**
	 * Holds one of the PROCESS_ constants; their numeric order matters because handleNetMsg and
	 * isLogining compare this value with <= and >=.
	 */
	public int loginProcessStep;

	/**
	 * Ticks spent in the current wait step since the last send or resend.
	 */
	private int timeInPerticularStep;
	/**
	 * Resends already made in the current wait step; reaching MAX_COUNTER_IN_PERTICULAR_STEP ends
	 * the step.
	 */
	private int counterInPerticularStep;

	private static final int PROCESS_WAIT = 0;
	private static final int PROCESS_GET_KEY = 1;
	private static final int PROCESS_GET_KEY_WAIT = 2;
	private static final int PROCESS_REG_ACCOUNT = 3;
	private static final int PROCESS_REG_ACCOUNT_WAIT = 4;
	private static final int PROCESS_LOGIN = 5;
	private static final int PROCESS_LOGIN_WAIT = 6;
	private static final int PROCESS_GET_OFFLINE_MSG = 7;
	private static final int PROCESS_GET_OFFLINE_MSG_WAIT = 8;
    private Object stepLock;
    
    /**
     * With these two limits a wait step resends after 30 ticks and gives up after 60: the counter
     * reaches 1 at tick 30 and 2 at tick 60.
     */
    private static final int MAX_TIME_IN_PERTICULAR_STEP = 30;
    private static final int MAX_COUNTER_IN_PERTICULAR_STEP = 2;
    /**
     * redirect allows three redirects; the fourth stops the login with error 3.
     */
    private static final int MAX_REDIRECT_TIME = 3;
	private short loginoptions;

	public static final short STATUS_ONLINE = 10;
	public static final short STATUS_OFFLINE = 20;
	public static final short STATUS_LOGINING = 80;

	/**
	 * Besides marking the login done, clears NetController's shared static offlineCanBeReconnect
	 * flag.
	 */
	public void setLoginFinished(){
		this.isLoginFinished=true;
		Sky.netController.setOfflineCanBeReconnect(false);
	}

	public LoginController()
	{
		isPaused = true;
		redirectCounter = 0;
		isLoginFinished = false;
		loginProcessStep = 0;
		timeInPerticularStep = 0;
		counterInPerticularStep = 0;
		sendCmd = "";
		sendCmdTime = "";
		recvCmd = "";
		recvCmdTime = "";
		stepLock = new Object();
	}

	/**
	 * One tick of the state machine. A send step sends once and moves to its wait step, which
	 * resets the tick and resend counters. A wait step leaves only through a timeout here or
	 * through an outside call to changeLoginProcessStep.
	 */
	public void onTimer()
	{
		if(isPaused) return;
		Logger.i("gqw-p,LoginControll onTimer@@@@@@@@@@@@@@@@@@"+loginProcessStep);
		switch (loginProcessStep)
		{
		case PROCESS_WAIT:
		{
			Logger.i("gqw-p,onTimer PROCESS_WAIT");
			break;
		}
		case PROCESS_GET_KEY:
		{
			Sky.commEngine.sendGetKey(this, (byte)0);
			changeLoginProcessStep(PROCESS_GET_KEY_WAIT);
			appendSendCmd("GET_KEY");
			Logger.i("gqw-p,onTimer PROCESS_GET_KEY");
			break;
		}
		case PROCESS_GET_KEY_WAIT:
		{
			
			// Example: ticks 1 to 29 only count. At tick 30 the counter becomes 1 and the key
			// request is resent. After 30 more ticks the counter becomes 2 and timeOut(10)
			// restarts the login.
			timeInPerticularStep++;;
			Logger.i("PROCESS_GET_KEY_WAIT time:"+timeInPerticularStep);
			if(timeInPerticularStep>=MAX_TIME_IN_PERTICULAR_STEP)
			{
				counterInPerticularStep++;
				timeInPerticularStep = 0;
				if(counterInPerticularStep>=MAX_COUNTER_IN_PERTICULAR_STEP){
					Logger.i("gqw-p,onTimer PROCESS_GET_KEY_WAIT timeout");
					timeOut(10);
				}
				else
				{
					Logger.i("gqw-p,PROCESS_GET_KEY_WAIT RETRY getkey");
					Sky.commEngine.sendGetKey(this, (byte)0);
				}
				
			}
			break;
		}
		case PROCESS_REG_ACCOUNT:
		{
			Sky.commEngine.sendRegAcount(this);
			changeLoginProcessStep(PROCESS_REG_ACCOUNT_WAIT);
			appendSendCmd("REG_ACCOUNT");
			Logger.i("gqw-p,onTimer PROCESS_REG_ACCOUNT");
			break;
		}
		case PROCESS_REG_ACCOUNT_WAIT:
		{
			
			timeInPerticularStep++;
			if(timeInPerticularStep>=MAX_TIME_IN_PERTICULAR_STEP)
			{
				counterInPerticularStep++;
				timeInPerticularStep = 0;
				if(counterInPerticularStep>=MAX_COUNTER_IN_PERTICULAR_STEP){
					Logger.i("gqw-p,onTimer PROCESS_REG_ACCOUNT_WAIT timeout");
					timeOut(15);
				}
				else
				{
					Logger.i("PROCESS_REG_ACCOUNT_WAIT RETRY reg_account");
					Sky.commEngine.sendRegAcount(this);
				}
			}
			Logger.i("gqw-p,PushUtil.PROCESS_REG_ACCOUNT_WAIT");
			break;
		}
		case PROCESS_LOGIN:
		{
			Sky.commEngine.sendLogin(this);
			changeLoginProcessStep(PROCESS_LOGIN_WAIT);
			appendSendCmd("LOGIN");
			Logger.i("gqw-p,PROCESS_LOGIN");
			break;
		}
		case PROCESS_LOGIN_WAIT:
		{
			
			timeInPerticularStep++;
			if(timeInPerticularStep>=MAX_TIME_IN_PERTICULAR_STEP)
			{
				counterInPerticularStep++;
				timeInPerticularStep = 0;
				if(counterInPerticularStep>=MAX_COUNTER_IN_PERTICULAR_STEP){
					Logger.i("gqw-p,onTimer PROCESS_LOGIN_WAIT timeout");
					timeOut(13);
				}
				else
				{
					Logger.i("gqw-p,PROCESS_LOGIN_WAIT RETRY login");
					Sky.commEngine.sendLogin(this);
				}
			}
			break;
		}
		case PROCESS_GET_OFFLINE_MSG:
		{
			Log.d("renrui", "===>Login controller get offline msg 11111111");
			Sky.commEngine.sendGetOfflineMsg(this,(short)1);
			changeLoginProcessStep(PROCESS_GET_OFFLINE_MSG_WAIT);
			appendSendCmd("PROCESS_GET_OFFLINE_MSG");
			Logger.i("gqw-p,onTimer PROCESS_GET_OFFLINE_MSG");
			break;
		}
		case PROCESS_GET_OFFLINE_MSG_WAIT:
		{
			timeInPerticularStep++;
			if(timeInPerticularStep>=MAX_TIME_IN_PERTICULAR_STEP)
			{
				counterInPerticularStep++;
				timeInPerticularStep = 0;
				if(counterInPerticularStep>=MAX_COUNTER_IN_PERTICULAR_STEP){
					Logger.i("gqw-p,onTimer PROCESS_GET_OFFLINE_MSG_WAIT timeout");
					// Unlike the other wait steps, giving up here still counts as finished:
					// polling moves to MsgController instead of the login restarting.
					getOfflineMsgFinished();
				}
				else
				{
					Logger.i("gqw-p,PROCESS_GET_OFFLINE_MSG_WAIT RETRY");
					Sky.commEngine.sendGetOfflineMsg(this,(short)1);
				}
			}
			break;
		}
		default:
				break;
		}
	}

	/**
	 * Stops this controller's ticks and resets the step to PROCESS_WAIT before starting
	 * MsgController's polling. That polling's interval counter starts at zero, so the first poll
	 * waits a full interval.
	 */
	private void getOfflineMsgFinished(){
		Logger.i("gqw-p,LoginControll::getOfflineMsgFinished");
		Log.i("renrui", "===>login push server finished");
		stopTimer();
		clearRuntimeState();
		Sky.msgController.startTimer();
		Sky.msgController.startGetOfflineMsgTimer();
	}

    /**
     * Restarts the login from the key step on a fresh URL. While paused it does nothing and
     * returns false, which NetController.handleNetError takes to mean that no login is running.
     */
    public boolean timeOut(int errId)
    {
    	boolean result;
        if(isPaused)
        {
            result = false;
        } else
        {
            stopLogin();
            String url = Sky.dnsServer.getC2sUrl();
            // An empty or missing URL from the DNS server is reported with errId and replaced by
            // DefaultSetting.defaultUrl.
            if(url == null || url.length() <= 0){
                SkyError.onNetError(errId);
                sendLoginErrReport();
                url = DefaultSetting.defaultUrl;
            }
            // The URL must be set before startLogin, which restarts the network timer with it.
            Sky.netController.setUrl(url);
            startLogin();
            result = true;
        }
        return result;
    }
	public void stopLogin()
	{
		stopTimer();
		clearRuntimeState();
		Sky.netController.stopTimer();
	}
	
	/**
	 * Resetting both counters gives every step its own fresh tick and resend budget.
	 */
	public synchronized void changeLoginProcessStep(int step)
	{
		loginProcessStep = step;
		timeInPerticularStep = 0;
		counterInPerticularStep = 0;
	}
	
	protected synchronized void clearRuntimeState()
	{
		loginProcessStep = PROCESS_WAIT;
		timeInPerticularStep = 0;
		counterInPerticularStep = 0;
	}
	
	/**
	 * Called from NetController before a restart; this is the only place the redirect count goes
	 * back to zero.
	 */
	protected void logon(){
		redirectCounter = 0;
		isLoginFinished = false;
	}
	
	protected boolean isLoginFinished()
	{
		return isLoginFinished;
	}
	
	
	protected short getLoginState()
	{
		return loginoptions;
	}
	
	/**
	 * clearRuntimeState puts the step at PROCESS_WAIT, startTimer unpauses, and the step then
	 * becomes PROCESS_GET_KEY, so the next onTimer tick sends the key request.
	 */
	protected void startLogin()
	{
		isLoginFinished = false;
		initLoginErrReport();
		clearRuntimeState();
		startTimer();
		changeLoginProcessStep(PROCESS_GET_KEY);
		Sky.netController.startTimer();
		Logger.i("gqw-p, startLogin");
	}
	
	/**
	 * Each redirect restarts the login against the given host and port. The count since logon
	 * decides whether it is still allowed; for example, the fourth call fails with error 3.
	 */
	public void redirect(String dwServerIP,int serverPort)
	{
		redirectCounter++;
		if(redirectCounter>MAX_REDIRECT_TIME)
		{
			stopLogin();
			SkyError.onNetError(3);
		}
		else
		{
			stopLogin();
			String newUrl="socket://"+dwServerIP+":"+serverPort;
			Sky.netController.setUrl(newUrl);
			startLogin();	
		}		
	}
	
	
	public void startTimer()
	{
		isPaused = false;
	}

	public void stopTimer() 
	{
		isPaused = true;
	}

	public void handleNetError(int errCode, String err)
	{
	}
	
	public void handleNetRequestDiscard(short requestCmd)
	{
	}

	/**
	 * Runs under Sky.loginLock and only while Sky is running. Key and offline-message
	 * acknowledgements are always handled. Registration and login acknowledgements are handled
	 * only while unpaused and not yet past their wait step, so replies that arrive after the step
	 * has moved on are dropped.
	 */
	public void handleNetMsg(UniPacket respPack)
	{
		UniAttribute uniParameter = PushMsgPkger.GetBody(respPack);
		int requestId = respPack.getRequestId();
		synchronized (Sky.loginLock) {
            if(Sky.isSkyRunning())
            {
                    Logger.i("gqw-p,logincontroll handleNetMsg respPack.getCmdCode()===="+respPack.getCmdCode());
					switch(respPack.getCmdCode())
					{
						case EnumSvcCmd._Cmd_GetKeyAck:
							GetKeyResp getKeyResp = (GetKeyResp)uniParameter.get("GetKeyResp");
							Sky.pushEngine.handleGetKeyResp(getKeyResp);
							break;
						case EnumSvcCmd._Cmd_RegAccountAck:
							if(!isPaused && loginProcessStep<=PROCESS_REG_ACCOUNT_WAIT )
							{
								RegAccountResp regAccountResp = (RegAccountResp)uniParameter.get("RegAccountResp");
								Sky.pushEngine.handleRegAccountResp(regAccountResp);
							}
							break;
						case EnumSvcCmd._Cmd_LoginAck:
							if(!isPaused && loginProcessStep<=PROCESS_LOGIN_WAIT)
							{
								LoginResp loginResp = (LoginResp)uniParameter.get("LoginResp");
								Sky.pushEngine.handleLoginResp(loginResp);
							}
							break;
						case EnumSvcCmd._Cmd_GetOfflineMsgAck:
							GetOfflineMsgResp offlineMsgResp = (GetOfflineMsgResp)uniParameter.get("GetOfflineMsgResp");
							Sky.pushEngine.handleOfflineMsgResp(requestId,offlineMsgResp);
							// Ends the login as soon as the first offline-message answer has been
							// handed over, whatever its content.
							getOfflineMsgFinished();
							break;
						default:
							break;
					}
            }
	}


	}
	
	
	/**
	 * True from PROCESS_GET_KEY through PROCESS_LOGIN_WAIT; the offline-message steps and
	 * PROCESS_WAIT count as not logging in.
	 */
	public boolean isLogining()
    {
		boolean rt = false;
		if(loginProcessStep>=PROCESS_GET_KEY && loginProcessStep<=PROCESS_LOGIN_WAIT)
		{
			rt = true;
		}
        return rt;
    }
	
	public boolean isLoginPausedByNet()
	{
		return isPaused;
	}
	
	public void setLoginState(int value)
	{
		// The int is narrowed to short, so values outside the short range wrap.
		loginoptions = (short)value;
	}
	
	public void sendLoginErrReport()
	{
	}
	
	private void initLoginErrReport()
	{
		sendCmd = "";
		sendCmdTime = "";
		recvCmd = "";
		recvCmdTime = "";
	}
	
	/**
	 * Builds a comma-separated log of sent commands and a parallel list of parenthesised times;
	 * for example, GET_KEY then LOGIN gives GET_KEY,LOGIN. initLoginErrReport empties both on each
	 * startLogin.
	 */
	private void appendSendCmd(String cmd)
	{
		if(sendCmd.length()==0)
		{
			sendCmd = cmd;
		}
		else
		{
			sendCmd+=(","+cmd);
		}
		
		Date curDate = new Date(System.currentTimeMillis());
		if(sendCmdTime.length()==0)
		{
			sendCmdTime = "("+curDate.toString()+")";
		}
		else
		{
			sendCmdTime+=(",("+curDate.toString()+")");
		}
	}
	public synchronized boolean getLoginFinish(){
		Logger.i(this.toString()+"test gqw-p,isLoginFinished==="+isLoginFinished);
		return isLoginFinished;
	}
	/**
	 * Same scheme as appendSendCmd, applied to received commands.
	 */
	private void appednRecvCmd(String cmd)
	{
		if(recvCmd.length()==0)
		{
			recvCmd =cmd;
		}
		else
		{
			recvCmd+=(","+cmd);
		}
		Date curDate = new Date(System.currentTimeMillis());
		if(recvCmdTime.length()==0)
		{
			recvCmdTime = "("+curDate.toString()+")";
		}
		else
		{
			recvCmdTime+=(",("+curDate.toString()+")");
		}
	}
	
	
	private String sendCmd;
	private String sendCmdTime;
	private String recvCmd;
	private String recvCmdTime;
}
