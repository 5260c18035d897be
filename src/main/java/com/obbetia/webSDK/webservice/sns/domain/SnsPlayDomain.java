/*
 * Carries the playback data for one SNS item, an action string and a URL, filled by
 * SnsService.getSnsPlayUrl and read through plain getters and setters.
 */
package com.obbetia.webSDK.webservice.sns.domain;

import com.obbetia.webSDK.webservice.base.BaseDomain;

public class SnsPlayDomain extends BaseDomain {
	private String actionStr;
	private String url;
	
	
	public String getActionStr() {
		return actionStr;
	}
	public void setActionStr(String actionStr) {
		this.actionStr = actionStr;
	}
	
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
