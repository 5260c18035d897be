/*
 * Base for the log handlers: it holds the shared collector and entry point, and builds outgoing
 * records in which each field is followed by the field separator, ending with a timestamp, the
 * entry point and the record end.
 */
package com.obbetia.webSDK.log;

public abstract class ALogHandler {
	protected ILogSdk logCollector;
	protected String EntryPoint="";
	
	protected ALogHandler(String ep,ILogSdk collector){
		EntryPoint = ep;
		logCollector = collector;
	}
	/**
	 * Returns an empty string when strArray is null. Only the first of others is used, as the
	 * timestamp; without it the current millis are used instead.
	 */
	protected String formatLogData(String[] strArray,String ... others){
		StringBuffer sb =new StringBuffer();
		if(strArray != null){
			for (int i = 0; i < strArray.length ; i++) {
				sb.append(strArray[i]);
				sb.append(LogConstants.FIELD_SEPARATOR);
			}
			if(others.length>0){
				sb.append(others[0]);
				sb.append(LogConstants.FIELD_SEPARATOR);
			}
			else{
				sb.append(String.valueOf(System.currentTimeMillis()));
				sb.append(LogConstants.FIELD_SEPARATOR);
			}
			
			sb.append(EntryPoint);
			
			sb.append(LogConstants.FIELD_END);
		}
        return sb.toString();
	}
	
	public abstract void handleData (String logData);
}
