/*
 * Holds one app key with the status string returned for it.
 */
package com.obbetia.webSDK.webservice.thridParty;

public class KuyunDomain {
	public String status;
	public String appkey;
}
