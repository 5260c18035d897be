/*
 * Looks up one query-string parameter of the stored URL, returning its trimmed value, an empty
 * string when the key has no value, or null when the URL has no query or no such key.
 */
package com.obbetia.webSDK.utils;

import java.net.MalformedURLException;
import java.net.URL;

public class SkyUrl {
	private String _url = null;
	public SkyUrl(String pUrl){
		this._url = pUrl;
	}
	public String Query(String pKey) throws MalformedURLException{
		URL uri = new URL(_url);
		String query = uri.getQuery();		
		if (query != null) {
			String[] keys = query.split("&");			
			for (String key : keys) {
				// A pair matches on the bare key or on a "key=" prefix, so for query "a=1&flag"
				// the key "flag" gives "" and "fl" gives null.
				if (key.equals(pKey) || key.startsWith(pKey + "=")) {
					String[] v = key.split("=");
					if (v != null && v.length > 1 && !v[1].isEmpty()) {
						return v[1].trim();
					}
					return "";
				}
			}
		}
		return null;
	}
	
	public static void main(String[] args) throws MalformedURLException {
		String url = "http://192.168.6.12/gov/jsw/portal/";
		SkyUrl skyurl = new SkyUrl(url);
		System.out.println(skyurl.Query("width"));
	}
}
