/*
 * Holds the push service's timing and count settings, starting from built-in defaults and
 * overwritten from a ClientParam. setClientParam stores the parameter object and then passes each
 * of its values through the matching setter. Interval setters take seconds and store milliseconds,
 * and most setters ignore zero so that the current value is kept. getInstance lazily creates one
 * shared object, but the constructor is public, so other instances can still be created.
 */
package com.obbetia.mobile.push;

import android.util.Log;

import tordelio.ClientParam;

/**
 * 推送服务的数据
 * 
 */
public class PushServiceData {

	/**
	 * Shared object, created on the first getInstance call.
	 */
	private static PushServiceData instance;

	public PushServiceData() {

	}

	/**
	 * Defaults are already in milliseconds, while the setters take seconds:
	 * setReconnectInterval(10) stores 10000.
	 */
	public int reconnectInterval = 5000; // 默认重连接服务器时间间隔，单位：ms
	public int getC2sIpInterval = 3600000; // 默认从服务器获取推送服务器ip地址时间间隔，单位：ms
	public int getOfflineMsgInterval = 8000;// 默认获取离线消息时间间隔，单位：ms
	public int getOfflinetTimes = 3; // 默认获取离线消息次数
	public int logCheckInterval = 10000;// 默认日志检查时间间隔，单位：ms
	public int logCommitMaxNum = 10;// 默认日志上传条数
	public int logCommitMaxInterval = 30000;// 默认日志上传时间间隔，单位：ms
	public int maxNotifyTimes = 0;// 消息最大提醒次数
	/**
	 * The default is 480, and setReportReadInterval stores its argument unchanged, with no
	 * multiplication by 1000.
	 */
	public int reportReadInterval = 8*60; // 默认上报读取信息条数的间隔时间
	/**
	 * 消息最大提醒次数
	 */
	public int getMaxNotifyTimes() {
		return maxNotifyTimes;
	}
	/**
	 * 设置消息最大提醒次数，负数忽略
	 */
	public void setMaxNotifyTimes(int maxNotifyTimes) {
		Log.i("pushdev", "maxNotifyTimes="+maxNotifyTimes);
		// Zero is accepted here and only negatives are ignored; the other setters ignore only zero
		// and accept negatives.
		if(maxNotifyTimes>=0){
			this.maxNotifyTimes = maxNotifyTimes;
		}
	}
	public int getReportReadInterval() {
		return reportReadInterval;
	}
	public void setReportReadInterval(int reportReadInterval) {
		Log.i("pushdev", "reportReadInterval= "+reportReadInterval);
		if(reportReadInterval!=0){
			this.reportReadInterval = reportReadInterval;
		}
	}
	public int getReconnectInterval() {
		return reconnectInterval;
	}

	/**
	 * 设置重连接服务器时间间隔，单位：秒，为0时忽略
	 */
	public void setReconnectInterval(int reconnectInterval) {
		// For example, 5 becomes 5000. Arguments above 2147483 overflow the int multiplication and
		// wrap around.
		if(reconnectInterval!=0){
			//单位要为毫秒，参数接收为秒
			this.reconnectInterval = reconnectInterval*1000;
		}
	}

	public int getGetC2sIpInterval() {
		return getC2sIpInterval;
	}

	/**
	 * 设置从服务器获取推送服务器ip地址时间间隔，单位：秒，为0时忽略
	 */
	public void setGetC2sIpInterval(int getC2sIpInterval) {
		System.out.println("getC2sIpInterval="+getC2sIpInterval);
		// The default of 3600000 ms equals 3600 seconds, the value a caller would pass to get the
		// same setting.
		if(getC2sIpInterval!=0){
			//单位要为毫秒，参数接收为秒
			this.getC2sIpInterval = getC2sIpInterval*1000;
		}
	}

	public int getGetOfflineMsgInterval() {
		return getOfflineMsgInterval;
	}

