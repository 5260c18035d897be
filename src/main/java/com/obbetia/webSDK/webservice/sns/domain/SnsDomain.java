package com.obbetia.webSDK.webservice.sns.domain;

/**
 * One share as SnsService returns it and addSnsShare sends it.
 */
public class SnsDomain {
	/**
	 * The share's link, the only field this class carries.
	 */
	private String url;

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
