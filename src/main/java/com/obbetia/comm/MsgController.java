/*
 * Polls the server for offline messages on a tick counter once the login has finished, and watches
 * each poll for an answer. A poll is sent every getOfflineMsgInteval ticks. If no answer clears
 * the response counter in time, the poll is resent, and after getOfflineMsgTimes unanswered tries
 * the connection is handed to NetController.disconnected. onTimer does anything only while both
 * isPaused and isGetOfflineMsgPaused are false.
 */
package com.obbetia.comm;

import android.util.Log;

import com.obbetia.mobile.logger.Logger;
import com.obbetia.mobile.push.PushServiceData;

public class MsgController
{

	private int getOfflineMsgTimer;
	/**
	 * Zero means no poll is outstanding. A send sets it to 1, and each tick then counts it up
	 * until clearRespOfflineMsgTimer zeroes it.
	 */
	private int respGetOfflineMsgTimer;
	private int getOfflineMsgInteval;
	private boolean isGetOfflineMsgPaused;
	private boolean isPaused;
	private int	   getOfflineMsgTimes;
        private int iRespTimeout ;
            private int iSendTimes;
    

	public MsgController()
	{
		getOfflineMsgTimer = 0;
		respGetOfflineMsgTimer = 0;		
                
                getOfflineMsgInteval = PushServiceData.getInstance().getGetOfflineMsgInterval();
		getOfflineMsgTimes = PushServiceData.getInstance().getGetOfflinetTimes();
		
		isGetOfflineMsgPaused = true;
		isPaused = true;
                // Integer division: with a Sky.skyWaitTime of 1000 this is 8 ticks.
                iRespTimeout = 8000 / Sky.skyWaitTime;
                Logger.i("gqw-p,MsgControll:: iRespTimeout = 3000");
		iSendTimes = 0;
	}

	public void startTimer()
	{
		isPaused = false;
	}

	public void stopTimer()
	{
		isPaused = true;
	}

	/**
	 * Setting the counter to the interval makes the next unpaused tick send a poll at once.
	 */
	public void startGetOfflineMsgQuick()
	{
		isGetOfflineMsgPaused = false;
		getOfflineMsgTimer = getOfflineMsgInteval;
		respGetOfflineMsgTimer = 0;
                iSendTimes = 0;
	}

	public void startGetOfflineMsgTimer()
	{
		isGetOfflineMsgPaused = false;
		getOfflineMsgTimer = 0;
		respGetOfflineMsgTimer = 0;
                iSendTimes = 0;
	}

	public void stopGetOfflineTimer()
	{
		isGetOfflineMsgPaused = true;
		getOfflineMsgTimer = 0;
		respGetOfflineMsgTimer = 0;
                iSendTimes = 0;
	}

	/**
	 * The interval is twice the given value, kept only if it lies within 120 to 2000. For example,
	 * 90 gives 180; 50 gives 100 and becomes 360; 1200 gives 2400 and becomes 360.
	 */
	public void setGetOfflineInterval(int wHelloInterval)
	{
		int interval = wHelloInterval * 2;
		if(interval<GET_OFFLINE_MSG_INTERVAL_MIN || interval>GET_OFFLINE_MSG_INTERVAL_MAX){
			interval = 360;
		}
		getOfflineMsgInteval = interval;
		Logger.i("gqw-p,MsgControll::setGetOfflineInterv = "+getOfflineMsgInteval);
		getOfflineMsgTimer = 0;
		respGetOfflineMsgTimer = 0;
                iSendTimes = 0;
	}

	protected void clearRuntimeState()
	{
		stopTimer();
		stopGetOfflineTimer();
	}
	
	public void clearRespOfflineMsgTimer(){
		respGetOfflineMsgTimer = 0;
                iSendTimes = 0;
	}

	public void onTimer()
	{
		if(!isPaused && !isGetOfflineMsgPaused)
		{
			// The counter is bumped on the send tick too, so this fires iRespTimeout - 1 ticks
			// after the send. With getOfflineMsgTimes 3, the first two timeouts resend and the
			// third disconnects.
			if(respGetOfflineMsgTimer>=iRespTimeout)
			{
                            iSendTimes++;
                            if(iSendTimes >= getOfflineMsgTimes)
                            {
				Logger.i("gqw-p,MsgControll::onTimer disconnected");
				Log.d("renrui", "===>Msg Controller disconnected 3333333");
				getOfflineMsgTimer = 0;
				respGetOfflineMsgTimer = 0;
                                iSendTimes = 0;
				Sky.netController.disconnected();
                            }else{
                                    Logger.i("gqw-p,MsgControll::onTimer resend GetOfflineMsg");
                                    getOfflineMsgTimer = 0;
                                    respGetOfflineMsgTimer = 1;
                                    Log.d("renrui", "===>Msg Controller 3333333");
                                    Sky.commEngine.sendGetOfflineMsg(Sky.pushEngine,(short)0);
                                }
				
			} else
			if(getOfflineMsgTimer>=getOfflineMsgInteval)
			{
				getOfflineMsgTimer = 0;
				respGetOfflineMsgTimer = 1;
                                iSendTimes = 0;
				Sky.commEngine.sendGetOfflineMsg(Sky.pushEngine,(short)0);
			}
			getOfflineMsgTimer++;
			if(respGetOfflineMsgTimer>0)
			{
				respGetOfflineMsgTimer++;
			}		
		}		
	}
        
         private final static int GET_OFFLINE_MSG_INTERVAL_MIN = 120;
        private final static int GET_OFFLINE_MSG_INTERVAL_MAX = 2000;
        
	
	
}
