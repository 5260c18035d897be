/*
 * Shared framing and names: char 5 ends each field, a newline ends the log name and the record,
 * and ComplexLogName lists the names that have their own handlers.
 */
package com.obbetia.webSDK.log;

public class LogConstants {
	public static final char FIELD_SEPARATOR = 5;
	public static final char FIELD_END = '\n';
	
	public enum ComplexLogName{
		VideoSeek,
		VideoPlayAction,
		VideoStuck,
		ModuleAction,
		ExternAccess,
		SignalSourceChoose,
		NetworkConnect,
		TVTimelong,
		ServiceReload,
		Other,
	}
	
	public enum VideoModuleAction{
		Start,Seek,Pause,Resume,Stop,Other,
	}
}
