/*
 * One history record: its content, type, creation time and URL, all held as strings.
 */
package com.obbetia.webSDK.webservice.member;

public class HistoryContent {
	public String history_content;
	public String history_type;
	public String create_time; 
	public String history_url;
}
