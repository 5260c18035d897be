/*
 * An endpoint record with a description, a name and a version. toString writes it as JSON, and
 * createFromString parses that JSON back; Device reads spDesc as its IP.
 */
package com.obbetia.deservice1.data;

import org.json.JSONException;
import org.json.JSONObject;

public class ServicePoint {
	public String spDesc;// ip
	public int version;
	public String spName;

	public ServicePoint() {
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("spDesc", spDesc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("spName", spName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Never returns null: text that is not JSON gives an empty point, and each missing key is
	 * logged and leaves its field null or 0.
	 */
	public static ServicePoint createFromString(String str) {
		ServicePoint p = new ServicePoint();
		JSONObject json = null;
		try {
			json = new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (json != null) {
			try {
				p.spDesc = json.getString("spDesc");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				p.spName = json.getString("spName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				p.version = json.getInt("version");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return p;
	}
}
