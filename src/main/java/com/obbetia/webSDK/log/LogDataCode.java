package com.obbetia.webSDK.log;

public class LogDataCode {
	/**
	 * Output is name, newline, each field plus FIELD_SEPARATOR, then the current time plus
	 * FIELD_SEPARATOR. A null array gives "" and an empty array throws.
	 */
	public static String encodeLogData(String[] strArray){
		StringBuffer sb =new StringBuffer();
		if(strArray != null){
			sb.append(strArray[0]);
			sb.append(LogConstants.FIELD_END);
			
			for (int i = 1; i < strArray.length ; i++) {
				sb.append(strArray[i]);
				sb.append(LogConstants.FIELD_SEPARATOR);
			}
			sb.append(String.valueOf(System.currentTimeMillis()));
			sb.append(LogConstants.FIELD_SEPARATOR);
		}
        return sb.toString();
	}
	
	/**
	 * Log Data:
	 * LogName\n params\5 params\5 ..... params\5 Time\5
	 * @param logData
	 * @return string array, the first field is logName, the second is content
	 */
	public static String[] decodeLogData(String logData,String ep,ILogSdk collector){
		// Content containing a newline splits further and only log[1] is kept as content; no
		// newline returns null.
		String[] log = logData.split(String.valueOf(LogConstants.FIELD_END));
        if(log.length<2){
        	log = null;
        }
        else{
        	String s = log[1];
        	
        	// Appends the entry point and a line end, matching the tail written by formatLogData.
        	log[1] = s+ep + LogConstants.FIELD_END;
        }
        return log;
	}
}
