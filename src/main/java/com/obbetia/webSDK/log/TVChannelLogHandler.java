/*
 * Tracks channel viewing time in the channel_timelong table: a Start first closes whatever session
 * is open and then records itself, and a Stop or a signal-source report through
 * handleSignalSourceData closes it. Closing logs module, channel, start time, end time and
 * duration as TVTimelong and empties the table, so right after a Start it holds one row. At
 * construction, a session left from a previous run is closed at the last keepalive time plus five
 * minutes.
 */
package com.obbetia.webSDK.log;

import java.util.HashMap;
import java.util.List;

public class TVChannelLogHandler extends ALogHandler {
	private static TVChannelLogHandler instance = null;
	private String tableName = "channel_timelong";
	
	private TVChannelLogHandler(String EntryPoint, ILogSdk logCollector) {
		super(EntryPoint, logCollector);
		logCollector.createTable(tableName,"current BIGINT PRIMARY KEY, module TEXT, channel TEXT, action TEXT");
		List<HashMap<String,Object>> moduleRecord = logCollector.query("select * from "+tableName+" order by current desc");
		if (moduleRecord.size()>0) {
			List<HashMap<String,Object>> lastShutdown = logCollector.query("select * from keepalive order by current desc limit 1");
			long now = -1;
			if(lastShutdown.size()>0){
				// End time is the last keepalive plus 300000 ms, or -1 when no keepalive row
				// exists.
				now = Long.parseLong(lastShutdown.get(0).get("current").toString())+300000L;
			}
			
			// The first handleStop call empties the whole table, so later iterations find no rows
			// and log nothing; at most one record is emitted.
			for (HashMap<String,Object> map : moduleRecord){
				if(map.get("module")==null)
					continue;
				handleStop(now);
			}			
		}
	}

	public static TVChannelLogHandler getInstance(String EntryPoint, ILogSdk logCollector) {
		if(instance==null){
			instance = new TVChannelLogHandler(EntryPoint,logCollector);
		}
		return instance;
	}


	/**
	 * Pause, Resume and unknown actions fall to the default branch and are ignored.
	 */
	public void TvChannelActionLog(String module,String channel, String action, String timestamp) {
		long now = Long.parseLong(timestamp);
		LogConstants.VideoModuleAction actionEnum = LogConstants.VideoModuleAction.Other;
		try {
			actionEnum = LogConstants.VideoModuleAction.valueOf(action);
		} catch (Exception e) {
			
		}

		switch (actionEnum) {
		case Start:
			handleStop(now);
			logCollector.insert(tableName, new Object[]{String.valueOf(now),module,channel,action});
			break;
		case Stop:
			handleStop(now);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Uses the newest Start in the table whatever its module; e.g. Start at 2000 and Stop at 9000
	 * log a duration of 7000. With no Start row the strings stay empty and the duration equals
	 * now.
	 */
	private void handleStop(long now){
			List<HashMap<String,Object>> lastStart = logCollector.query("select * from "+tableName+" order by current desc");
			if (lastStart.size()>=1){
				long timelong = now;
				String startCurrent = "";
				String channel = "";
				String module = "";
				for(HashMap<String,Object> re : lastStart){
					String action = re.get("action").toString();
					if(action.toLowerCase().equals("start")){
						startCurrent = re.get("current").toString();
						channel = re.get("channel").toString();
						module = re.get("module").toString();
						long time = Long.parseLong(startCurrent); 
						timelong -= time;
						break;
					}
				}
				
				String [] strArry = new String[] { module, channel, startCurrent,String.valueOf(now),String.valueOf(timelong) };
				String content = formatLogData(strArry);
				logCollector.log("TVTimelong", content);
				System.out.println("shenshu TVTimelong submit : "+content);
				
				logCollector.exec("delete from "+tableName);
			}
	}
	
	public void handleSignalSourceData(String data) {
		String[] dataList = data.split(String.valueOf((char) 5));
		// Only the second field, the timestamp, is used: any signal-source report ends the current
		// channel session.
		if (dataList.length >= 3) {
			String timestamp = (dataList[1]);
			handleStop(Long.parseLong(timestamp));			
		}
	}

	public void handleData(String data) {
		String[] dataList = data.split(String.valueOf((char) 5));

		// Four fields are required and read in order: module, channel, action, timestamp.
		if (dataList.length < 4) {
			System.out
					.println("shenshu TVTimelong : rev data length error="+dataList.length);
		} else {

			String module = dataList[0];
			String channel = (dataList[1]);
			String action = (dataList[2]);
			String timestamp = (dataList[3]);
			TvChannelActionLog(module, channel, action, timestamp);
		}
	}
}
