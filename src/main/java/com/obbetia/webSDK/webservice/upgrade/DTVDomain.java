/*
 * Plain public-field holder that UpgradeService.getDtvUpgradeInfo fills through toObject from the
 * service response.
 */
package com.obbetia.webSDK.webservice.upgrade;

public class DTVDomain {
	public String dtv_code;
	public String hw_version;
	public String dtv_version;
	public String dtv_name;
	public String download_url;
	public String md5;
	public int filesize;
}
