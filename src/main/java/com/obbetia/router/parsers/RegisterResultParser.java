/*
 * Copies access_token, expires_in and refresh_token into a RegisterInfo and returns it in a
 * CommonResult of type 3.
 */
package com.obbetia.router.parsers;

import com.obbetia.router.results.CommonResult;
import com.obbetia.router.results.ParsedResult;
import com.obbetia.router.results.RegisterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterResultParser extends ResponseParser {

	@Override
	public ParsedResult parseResult(JSONObject result) {
		ParsedResult parsedResult = new CommonResult();
		if (result != null) {
			try {
				RegisterInfo info = new RegisterInfo();
				info.access_token = result.getString("access_token");
				info.expires_in = result.getString("expires_in");
				info.refresh_token = result.getString("refresh_token");
				parsedResult.setResult(info);
				parsedResult.setType(3);
			} catch (JSONException e) {
				// A missing key throws before setResult, so the partly filled info is dropped and
				// no type is set.
				e.printStackTrace();
			}
		} else {
			// A null body gets type 1 with no result.
			parsedResult.setType(1);
		}
		return parsedResult;
	}

}
