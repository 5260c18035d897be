/*
 * Plain public-field holder for an IPTV package upgrade record, filled by
 * UpgradeService.getIPtvUpgradeInfo through toObject.
 */
package com.obbetia.webSDK.webservice.upgrade;

public class IPTVDomain {
	public int area_id;
	public String core_chip;
	public String core_style;
	public String download_url;
	public String iptv_package_icon;
	public int iptv_package_id;
	public String iptv_package_name;
	public int iptv_package_version;
	public String md5;
	public int filesize;
}
