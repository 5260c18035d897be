/*
 * Holds the details of a dongle package as strings: download URL, MD5, description, file size,
 * final version and owner.
 */
package com.obbetia.deservice1.data;

public class DongleNetInfo {
	public String downloadUrl;
	public String md5;
	public String desc;
	public String fileSize;
	public String finalVersion;
	public String packageOwner;
	
	public DongleNetInfo(String url, String md5, String desc, String size, String ver, String owner){
		downloadUrl = url;
		this.md5 = md5;
		this.desc = desc;
		fileSize = size;
		finalVersion = ver;
		packageOwner = owner;
	}
}
