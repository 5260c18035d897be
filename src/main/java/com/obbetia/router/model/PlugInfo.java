/*
 * Serializable holder for one plugin's ID, name, detail text and install state, all kept as
 * strings and set through plain setters with no checking.
 */
package com.obbetia.router.model;

import java.io.Serializable;

public class PlugInfo implements Serializable{
	
	/**
	 * Changing this number makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 2L;
	
	private String plugID;
	private String plugName;
	private String plugDetailInfo;
	private String plugInstallState;
	
	public PlugInfo() {};
	
	public String getPlugID() {
		return plugID;
	}
	public void setPlugID(String plugID) {
		this.plugID = plugID;
	}
	public String getPlugDetailInfo() {
		return plugDetailInfo;
	}
	public void setPlugDetailInfo(String plugDetailInfo) {
		this.plugDetailInfo = plugDetailInfo;
	}
	public String getPlugName() {
		return plugName;
	}
	public void setPlugName(String plugName) {
		this.plugName = plugName;
	}
	public String getPlugInstallState() {
		return plugInstallState;
	}
	public void setPlugInstallState(String plugInstallState) {
		this.plugInstallState = plugInstallState;
	}
	
	

}
