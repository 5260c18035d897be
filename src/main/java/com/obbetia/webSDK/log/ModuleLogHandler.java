/*
 * Turns module Start, Pause, Resume and Stop events into usage durations by keeping open sessions
 * in the module_action table and logging a ModuleUseTimelong record when a session closes. Input
 * from handleData or handleSignalSourceData is split on the character with code 5 and passed to
 * ModuleActionLog, which inserts rows, fills in pause lengths or calls handleStop. A Start first
 * closes any open signal-source session through handleTVSourceStop. On construction, rows left
 * over from an earlier run are closed, using the latest keepalive time as their end.
 */
package com.obbetia.webSDK.log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ModuleLogHandler extends ALogHandler {
	/**
	 * Single shared handler created on the first getInstance call; later calls ignore their
	 * arguments.
	 */
	private static ModuleLogHandler instance = null;

	private ModuleLogHandler(String EntryPoint, ILogSdk logCollector) {
		super(EntryPoint, logCollector);
		// Rows are keyed by event time in current; cut_time holds a Pause's length once a Resume
		// arrives and stays 0 while the pause is open.
		logCollector.createTable("module_action","current BIGINT PRIMARY KEY, module TEXT, action TEXT,cut_time NUMERIC");
		List<HashMap<String,Object>> moduleRecord = logCollector.query("select * from module_action order by current desc");
		// Leftover rows mean sessions were still open when the previous run ended, so each module
		// found is closed now.
		if (moduleRecord.size()>0) {
			System.out.println("shenshu ModuleLog : shut down the tv, repair...");
			// A set, so a module with several rows is closed only once; rows with no module are
			// skipped.
			Set<String> moduleList = new HashSet<String>();
			for (HashMap<String,Object> re : moduleRecord){
				if(re.get("module")==null)
					continue;
				String module = re.get("module").toString();
				moduleList.add(module);
			}
			//use keepalive as time
			List<HashMap<String,Object>> lastShutdown = logCollector.query("select * from keepalive order by current desc limit 1");
			// The end time is the last keepalive plus 300000 ms; with no keepalive row it stays
			// -1, so the duration handleStop computes comes out negative.
			long now = -1;
			if(lastShutdown.size()>0){
				now = Long.parseLong(lastShutdown.get(0).get("current").toString())+300000L;
			}
			
			for(String module : moduleList){
				handleStop(module,now);
			}
		}
	}

	public static ModuleLogHandler getInstance(String EntryPoint, ILogSdk logCollector) {
		if(instance==null){
			instance = new ModuleLogHandler(EntryPoint,logCollector);
		}
		return instance;
	}

	/**
	 * Quoted, comma-separated names spliced directly into the IN lists of handleTVSourceStop's
	 * query and delete to pick out signal-source modules.
	 */
	private static String SignalSource = "'ATV','DTV','DTVAPK','DTVDTMB','DTVDTMBAPK','IPLIVE','AV','AV0','AV1','AV2','YUV',"+ 
	"'VGA','HDMI1','HDMI2','HDMI3','PC','DVBC','DTMB','IPTV','地面数字','视频1','视频2',"+
	"'4K HDMI1','4K HDMI2','4K HDMI3/MHL','模拟电视','有线数字','分量','电脑'";

	// doubles single quotes so a value can be placed inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * An unknown action makes valueOf throw, which leaves Other so the default branch ignores the
	 * event; a non-numeric timestamp throws NumberFormatException before that.
	 */
	public void ModuleActionLog(String module, String action, String timestamp) {
		long now = Long.parseLong(timestamp);
		LogConstants.VideoModuleAction actionEnum = LogConstants.VideoModuleAction.Other;
		try {
			actionEnum = LogConstants.VideoModuleAction.valueOf(action);
		} catch (Exception e) {
			
		}

		switch (actionEnum) {
		case Start:
			// Closes the previous signal-source session before this Start is inserted, so the new
			// row is not removed by that delete.
			handleTVSourceStop(now);
			logCollector.insert("module_action", new Object[]{String.valueOf(now),module,action,0});
			break;
		case Pause:
			logCollector.insert("module_action", new Object[]{String.valueOf(now),module,action,0});
			break;
		case Resume:
				// Finds this module's newest Pause that is still open (cut_time=0) and stores now
				// minus its time as its length; e.g. Pause at 1000 and Resume at 4000 set cut_time
				// to 3000. A Resume with no open Pause does nothing.
				List<HashMap<String,Object>> lastPause = logCollector.query("select * from module_action where "+
						"module='"+escapeSql(module)+"' and action='Pause' and cut_time=0 order by current desc limit 1");
				if (lastPause.size()>=1){
					String pauseTime = lastPause.get(0).get("current").toString();
					long timelong = now-Long.parseLong(pauseTime);
					logCollector.exec("update module_action set cut_time="+timelong+" where current="+pauseTime);
				}
			break;
		case Stop:
			handleStop(module, now);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Walks the module's rows newest first, subtracting each Pause's cut_time from now until it
	 * reaches the newest Start, whose time is subtracted last, giving active time; e.g. Start
	 * 1000, a Pause with cut_time 3000, Stop 10000 gives 10000-3000-1000 = 6000. It then logs
	 * module, start, end and duration and deletes all rows of the module. Without a Start row,
	 * startCurrent stays empty.
	 */
	private void handleStop(String module ,long now){
			List<HashMap<String,Object>> lastStart = logCollector.query("select * from module_action where "+
					"module='"+escapeSql(module)+"' order by current desc");
			if (lastStart.size()>=1){
				long timelong = now;
				String startCurrent = "";
				for(HashMap<String,Object> re : lastStart){
					String action = re.get("action").toString();
					if(action.toLowerCase().equals("start")){
						startCurrent = re.get("current").toString();
						long time = Long.parseLong(startCurrent); 
						timelong -= time;
						break;
					}else if(action.toLowerCase().equals("pause")){
						long time = Long.parseLong(re.get("cut_time").toString()); 
						timelong -= time;
					}
				}
				
				
				String [] strArry = new String[] { module, startCurrent,String.valueOf(now),String.valueOf(timelong) };
				String content = formatLogData(strArry);
				logCollector.log("ModuleUseTimelong", content);
				System.out.println("shenshu ModuleUseTimelong submit : "+content);
				
				logCollector.exec("delete from module_action  where module='"+escapeSql(module)+"'");
			}
	}
	
	/**
	 * Closes the newest Start among all signal-source modules, ignoring pauses, then deletes every
	 * signal-source row, not only that module's.
	 */
	private void handleTVSourceStop(long now) {
		List<HashMap<String, Object>> lastStart = logCollector
				.query("select * from module_action where module in("
						+ SignalSource + ") order by current desc");
		if (lastStart.size() >= 1) {
			long timelong = now;
			String startCurrent = "";
			String module = "";
			for (HashMap<String, Object> re : lastStart) {
				String action = re.get("action").toString();
				if (action.toLowerCase().equals("start")) {
					startCurrent = re.get("current").toString();
					module = re.get("module").toString();
					long time = Long.parseLong(startCurrent);
					timelong -= time;
					break;
				}
			}

			// If no Start row was found, module and startCurrent stay empty and the duration
			// equals now.
			String[] strArry = new String[] { module, startCurrent, String.valueOf(now),	String.valueOf(timelong) };
			String content = formatLogData(strArry);
			logCollector.log("ModuleUseTimelong", content);
			System.out.println("shenshu ModuleUseTimelong submit : " + content);

			logCollector.exec("delete from module_action  where module in (" + SignalSource + ")");
		}
	}
	
	public void handleSignalSourceData(String data) {
		// At least three fields are required; the first is taken as the source name and the second
		// as the time of a Start.
		String[] dataList = data.split(String.valueOf((char) 5));
		if (dataList.length >= 3) {
			String type = (dataList[0]);
			String timestamp = (dataList[1]);
			ModuleActionLog(type, "Start", timestamp);
			
		}

	}

	public void handleData(String data) {
		String[] dataList = data.split(String.valueOf((char) 5));

		// Requires four fields, of which the first three (module, action, timestamp) are read.
		if (dataList.length < 4) {
			System.out
					.println("shenshu ModuleUseTimelong : rev data length error="+dataList.length);
		} else {

			String module = dataList[0];
			String action = (dataList[1]);
			String timestamp = (dataList[2]);
			ModuleActionLog(module, action, timestamp);
		}

	}

}
