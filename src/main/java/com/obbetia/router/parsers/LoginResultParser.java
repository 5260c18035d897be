/*
 * Reads access_token from a decoded JSON body into a LoginInfo and returns it in a CommonResult of
 * type 3, requiring expires_in as well. A null body, or a missing key that makes getString throw
 * JSONException, returns the CommonResult with no result or type set.
 */
package com.obbetia.router.parsers;

import com.obbetia.router.results.CommonResult;
import com.obbetia.router.results.LoginInfo;
import com.obbetia.router.results.ParsedResult;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultParser extends ResponseParser {

	@Override
	public ParsedResult parseResult(JSONObject result) {
		return parseInternal(result);
	}
	
	private ParsedResult parseInternal(JSONObject result) {
		CommonResult commonResult = new CommonResult();
		if (result != null) {
			try {
				String access_token = result.getString("access_token");
				// expires_in must be present, its value is not used
				result.getString("expires_in");
				LoginInfo info = new LoginInfo();
				info.setAccess_token(access_token);
				commonResult.setResult(info); 
				commonResult.setType(3);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}		
		return commonResult;
	}

}
