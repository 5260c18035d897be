/*
 * Looks up push server addresses through the log server and hands them out in rotation. When a
 * refresh is needed, getC2sUrl starts a ServerIpObtainThread and blocks in waitServerIp until
 * obtainOver signals completion. Both methods are synchronized on this object, so their wait and
 * notify pair up. The worker stores its result in mServerIpList, and when the lookup yields no
 * list, DefaultSetting.defaultUrl is returned instead.
 */
package com.obbetia.comm;

import com.obbetia.mobile.logger.Logger;
import com.obbetia.mobile.push.PushServiceData;
import com.obbetia.mobile.push.PushUtil;
import com.obbetia.mobile.web.LogServer;
import com.obbetia.mobile.web.LogServerParams;

import java.util.Vector;

/**
 * 
 * gpus 域名解析
 */
public class GetServerIpFromDNS 
{
	private static final String TAG = "GetServerIpFromDNS";

	private Vector<String> mServerIpList = null;
	
	private boolean mIsOver = false;
	
	private Thread mRunningThread = null;
	
	private Vector<String> c2sUrlList = null; 
	
	private int iUrlIndex = 0;

	private long lastTime = 0;

	private long getC2sIpInterval;

	public GetServerIpFromDNS()
	{
		getC2sIpInterval = PushServiceData.getInstance().getGetC2sIpInterval();
	}
	
	/**
	 * 从多个IP中依次返回其中一个推送服务器IP/端口地址。[轮流]
	 * @return
	 */
	public String getC2sUrl() {
		String sUrl = "";
		long curTime = System.currentTimeMillis();
		// lastTime is updated on every call, so diff is the gap since the previous call, not since
		// the last refresh; the first call refreshes because the list is still null.
		long diff = curTime - lastTime;
		lastTime = curTime;
		
		// 如果域名解析结果为空或已超过解析间隔, 则重新解析.
		if (c2sUrlList == null 
				|| c2sUrlList.isEmpty()
				|| diff >= getC2sIpInterval) {
			c2sUrlList = getServerIpSync();
			if (c2sUrlList == null) {
				// 解析失败则返回默认地址
				sUrl = DefaultSetting.defaultUrl;
				return sUrl;
			}
		}
	
		// Rotates through the entries: with 3 addresses, the fifth call uses index 4 % 3 = 1.
		int index = iUrlIndex % c2sUrlList.size();
		Logger.i("dbg-p, iUrlIndex = " + iUrlIndex);
		iUrlIndex++;
		sUrl = c2sUrlList.elementAt(index);
		
		return sUrl;
	}
		
	
	/**
	 * 获取推送服务器地址
	 * @return Vector<String> 推送服务器地址列表
	 */
	private Vector<String> getServerIpSync()
	{
		Vector<String> vectorIp = null;
		
		obtainServerIpInThread();
		try {
			vectorIp = waitServerIp();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Logger.i("dbg-p," + e.getMessage());
		}
		
		return vectorIp;
	}
	
	/**
	 * 等待获取线程结束并返回地址列表
	 * @return	Vector<String>	地址列表
	 * @throws InterruptedException
	 */
	private synchronized Vector<String> waitServerIp() throws InterruptedException
	{
		Logger.i("dbg-p,Is waiting server ip from dns server in main thread.");
		
		// Waits in 20-second slices until the worker signals, with no overall limit; an interrupt
		// makes getServerIpSync return null.
		while (true)
		{
			if (mIsOver)
			{
				break;
			}
			wait(20 * 1000);
			if (mIsOver) {
				break;
			}
		}
		
		return mServerIpList;
	}
	
	/**
	 * 该函数内开线程从服务器获取ip列表
	 */
	private void obtainServerIpInThread()
	{
		// If a worker is still running, no new one starts, and the caller waits for that worker's
		// result.
		mIsOver = false;
		if (mRunningThread == null)
		{
			mRunningThread = new ServerIpObtainThread();
			mRunningThread.start();
		}
		else
		{
			Logger.i("dbg-p,Another thread for gpus ip obtaining is already running.");
		}
	}
	
	/**
	 * 获取共享数据结束
	 */
	private synchronized void obtainOver()
	{
		Logger.i("dbg-p,Obtain gpus ip form server is over.");
		mIsOver = true;
		mRunningThread = null;
		notify();
	}
	
	public class ServerIpObtainThread extends Thread
	{
		@Override
		public void run()
		{
			try
			{
				// On an exception, mServerIpList keeps its previous value, which waitServerIp then
				// returns.
				mServerIpList = getServerIpFromNDS();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Logger.i("dbg-p," + e.getMessage());
			}
			finally
			{
				// The finally block wakes the waiting caller even when the lookup fails.
				obtainOver();
			}
		}
		
		/* 
		 * 返回的地址以","分隔, 每项为 ip:port
		 */
		private Vector<String> getServerIpFromNDS() throws Exception
		{
			Vector<String> c2sUrlList = null;

			LogServer logServer = LogServer.getInstace();
			LogServerParams params = new LogServerParams(PushUtil.svcType, PushUtil.deviceId);
			params.setVer("2.0");

			String address = logServer.getServer(params);
			
			Logger.i("dbg-p, address  " + address);
			
			if (address != null) 
			{
				c2sUrlList = new Vector<String>();
				String[] addressData = address.split(",");
			
				for (int i=0; i<addressData.length; i++) {
					String[] ipData = addressData[i].split(":");
					String sUrl =  "socket://" + ipData[0] + ":" + ipData[1];
					Logger.i("dbg-p,getPushServerUrl  sUrl " + sUrl);
					c2sUrlList.add(sUrl);
				} 
			}
			
			return c2sUrlList;
		}
	}
}
