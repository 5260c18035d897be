/*
 * Records video playback events as rows in a local video_play_action table, and on a stop sends
 * every stored row plus a watched-time summary to the collector before emptying the table.
 * handleData splits each incoming record on char 5. Records with more than seven fields go to
 * VideoSeekLog and the rest go to VideoPlayActionLog. Both methods first read the newest row, and
 * if it names another video they stop that video through a Stop call, which reaches
 * videoEndAction. The table is the only state shared between calls, and the constructor closes a
 * session left over from an earlier run.
 */
package com.obbetia.webSDK.log;

import java.util.HashMap;
import java.util.List;

import com.obbetia.webSDK.log.LogConstants.VideoModuleAction;

public class VideoLogHandler extends ALogHandler{
	
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static VideoLogHandler instance=null;
	private VideoLogHandler(String EntryPoint,ILogSdk logCollector){
		super(EntryPoint,logCollector);
		// current holds the event timestamp and is the primary key, which is why a seek writes its
		// second row at currentStamp+1; begin and end are playback positions.
		logCollector.createTable("video_play_action", "current BIGINT PRIMARY KEY, rs_id TEXT, rs_name TEXT, rs_url TEXT, action TEXT, begin NUMERIC, end NUMERIC, timelong NUMERIC");

		// Rows still present here mean a session was never stopped, so it is closed now.
		List<HashMap<String,Object>> videoRecord=logCollector.query("select * from video_play_action order by current desc");
		if(videoRecord.size()>0){
			String rsId=videoRecord.get(0).get("rs_id").toString();
			String rsName=videoRecord.get(0).get("rs_name").toString();
			String rsUrl=videoRecord.get(0).get("rs_url").toString();
			// The end time is taken from the newest row's timestamp, not from its end position.
			String end=videoRecord.get(0).get("current").toString();
			
			List<HashMap<String,Object>> lastShutdown=logCollector.query("select * from keepalive order by current desc limit 1");      //需从关机日志表从获取最近一次关机时的时间
			String now="-1";
			if(lastShutdown.size()>0){
				// Example: a last keepalive at 1000000 gives 1300000.
				now=String.valueOf(Long.parseLong(lastShutdown.get(0).get("current").toString())+60000*5);
			}
			// Example: keepalive-based 1300000 against a newest row at 1200000 gives 1300000; with
			// no keepalive row, now stays -1 and the row time wins.
			long endTime=Math.max(Long.parseLong(now),Long.parseLong(end));
			
			// Position -1 is logged as the stop point because the real one is unknown.
			videoEndAction(rsId,rsName,rsUrl,VideoModuleAction.Stop,-1,endTime);
		}
	}
	
	/**
	 * Later calls return the existing handler and ignore their arguments.
	 */
	public static VideoLogHandler getInstance(String EntryPoint,ILogSdk logCollector){
		if(instance==null)
			instance=new VideoLogHandler(EntryPoint,logCollector);
		return instance;
	}
	
