package com.obbetia.router.download;

/** A site of the online resource grid (SourceConstance). */
public class Website {
	/**
	 * Both fields stay null until set; nothing here checks them.
	 */
	public String name;
	public String url;
}
