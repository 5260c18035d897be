/*
 * ParsedResult holding a decoded JSONObject; get casts it back, returning null when unset.
 */
package com.obbetia.router.results;

import org.json.JSONObject;

public class OriginalResult extends ParsedResult {
	public JSONObject get() {
		Object obj = this.getResult();
		JSONObject jsonObj = null;
		if (obj != null) {
			jsonObj = (JSONObject)obj;
		}
		return jsonObj;		
	}
}