	/**
	 * @param timestamp		应为随拖动实时更新的数据
	 */
	public void VideoSeekLog(String rsId,String rsName,String rsUrl,VideoModuleAction action,int beginTimepoint,int endTimepoint,String timestamp){
		long currentStamp = Long.parseLong(timestamp);
		
		// With an empty table a seek writes nothing.
		List<HashMap<String,Object>> lastRecord=logCollector.query("select * from video_play_action order by current desc limit 1");
		if(lastRecord.size()>0){
			HashMap<String,Object> record=lastRecord.get(0);
			String lastRsName=record.get("rs_name").toString();
			// For a different video, the old one is stopped at its end position, or at its begin
			// when end is "0". That flushes and empties the table if it holds a Start or Pause
			// row, and then a Start row and the seek row are written.
			if(!lastRsName.equals(rsName)){                  				//rs_name equal?                  
				System.out.println("last rs name un equal");
				//last record
				VideoPlayActionLog(record.get("rs_id").toString(),lastRsName,record.get("rs_url").toString(),VideoModuleAction.Stop,Integer.parseInt((record.get("end").toString())!=null&&!"0".equals(record.get("end").toString())?record.get("end").toString():record.get("begin").toString()),timestamp);
			
				//add start record with seekbegin
				logCollector.insert("video_play_action", new String[]{String.valueOf(currentStamp), rsId, rsName, rsUrl,VideoModuleAction.Start.toString(), String.valueOf(beginTimepoint), "0", "0"});
				//add seek record
				logCollector.insert("video_play_action", new String[]{String.valueOf(currentStamp+1), rsId, rsName, rsUrl, action.toString(), String.valueOf(beginTimepoint), String.valueOf(endTimepoint), "0"});
			}
			else{ 		//video_start->video_stop 原地拖动；video_start->video_pause->video_resume;video_start->video_pause->video_stop;
				String lastAction=record.get("action").toString();
				VideoModuleAction lastA=VideoModuleAction.Other;
				try{
					// Unknown action text falls back to Other instead of letting valueOf's
					// exception escape.
					lastA=VideoModuleAction.valueOf(lastAction);
				}catch(Exception e){}
				// Only a newest Seek row is handled; after any other action nothing is written.
				switch(lastA){
				case Seek://检查时间间隔，间隔长则新建记录，否则update
					String lastCurrent=record.get("current").toString();
					int lastEnd=Integer.parseInt(record.get("end").toString());
					// Example: last seek ended at 120; a new seek from 125 differs by 5, so the
					// old row's end is extended, while one from 140 gets its own row copying
					// timelong.
					if((beginTimepoint-lastEnd)<=10){                                                  //更新此记录
						logCollector.exec("update video_play_action set end="+endTimepoint+" where current="+lastCurrent);
					}
					else{ 												//insert new record
						logCollector.insert("video_play_action", new String[]{String.valueOf(currentStamp), rsId, rsName, rsUrl,action.toString(), String.valueOf(beginTimepoint), String.valueOf(endTimepoint), record.get("timelong").toString()});
					}
					break;
				}
			}
		}
	}

	/**
	 * Stores one play action at a playback position, keyed by the given timestamp.
	 */
	public void VideoPlayActionLog(String rsId,String rsName,String rsUrl,VideoModuleAction action,int timepoint,String timestamp){
		long now = Long.parseLong(timestamp);
		
		List<HashMap<String,Object>> lastRecord=logCollector.query("select * from video_play_action order by current desc limit 1");
		// When the newest row belongs to another video, that video is stopped and flushed first.
		if(lastRecord.size()>0){
			HashMap<String,Object> record=lastRecord.get(0);
			String lastRsName=record.get("rs_name").toString();
			if(!lastRsName.equals(rsName)){                  				//rs_name equal?                  
				// The recursive call reads the same newest row, whose name now matches, so it goes
				// straight to the Stop case.
				VideoPlayActionLog(record.get("rs_id").toString(),lastRsName,record.get("rs_url").toString(),VideoModuleAction.Stop,Integer.parseInt((record.get("end").toString())!=null&&!"0".equals(record.get("end").toString())?record.get("end").toString():record.get("begin").toString()),timestamp);
			}
		}
		
		// Actions other than Start, Pause, Resume and Stop write nothing.
		switch(action){
		case Start:
			logCollector.insert("video_play_action", new String[]{String.valueOf(now), rsId, rsName, rsUrl,action.toString(), String.valueOf(timepoint), "0", "0"});
			break;
		case Pause:
			logCollector.insert("video_play_action", new String[]{String.valueOf(now), rsId, rsName, rsUrl,action.toString(), String.valueOf(timepoint), "0", "0"});
			break;
		case Resume:
			if(lastRecord.size()>0&&lastRecord.get(0).get("action").toString().equals("Pause")){      //将上一条Pause记录更新,resume会导致两次begin值相同
				// Pause length is now minus the Pause row's timestamp, e.g. paused at 5000 and
				// resumed at 8000 gives 3000; a Resume not following a Pause is dropped.
				String timelong=String.valueOf(now-Long.parseLong(lastRecord.get(0).get("current").toString()));
				logCollector.exec("update video_play_action set timelong="+timelong+", end="+timepoint+" where current="+lastRecord.get(0).get("current").toString());
				logCollector.insert("video_play_action", new String[]{String.valueOf(now), rsId, rsName, rsUrl,action.toString(), String.valueOf(timepoint), "0", "0"});
			}
			break;
		case Stop:                                                    
			videoEndAction(rsId,rsName,rsUrl,action,timepoint,now);
			break;
		}	
	}
	
