package com.obbetia.webSDK.webservice.base;

/** 
 * Class: KeyMap
 * Description: standard keymap to custom action
 */
public class KeyMap {
	/**
	 * Plain public pair with no checks; either side may be null.
	 */
	public String key;
	public String value;
}
