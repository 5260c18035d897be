package com.obbetia.webSDK.webservice.user.History;

/**
 * One history record as HistoryService.getHistoryList returns it.
 */
public class HistoryDomain {
	/**
	 * Long, not long, so a record without an id reads as null.
	 */
	private Long historyId;

	public Long getHistoryId() {
		return historyId;
	}
	public void setHistoryId(Long historyId) {
		this.historyId = historyId;
	}
}
