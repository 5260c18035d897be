package com.obbetia.webSDK.webservice.device;

/**
 * A TV device as UserService.submitTVInfo sends it.
 */
public class DeviceDomain {
	/**
	 * There are only getters. When serialized through them, each getter gives a key such as devMac
	 * or screenSize.
	 */
	private String devMac;
	private String chip;
	private String model;
	/**
	 * systemVersion and tianciVersion are ints; all the other fields are text.
	 */
	private int systemVersion;
	private String platform;
	private String barcode;
	private String screenSize;
	private String resolution;
	private int tianciVersion;

	public String getDevMac() {
		return devMac;
	}
	public String getChip() {
		return chip;
	}
	public String getModel() {
		return model;
	}
	public int getSystemVersion() {
		return systemVersion;
	}
	public String getPlatform() {
		return platform;
	}
	public String getBarcode() {
		return barcode;
	}
	public String getScreenSize() {
		return screenSize;
	}
	public String getResolution() {
		return resolution;
	}
	public int getTianciVersion() {
		return tianciVersion;
	}
}
