/*
 * Carries the hid and point returned by HistoryService.addHistory; both stay null when that call
 * fails.
 */
package com.obbetia.webSDK.webservice.user.History;

public class AddResult {
	private Long hid;
	private String point;

	public AddResult() {
	}

	public Long getHid() {
		return hid;
	}
	public void setHid(Long hid) {
		this.hid = hid;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	
	
}
