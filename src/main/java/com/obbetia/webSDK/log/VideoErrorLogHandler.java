/*
 * Measures intervals per resource name in the video_stuck table: a Start inserts a row, and a Stop
 * for the same name takes the time since the newest Start and, when above 500 ms, logs a
 * VideoErrorRecord of type Stuck carrying the URL and duration joined by '#'. The table is emptied
 * at construction, so intervals open across a restart are dropped. handleData splits its input on
 * the character with code 5 into name, id, URL, action and timestamp.
 */
package com.obbetia.webSDK.log;

import java.util.HashMap;
import java.util.List;

public class VideoErrorLogHandler extends ALogHandler {
	private static VideoErrorLogHandler instance = null;

	private VideoErrorLogHandler(String EntryPoint, ILogSdk logCollector) {
		super(EntryPoint, logCollector);
		logCollector.createTable("video_stuck","current BIGINT PRIMARY KEY, rsname TEXT, rsid INT,rsurl TEXT, action TEXT");
		logCollector.exec("delete from video_stuck ");
	}

	public static VideoErrorLogHandler getInstance(String EntryPoint, ILogSdk logCollector) {
		if(instance==null){
			instance = new VideoErrorLogHandler(EntryPoint,logCollector);
		}
		return instance;
	}

	// doubles single quotes so a value can be placed inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Only Start and Stop act; other or unknown actions are ignored.
	 */
	public void ModuleActionLog(String rsName,String rsId,  String url,String action, String timestamp) {
		long now = Long.parseLong(timestamp);
		LogConstants.VideoModuleAction actionEnum = LogConstants.VideoModuleAction.Other;
		try {
			actionEnum = LogConstants.VideoModuleAction.valueOf(action);
		} catch (Exception e) {
			
		}

		switch (actionEnum) {
		case Start:
			logCollector.insert("video_stuck", new Object[]{String.valueOf(now),rsName,rsId,url,action});
			break;
		case Stop:
			handleStop(rsName, now);
			break;
		default:
			break;
		}
	}
	
	private void handleStop(String rsName ,long now){
			List<HashMap<String,Object>> lastStart = logCollector.query("select * from video_stuck where "+
					"rsname='"+escapeSql(rsName)+"' order by current desc");
			if (lastStart.size()>=1){
				long timelong = now;
				String url = "";
				String rsId = "0";
				for(HashMap<String,Object> re : lastStart){
					String action = re.get("action").toString();
					// rsid is read from every row visited, so it ends as the Start row's, or the
					// oldest row's when none is a Start.
					rsId = re.get("rsid").toString();
					if(action.toLowerCase().equals("start")){
						long time = Long.parseLong(re.get("current").toString()); 
						timelong -= time;
						url = re.get("rsurl").toString();
						break;
					}
				}
				
				// Intervals of 500 ms or less are not logged, e.g. Start 1000 and Stop 1400 give
				// 400; the rows are deleted either way. With no Start row the duration is now
				// itself and the URL empty.
				if(timelong>500){
					String [] strArry = new String[] { "Stuck", "0",rsName,rsId, url+"#"+ String.valueOf(timelong)};
					String content = formatLogData(strArry);
					logCollector.log("VideoErrorRecord", content);
					System.out.println("shenshu VideoErrorRecord submit : "+content);
				}
						
				
				logCollector.exec("delete from video_stuck  where rsname='"+escapeSql(rsName)+"'");
			}
	}
	

	public void handleData(String data) {
		String[] dataList = data.split(String.valueOf((char) 5));

		if (dataList.length < 5) {
			System.out
					.println("shenshu VideoStuck : rev data length error="+dataList.length);
		} else {

			String rsName = dataList[0];
			String rsId = (dataList[1]);
			String url = (dataList[2]);
			String action = (dataList[3]);
			String timestamp = (dataList[4]);
			ModuleActionLog(rsName, rsId,url, action, timestamp);
		}
	}

}