	/**
	 * 设置获取离线消息时间间隔，单位：秒，为0时忽略
	 */
	public void setGetOfflineMsgInterval(int getOfflineMsgInterval) {
		System.out.println("getOfflineMsgInterval="+getOfflineMsgInterval);
		if(getOfflineMsgInterval!=0){
			//单位要为毫秒，参数接收为秒
			this.getOfflineMsgInterval = getOfflineMsgInterval*1000;
		}
	}

	public int getGetOfflinetTimes() {
		return getOfflinetTimes;
	}

	/**
	 * 设置获取离线消息次数，为0时忽略
	 */
	public void setGetOfflinetTimes(int getOfflinetTimes) {
		System.out.println("getOfflinetTimes=="+getOfflinetTimes);
		// This is a count, so it is stored without unit conversion.
		if(getOfflinetTimes!=0){
			this.getOfflinetTimes = getOfflinetTimes;
		}
	}

	public int getLogCheckInterval() {
		return logCheckInterval;
	}

	/**
	 * 设置日志检查时间间隔，单位：秒，为0时忽略
	 */
	public void setLogCheckInterval(int logCheckInterval) {
		System.out.println("logCheckInterval=="+logCheckInterval);
		if(logCheckInterval!=0){
			this.logCheckInterval = logCheckInterval*1000;
		}
	}

	public int getLogCommitMaxNum() {
		return logCommitMaxNum;
	}

	/**
	 * 设置日志上传条数，为0时忽略
	 */
	public void setLogCommitMaxNum(int logCommitMaxNum) {
		System.out.println("logCommitMaxNum=="+logCommitMaxNum);
		if(logCommitMaxNum!=0){
			this.logCommitMaxNum = logCommitMaxNum;
		}
	}

	public int getLogCommitMaxInterval() {
		return logCommitMaxInterval;
	}

	/**
	 * 设置日志上传时间间隔，单位：秒，为0时忽略
	 */
	public void setLogCommitMaxInterval(int logCommitMaxInterval) {
		System.out.println("logCommitMaxInterval=="+logCommitMaxInterval);
		if(logCommitMaxInterval!=0){
			//单位为毫秒，参数接收为秒
			this.logCommitMaxInterval = logCommitMaxInterval*1000;
		}
	}



	/**
	 * Stays null until setClientParam is called, and then holds the last object passed in.
	 */
	public ClientParam clientParam;// 参数数据实体

	public ClientParam getClientParam() {
		return clientParam;
	}
	/**
	 * 设置客户端参数
	 */
	public void setClientParam(ClientParam clientParam) {

		// clientParam must not be null: the field is assigned first and the next getter call then
		// throws. A zero in the parameter leaves the previous value of that setting in place.
		this.clientParam = clientParam;
		// 设置推送服务器ip时间间隔s
		setGetC2sIpInterval(clientParam.getGetC2sIpInterval());
		// 重连时间间隔s
		setReconnectInterval(clientParam.getReconnectInterval());

		// 获取离线消息时间间隔s
		setGetOfflineMsgInterval(clientParam.getGetOfflineMsgInterval());

		// 获取离线消息次数
		setGetOfflinetTimes(clientParam.getGetOfflinetTimes());

		// 日志检查时间间隔s
		setLogCheckInterval(clientParam.getLogCheckInterval());

		// 日志上传时间间隔s
		setLogCommitMaxInterval(clientParam.getLogCommitMaxInterval());

		// 日志上传条数
		setLogCommitMaxNum(clientParam.getLogCommitMaxNum());

		// Unlike the setters above, zero from the parameter is applied here, which turns off any
		// earlier value.
		setMaxNotifyTimes(clientParam.getMaxNotifyTimes());
		//上报读取离线消息总条数的时间间隔
		setReportReadInterval(clientParam.getReportReadInterval());
	}

	public static PushServiceData getInstance() {
		// Lazy creation on the first call; every later call returns the same object.
		if (instance == null) {
			instance = new PushServiceData();
		}
		return instance;
	}
}
