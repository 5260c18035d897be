/*
 * Result wrapper that SkyUserService methods fill from the reply; on failure they return one with
 * defaults.
 */
package com.obbetia.webSDK.webservice.user;

public class SkyUserResultDomain {

	public int errorCode;
	public boolean success;
	public String message;
	public SkyUserDomain data;

}
