/*
 * Device information holder whose getMac returns null.
 */
package com.obbetia.deservice1.api;

public class DeviceInfo {

	public String getMac(){
		String mac = null;
		
		return mac;
	}
}