	/**
	 * Watched time is now minus the newest Start timestamp, minus the timelong of each Pause row
	 * newer than that Start.
	 */
	private void videoEndAction(String rsId,String rsName,String rsUrl,VideoModuleAction action,int timepoint,long now){
		// Example: Start at 10000, one resumed Pause of 3000, now 20000 gives 20000 - 3000 - 10000
		// = 7000; an unresumed Pause still has timelong 0 and subtracts nothing.
		long timelong=now;
		int beginPoint=0;
		String beginCurrent="";
		List<HashMap<String,Object>> lastStart=logCollector.query("select * from video_play_action where action='Start' or action='Pause' order by current desc");
		// Without any Start or Pause row nothing is sent and the table is kept.
		if(lastStart.size()>=1){
			for(HashMap<String,Object> re:lastStart){
				String lastAction=re.get("action").toString();
				if(lastAction.equals("Start")){
					beginCurrent=re.get("current").toString();
					beginPoint=Integer.parseInt(re.get("begin").toString());
					timelong-=Long.parseLong(beginCurrent);
					break;
				}
				else if(lastAction.equals("Pause")){
					String cost=re.get("timelong").toString();
					timelong-=Long.parseLong(cost);
				}
			}
			// Rows are sent oldest first so the log follows playback order.
			List<HashMap<String,Object>> records=logCollector.query("select * from video_play_action order by current");
			if(records.size()>0){
				String[] strArray=null;
				String content=null;
				for(HashMap<String,Object> re:records){
					strArray=new String[]{re.get("rs_id").toString(),re.get("rs_name").toString(),re.get("rs_url").toString(),re.get("action").toString(),re.get("begin").toString(),re.get("end").toString()};
					content=formatLogData(strArray,re.get("current").toString());//current value is the timestamp
					logCollector.log("VideoPlayAction", content);
					System.out.println("tracer VideoPlayAction submit : "+content);
				}
				// The closing action itself is sent with end "0".
				strArray=new String[]{rsId,rsName,rsUrl,action.toString(),String.valueOf(timepoint),"0"};
				content=formatLogData(strArray,String.valueOf(now));
				logCollector.log("VideoPlayAction", content);
				System.out.println("tracer VideoPlayAction submit : "+content);
				
				// Summary fields: ids, watched time, start position, stop position, start
				// timestamp, stop timestamp.
				strArray=new String[]{rsId,rsName,rsUrl,String.valueOf(timelong),String.valueOf(beginPoint),String.valueOf(timepoint),beginCurrent,String.valueOf(now)};
				content=formatLogData(strArray);
				logCollector.log("VideoPlayTimelong", content);
				System.out.println("tracer VideoPlayTimelong submit : "+content);
				// Emptying the table starts a fresh session and leaves nothing for the constructor
				// to close.
				logCollector.exec("delete from video_play_action");
			}
		}
	}

	@Override
	public void handleData(String data) {
		//rs_id+(char)5+rs_name+(char)5+rs_url+(char)5+action+(char)5+begin+(char)5+lastUpdate
		//视频拖动，format：+(char)5+end；视频其他操作，current=lastUpdate
		String[] dataList=data.split(String.valueOf((char)5));		
		// Records with fewer than seven fields are reported and dropped.
		if(dataList.length<7){
			System.out.println("tracer CacheLog : rev data length error="+dataList.length);
		} 
		else{
			String rsId=dataList[0];
			String rsName=dataList[1];
			String rsUrl=dataList[2];
			String action=dataList[3];
			String begin=dataList[4];
			// Eight or more fields mean a seek, with field 5 as the end position and field 6 as
			// the timestamp. Exactly seven fields mean a play action, with field 5 as the
			// timestamp. An unknown action name or non-numeric begin throws.
			if(dataList.length>7){
				VideoSeekLog(rsId,rsName,rsUrl,VideoModuleAction.valueOf(action),Integer.parseInt(begin),Integer.parseInt(dataList[5]),dataList[6]);
			}
			else{
				VideoPlayActionLog(rsId,rsName,rsUrl,VideoModuleAction.valueOf(action),Integer.parseInt(begin),(dataList[5]));
			}
		}
	}
}
