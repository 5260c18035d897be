/*
 * Receives encoded log strings. It sets up the clientlog.db database and a single keepalive row,
 * then hands each string to the LogModuleHandle singleton together with its entry point.
 */
package com.obbetia.webSDK.log;

import java.util.HashMap;
import java.util.List;

public class LogAPIForPush {
	private static Object obj = new Object();
	private static LogAPIForPush instance=null;

	private String EntryPoint = "";
	private ILogSdk logCollector;
	
	private LogAPIForPush(String ep,ILogSdk sdk){
		EntryPoint = ep;
		logCollector = sdk;
		// The database is created before any table, because every later table call depends on it.
		logCollector.createSqlite("clientlog.db");
		logCollector.createTable("keepalive", "id INT PRIMARY KEY,current BIGINT");
		List<HashMap<String, Object>> lastShutdown=logCollector.query("select * from keepalive");
    	if(lastShutdown.size()==0){
    		logCollector.insert("keepalive", new Object[]{1,String.valueOf(System.currentTimeMillis())});
    	}
		
	}
	
	/**
	 * Later calls return the first instance, and their arguments are ignored.
	 */
	public static LogAPIForPush getInstance(String ep,ILogSdk sdk){
        synchronized (obj) {
            if(instance == null)
            	instance = new LogAPIForPush(ep, sdk);
        }

        return instance;
	}
	
	 public void handleData(String logData)
	 {
		 LogModuleHandle.getInstance(EntryPoint, logCollector).handleData(logData);
	 }
	 
	 /**
	  * Stores the current time in the keepalive row; ExternAccessLogHandler reads this at startup
	  * as the last known running time.
	  */
	 public void keepAlive(){
		 long time=System.currentTimeMillis();
		 logCollector.exec("update keepalive set current = "+String.valueOf(time));
	 }
}
