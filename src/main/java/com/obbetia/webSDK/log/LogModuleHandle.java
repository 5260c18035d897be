/*
 * Dispatches one decoded log string. The log name picks a handler through ComplexLogName. The
 * content, to which decodeLogData appends the entry point and record end, is passed to that
 * handler. Unknown names are submitted straight to the collector.
 */
package com.obbetia.webSDK.log;

public class LogModuleHandle extends ALogHandler{
 
    private static Object obj= new Object();
    private static LogModuleHandle instance=null;
    
    private LogModuleHandle(String ep,ILogSdk collector){
    	super(ep, collector);
    }
    
    public static LogModuleHandle getInstance(String ep,ILogSdk collector){
        synchronized (obj) {
            if(instance == null)
                instance = new LogModuleHandle(ep, collector);
        }

        return instance;
    }
    
	@Override
	public void handleData(String data) {
		// Returns null when no text follows a newline, as in Name or Name followed by a newline
		// alone; such a record is then dropped silently.
		String[] log = LogDataCode.decodeLogData(data, EntryPoint, logCollector);
        
        if(log != null){
        	String logName = log[0];
        	String content = log[1];
        	
        	System.out.println("shenshu  get log : "+logName+","+content);
        	
        	// valueOf throws for names not in the enum, so those names stay Other and fall to the
        	// default branch.
        	LogConstants.ComplexLogName comLog =  LogConstants.ComplexLogName.Other;
        	try{
        		comLog = LogConstants.ComplexLogName.valueOf(logName);
        	}catch(Exception e){
        		
        	}
        	
        	switch(comLog){
        		// VideoSeek falls through to VideoPlayAction and shares its handler.
        		case VideoSeek: 	
            	case VideoPlayAction:
            		VideoLogHandler.getInstance(EntryPoint, logCollector).handleData(content);	
            		break;
            	case VideoStuck:
            		VideoErrorLogHandler.getInstance(EntryPoint, logCollector).handleData(content);
            		break;
            	case ModuleAction:
            		ModuleLogHandler.getInstance(EntryPoint, logCollector).handleData(content);
            		break;
        		case ExternAccess:
        			ExternAccessLogHandler.getInstance(EntryPoint, logCollector).handleData(content);
        			break;
	        	case SignalSourceChoose:	
	        		ModuleLogHandler.getInstance(EntryPoint, logCollector).handleSignalSourceData(content);
	        		// Passes EntryPoint as the entry point; it only takes effect if
	        		// this call creates the instance.
	        		TVChannelLogHandler.getInstance(EntryPoint, logCollector).handleSignalSourceData(content);
	        		break;
	        	case NetworkConnect:	
	        		// Rejoins the name and content with CacheLogHandler's separator, because that
	        		// handler splits on it to recover both.
	        		CacheLogHandler.getInstance(EntryPoint, logCollector).handleData(logName+CacheLogHandler.separator+content);
	        		break;
	        	case TVTimelong:
	        		TVChannelLogHandler.getInstance(EntryPoint, logCollector).handleData(content);
	        		break;
	        	case ServiceReload:
	        		ServiceReloadLogHandler.getInstance(EntryPoint, logCollector).handleData(content);
	        		break;
        		// Covers Other and every name not listed above. The content already ends with the
        		// entry point and record end.
        		default:
	        		logCollector.log(logName, content);
	            	System.out.println("shenshu "+logName +" submit : "+content);
	        		break;	
        	}
        	
        }
	}

	
	public static void main(String[] argv){
	}
}
