/*
 * Turns link and unlink events for external inputs into duration records. A link is stored as an
 * extern_access row keyed by its timestamp. An unlink reads the newest row of the same type,
 * submits an ExternAccess record with start, stop and elapsed time if that row is a link, and then
 * clears all rows of that type. At construction, rows left from an earlier run are closed, using
 * the keepalive time as the stop time.
 */
package com.obbetia.webSDK.log;

import java.util.HashMap;
import java.util.List;

public class ExternAccessLogHandler extends ALogHandler {
    private static ExternAccessLogHandler instance = null;

    private ExternAccessLogHandler(String EntryPoint,ILogSdk collector){
    	super(EntryPoint,collector);
        //初始化表的字段
        logCollector.createTable("extern_access", "current BIGINT PRIMARY KEY, `type` TEXT,`index` INTEGER,capacity TEXT,action TEXT");
        
        // Leftover rows are links that never got an unlink. The stop time is the last keepalive
        // plus 300000 ms, so 1000000 becomes 1300000; with no keepalive row it stays -1. Because
        // handleStop deletes every row of a type, only the first row of each type in this
        // newest-first list is submitted.
        List<HashMap<String, Object>> onlineRecord=logCollector.query("select * from extern_access order by current desc");
        if(onlineRecord.size()>0){
        	List<HashMap<String, Object>> lastShutdown=logCollector.query("select * from keepalive order by current desc limit 1");
        	long now=-1;
        	if(lastShutdown.size()>0){
        	   now=Long.parseLong(lastShutdown.get(0).get("current").toString())+1000*60*5;
        	}
	       	for(HashMap<String, Object> re:onlineRecord){
	       		if(re.get("action").toString().toLowerCase().equals("link")){
	       			handleStop(now,re.get("type").toString(),re.get("index").toString());
	       		}
	       	}
	       	
        }
    }
    public static ExternAccessLogHandler getInstance(String EntryPoint,ILogSdk collector){
        if(instance == null){
            instance = new ExternAccessLogHandler(EntryPoint, collector);
        }
        return instance;
    }

    public void ExternAccessLog(String type,String index,String capacity,String action,String timestamp){
    	// An HDMI type carries its port in its name: HDMI2 becomes type HDMI with index 2, and
    	// plain HDMI gets index -1. The passed index is discarded.
    	if(type.contains("HDMI")){
    		index=type.replace("HDMI", "");
    		if(index.equals(""))index="-1";
    		type="HDMI";
    	}
    	long now=Long.parseLong(timestamp);
    	// Actions other than link or unlink, in any letter case, are ignored.
    	if(action.toLowerCase().equals("link")){
    	logCollector.insert("extern_access", new Object[]{String.valueOf(now),type,index,capacity,action});
    	}else if(action.toLowerCase().equals("unlink")){
    	handleStop(now,type,index);
    	}
    }
    
    /**
     * Rows are matched by type only, so index is reported but not used to pick the row. For
     * example, a start of 1000 and a now of 4000 give an elapsed time of 3000.
     */
    private void handleStop(long now,String type,String index){
    	// escape quotes so the type value cannot break out of the SQL literal
    	String quotedType = type.replace("'", "''");
    	List<HashMap<String,Object>> lastStart = logCollector.query("select * from extern_access where `type`='"+quotedType+"'  order by current desc limit 1");
    	if(lastStart.size()>=1){
	    		long timelong=now;
	    		HashMap<String, Object> re=lastStart.get(0);
	    		String action=re.get("action").toString();
	    		if(action.toLowerCase().equals("link")){
		    		String startCurrent = re.get("current").toString();
		    		long time = Long.parseLong(startCurrent);
		    		timelong = timelong - time;	    		
		    		String capacity=re.get("capacity").toString();
		    		String[] strArry={type,index,capacity,startCurrent,String.valueOf(now),String.valueOf(timelong)};
		    		String content = formatLogData(strArry);
		    		logCollector.log("ExternAccess", content);
		        	System.out.println("shenshu ExternAccess submit : "+content);
	    		}
	    		logCollector.exec("delete from extern_access where `type`='"+quotedType+"'");
    	}
    }

	@Override
	public void handleData(String data) {
		String[] dataList = data.split(String.valueOf(LogConstants.FIELD_SEPARATOR));
        // Content from LogModuleHandle holds type, index, capacity, action and time, then the
        // entry point with the record end, so a well-formed record splits into six pieces; the
        // sixth is not read.
        if(dataList.length<6){
        	System.out.println("shenshu CacheLog : rev data length error="+dataList.length);
        }
        else{
        	String type = dataList[0];
        	String index = dataList[1];
        	String capacity = dataList[2];
        	String action = dataList[3];
        	String time = dataList[4];
        	ExternAccessLog(type,index,capacity,action,time);
		}
	}

}
