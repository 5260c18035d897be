/*
 * Builds encoded log strings in the form LogAPIForPush.handleData decodes. Each method puts the
 * log name first and its fields after it. LogDataCode.encodeLogData then emits the name and a
 * newline, each field followed by char 5, and the current millis followed by char 5. Nothing is
 * stored or sent here. Names listed in ComplexLogName are later routed to their own handlers, and
 * all other names are submitted directly.
 */
package com.obbetia.webSDK.log;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class LogAPIForSubmitter{

    private static Object obj= new Object();
    private static LogAPIForSubmitter instance=null;

    private LogAPIForSubmitter(){
    }
    
    public static LogAPIForSubmitter getInstance(){
        synchronized (obj) {
            if(instance == null)
                instance = new LogAPIForSubmitter();
        }

        return instance;
    }
    
    /**
     * A null target ID is sent as -1. The second field is always empty and the fourth is always
     * MEDIA.
     */
    public String ActivityPathLog(String operatePath,String operateTargetID,String operateTargetName){
    	
    	String[] strArray={"ActivityPath","",operatePath,"MEDIA",(operateTargetID==null?"-1":operateTargetID),operateTargetName};
    	return LogDataCode.encodeLogData(strArray);
    }
    
    /**
     * Example: pkg, App, 1.0 and 2 yield AppActionNew and a newline, then pkg, App, 1.0, 2 and the
     * time, each followed by char 5. A null String argument appears as the text null, because
     * StringBuffer appends it that way.
     */
    public String AppActionLog(String appPackage,String appName,String appVersion,int action){
    	String[] strArray={"AppActionNew",appPackage,appName,appVersion,String.valueOf(action)};
    	return LogDataCode.encodeLogData(strArray);
    }
    
    public String UserCollectLog(String rsType,String rsId,String rsName,int action){
    	String[] strArray={"UserCollect",rsType,rsId,rsName,String.valueOf(action)};
    	return LogDataCode.encodeLogData(strArray);
    }
   
    public String BrowserSearchLog(String url){
    	String[] strArray={"BrowserSearch",url};
    	return LogDataCode.encodeLogData(strArray);
    }
    
    public String ClientBugSubmitLog(String sysVersion,String barcode,String packageName,String model,String type,String svn,String tianci,String platform,String content){
    	String[] strArray={"ClientBugSubmit",sysVersion,barcode,packageName,model,type,svn,tianci,platform,content};
    	return LogDataCode.encodeLogData(strArray);
    }
    
    
    public String DTVCInfoLog(String dID,String channelInfo){
    	String[] strArray={"DTVCInfo",dID,channelInfo};
    	return LogDataCode.encodeLogData(strArray);
    }
    /**
     * The int arguments are sent as decimal text, like every numeric field in this class.
     */
    public String PopFeedbackLog(String module,String startApp,String rsId,String rsName,String rsType,int focusable,int action){

    	String[] strArray={"PopFeedback",module,startApp,rsId,rsName,rsType,String.valueOf(focusable),String.valueOf(action)};
    	return LogDataCode.encodeLogData(strArray);
    }
    
    public String SearchLog(String module,String inputKey,String hotKey){
    	String[] strArray={"Search",module,inputKey,hotKey};
    	return LogDataCode.encodeLogData(strArray);
    }
    
    public String SystemUpgradeLog(String oldSys,String newSys,String target,String isSuccess){
    	String[] strArray={"SystemUpgrade",oldSys,newSys,target,isSuccess};
    	return LogDataCode.encodeLogData(strArray);
    }
    
    public String TVSetUpLog(String chip,String module,String setKey, String setValue ){
    	String[] strArray={"TVSetUp",chip,module,setKey,setValue};
    	return LogDataCode.encodeLogData(strArray);
    }
    
    /**
     * Unlike UserCollectLog, this name carries a URL and a text action rather than an int action.
     */
    public String UserCollectionLog(String rsType,String rsId,String rsName,String rsUrl,String action){
    	String[] strArray={"UserCollection",rsType,rsId,rsName,rsUrl,action};
    	return LogDataCode.encodeLogData(strArray);
    }
    
    /**
     * The action field is fixed to Seek, placed ahead of the begin and end points.
     */
    public String VideoSeekLog(String rsId,String rsName,String rsUrl,int beginTimepoint,int endTimepoint){
    	String[] strArray={"VideoSeek",rsId,rsName,rsUrl,"Seek",String.valueOf(beginTimepoint),String.valueOf(endTimepoint)};
    	return LogDataCode.encodeLogData(strArray);
    }
    
    /**
     * A null action throws NullPointerException from toString.
     */
    public String VideoPlayActionLog(String rsId,String rsName,String rsUrl,LogConstants.VideoModuleAction action,int timepoint){
    	String[] strArray={"VideoPlayAction",rsId,rsName,rsUrl,action.toString(),String.valueOf(timepoint)};
    	return LogDataCode.encodeLogData(strArray);
    }
    
    /**
     * Shares the VideoErrorRecord name with MusicPlayerRecordLog. The third field, 0 here and 1
     * there, tells video records from music records.
     */
    public String VideoPlayerRecordLog(String module,String rsName,String rsId,String content){
    	String[] strArray={"VideoErrorRecord",module,"0",rsName,rsId,content};
    	return LogDataCode.encodeLogData(strArray);
    }
   
    /**
     * Routed to VideoErrorLogHandler. Here the name comes before the id, the reverse of
     * VideoPlayActionLog.
     */
    public String VideoStuckLog(String rsName,String rsId,String url,LogConstants.VideoModuleAction action,int timepoint){
    	String[] strArray={"VideoStuck",rsName,rsId,url,action.toString(),String.valueOf(timepoint)};
    	return LogDataCode.encodeLogData(strArray);
    }
    
    
    public String MusicPlayerRecordLog(String module,String rsName,String rsId,String content){
    	String[] strArray={"VideoErrorRecord",module,"1",rsName,rsId,content};
    	return LogDataCode.encodeLogData(strArray);
    }
    
   
    /**
     * Routed to ModuleLogHandler with the module and the action text.
     */
    public String ModuleActionLog(String module,LogConstants.VideoModuleAction action){
    	String[] strArray={"ModuleAction",module,action.toString()};
    	return LogDataCode.encodeLogData(strArray);
    }
    
    
    public String OperateLog(String key,String module,String target){
    	String[] strArray={"OperateLog",key,module,target};
    	return LogDataCode.encodeLogData(strArray);
    }
    
    public String BrowserNavigationActionLog(String module,String rsName,String rsUrl,String hotKey){
    	String[] strArray={"BrowserNavigationAction",module,rsName,rsUrl,hotKey};
    	return LogDataCode.encodeLogData(strArray);
    }
    
    public String BrowserPVLog(int count){
    	String[] strArray={"BrowserPV",String.valueOf(count)};
    	return LogDataCode.encodeLogData(strArray);
    }
    
    public String BrowserBookMarkLog(String url,String action){
    	String[] strArray={"BrowserBookMark",url,action};
    	return LogDataCode.encodeLogData(strArray);
    }
    
    /**
     * Delegates to SearchLog with module Voice, using key as both the input key and the hot key.
     */
    public String VoiceSearchLog(String key){
    	return SearchLog("Voice",key,key);
    }
    
    /**
     * Routed to ExternAccessLogHandler. It acts only on an action of link or unlink in any letter
     * case, and it pairs events by type. It rewrites an HDMI type that carries a port number into
     * type HDMI with that index. The content argument becomes the capacity field.
     */
    public String ExternAccessLog(String type,int index,String content,String action){
    	String[] strArray={"ExternAccess",type,String.valueOf(index),content,action};
    	return LogDataCode.encodeLogData(strArray);
    }
    
    /**
     * SignalSourceChoose content goes to both ModuleLogHandler and TVChannelLogHandler.
     */
    public String SignalSourceChooseLog(String type){
    	String[] strArray={"SignalSourceChoose",type};
    	return LogDataCode.encodeLogData(strArray);
    }
    
    /**
     * NetworkConnect records are held in CacheLogHandler's table and submitted in batches.
     */
    public String NetworkConnectLog(String type,String ip){
    	String[] strArray={"NetworkConnect",type,ip};
    	return LogDataCode.encodeLogData(strArray);
    }
    
    public String SearchPreviewBarLog(String searchKey,String selectRs,int selectRsIndex,int findCount){
    	String[] strArray={"SearchPreviewBar",searchKey,selectRs,String.valueOf(selectRsIndex),String.valueOf(findCount)};
    	return LogDataCode.encodeLogData(strArray);
    }
    
    /**
     * 
     * @param module
     * @param part
     * @param count 操作次数
     */
    public String UIClickCountLog(String module,String part,int count){
    	// This overload leaves the category field empty.
    	String[] strArray={"UIClickCount",module,"",part,String.valueOf(count)};
    	return LogDataCode.encodeLogData(strArray);
    }
    
    public String UIClickCountLog(String module,String category,String part,int count){
    	String[] strArray={"UIClickCount",module,category,part,String.valueOf(count)};
    	return LogDataCode.encodeLogData(strArray);
    }
    
    public String UIClickForSystemUpgrade(String category,String part){
    	// The module is fixed to SystemUpgrade and the count to 1.
    	String[] strArray={"UIClickCount","SystemUpgrade",category,part,"1"};
    	return LogDataCode.encodeLogData(strArray);
    }
    
    /***
     * 设备获取地址标识
     * 
     * @param province
     * @param city
     */
    public String MartSymbolLog(String province,String city){
    	String[] strArray={"MartSymbol",province,city};
    	return LogDataCode.encodeLogData(strArray);
    }
    
    /**
     * Uses the name TVTimelong, which LogModuleHandle forwards to TVChannelLogHandler.
     */
    public String TVActionLog(String module,String channelName,LogConstants.VideoModuleAction action){
    	String[] strArray={"TVTimelong",module,channelName,action.toString()};
    	return LogDataCode.encodeLogData(strArray);
    }
    
    public String BandwidthTest(int timelong,int transform,int receive){
    	String[] strArray={"BandwidthTest",String.valueOf(timelong),String.valueOf(transform),String.valueOf(receive)};
    	return LogDataCode.encodeLogData(strArray);
    }
    
    //service reload info
    public String ServiceReload(HashMap<String,  Integer> info){
    	// The whole map is serialized into one JSON text field, which ServiceReloadLogHandler
    	// receives as content.
    	String con = JSON.toJSONString(info);
    	String[] strArray={"ServiceReload",con};
    	return LogDataCode.encodeLogData(strArray);
    }
    
    public String ServiceReloadInfo(String packName,String content){
    	String[] strArray={"ServiceReloadInfo",packName,content};
    	return LogDataCode.encodeLogData(strArray);
    }
}
