/*
 * Wraps the remote "history" controller for adding, updating, listing, reading and deleting
 * history entries. Each method builds a string map of parameters, hands it to the inherited
 * callFunc, and converts the reply to AddResult, Integer, String or a HistoryDomain list. Unlike
 * CollectionService, no method here is synchronized.
 */
package com.obbetia.webSDK.webservice.user.History;

import com.obbetia.webSDK.webservice.base.JavaBaseService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryService extends JavaBaseService {

	private static String FUNCION_NAME_SPACE = "";
	private static String CONTROLLER_NAME = "history";

	public HistoryService(String entrypoint) {
		super(entrypoint, FUNCION_NAME_SPACE, CONTROLLER_NAME);
	}

	public AddResult addHistory(String uid, String type, String rsPath, String url, String title,
			String point) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("type", type);
		params.put("rsPath", rsPath);
		params.put("url", url);
		params.put("title", title);
		params.put("point", point);
		
		// A failed add is printed and returns an empty AddResult, so callers get null hid and
		// point rather than an exception.
		AddResult result;
		
		try {
			result = this.callFunc("add", params).toObject(AddResult.class);
		} catch (Exception e) {
			e.printStackTrace();
			result = new AddResult();
		}

		return result;
	}
	
	public Integer updatePoint(Long hid, String point) {
		Map<String, String> params = new HashMap<String, String>();
		// String.valueOf turns a null hid into the text "null", which is sent as it is.
		params.put("hid", String.valueOf(hid));
		params.put("point", point);
		
		return this.callFunc("update", params).toInt();
	}
	
	public List<HistoryDomain> getHistoryList(String uid, String type, Integer start, Integer size) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("type", type);
		params.put("start", String.valueOf(start));
		params.put("size", String.valueOf(size));
		
		// Stays null if the call or conversion throws, so callers have to check for null.
		List<HistoryDomain> l = null;
		try {
			l = this.callFunc("get", params).toList(HistoryDomain.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l;
	}
	
	public String getPointById(Long hid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("hid", String.valueOf(hid));
		
		return this.callFunc("point", params).toString();
	}
	
	public Integer deleteHistory(String uid, Long hid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("hid", String.valueOf(hid));
		
		return this.callFunc("delete", params).toInt();
	}
}
