/*
 * Batches log records in the cache_log table and submits them in groups. Input arrives as a name
 * and content joined by separator. Each call either stores the pair in a row keyed by the current
 * millis, or, once enough rows are stored, submits every stored row plus the new one and empties
 * the table.
 */
package com.obbetia.webSDK.log;

import java.util.HashMap;
import java.util.List;

public class CacheLogHandler extends ALogHandler {
	private static CacheLogHandler instance = null;
	
	/**
	 * Must match the joiner LogModuleHandle uses when it forwards NetworkConnect records here.
	 */
	public static char separator = (char)7;
	
	private CacheLogHandler(String EntryPoint, ILogSdk collector) {
		super(EntryPoint, collector);
		logCollector.createTable("cache_log", "current NUMERIC PRIMARY KEY, logname TEXT, content TEXT");
	}
	
	public static CacheLogHandler getInstance(String EntryPoint, ILogSdk collector){
		if(instance == null){
			instance = new CacheLogHandler(EntryPoint, collector);
		}
		
		return instance;
	}
		
	/**
	 * With submitCount 5, calls one to five insert rows. The sixth call sees a count of 5, submits
	 * those five rows and its own record, then deletes all rows, so the cycle restarts.
	 */
	public void CacheLog(String logName,String content){

    	List<HashMap<String,Object>> countList = logCollector.query("select count(*) as count from cache_log");
    	if(countList.size()>0 && countList.get(0).get("count")!=null && Integer.parseInt(countList.get(0).get("count").toString()) >= submitCount){
    		

    		List<HashMap<String, Object>> records = logCollector.query("select logname,content from cache_log");
    		for(HashMap<String,Object> re:records){
    			logCollector.log(re.get("logname").toString(),re.get("content").toString());
            	System.out.println("shenshu CacheLog submit : "+re.get("logname").toString()+","+re.get("content").toString());
    		}
    		
    		logCollector.log(logName,content);
        	System.out.println("shenshu CacheLog submit : "+logName+","+content);
    		logCollector.exec("delete from cache_log");
    		
    	}
    	else{
    		logCollector.insert("cache_log", new Object[]{System.currentTimeMillis(),logName,content});
    	}


	}	

	private int submitCount = 5; 
	@Override
	public void handleData(String data) {
		// Only the first two pieces are used; anything after a second separator is dropped.
		String[] dataList = data.split(String.valueOf(separator));
        if(dataList.length<2){
        	System.out.println("shenshu CacheLog : rev data length error="+dataList.length);
        }
        else{
        	String logName = dataList[0];
        	String content = dataList[1];
        	CacheLog(logName,content);
        }

	}

}
