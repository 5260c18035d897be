/*
 * Holds request parameters for a service-IP lookup and makes a token by hashing the token name,
 * device id and a shared sequence number with MD5.md5s.
 */
package com.obbetia.mobile.web;

import com.obbetia.mobile.utils.MD5;

public class LogServerParams {
	
	private int cmd = 1000;
	private String token;
	private String tokenName = "GetSvcIP";
	/**
	 * Shared by every instance; getToken reads it and getSeqno advances it.
	 */
	private static int seqno = 0;
	private String svctype;
	private String deviceid;
	private String ver = "1.0";
	
	private final String SEPARATE = "_";
	
	public LogServerParams(){
		
	}
	
	public LogServerParams(String svctype, String deviceid) {
		this.svctype = svctype;
		this.deviceid = deviceid;
	}

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
		if(cmd == 1000){
			this.tokenName = "GetSvcIP";
		}
	}
	
	public String getToken() {
		// Reads seqno without advancing it, so calling getToken before getSeqno makes both use the
		// same number, e.g. 0.
		this.token = MD5.md5s(this.tokenName + SEPARATE + this.getDeviceid() + SEPARATE + seqno);
		return this.token;
	}

	public String getSvctype() {
		return svctype;
	}

	public void setSvctype(String svctype) {
		this.svctype = svctype;
	}

	public int getSeqno() {
		return seqno++;
	}
	

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}
}
