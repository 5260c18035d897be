/*
 * Base parser: parseResponse decodes the message text into a JSONObject inside an OriginalResult,
 * setting type 2 for HTTP status 400 or above and 3 otherwise. parseException turns a body with
 * code and msg into a RequestException of type 2, and subclasses supply parseResult.
 */
package com.obbetia.router.parsers;

import com.obbetia.router.results.CommonResult;
import com.obbetia.router.results.OriginalResult;
import com.obbetia.router.results.ParsedResult;
import com.obbetia.router.results.RequestException;
import com.obbetia.router.results.RequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseParser implements Parser {
	@Override
	public ParsedResult parseResponse(RequestResponse response) {
		ParsedResult result = new OriginalResult();
		try {
			if (response.getMessage() == null) {
				// No message text returns null, not an empty result.
				result = null;
			} else {
				JSONObject jObject = new JSONObject(response.getMessage());
				
				result.setResult(jObject);
				if (response.getHttpStatus() >= 400) {
					result.setType(2);
				} else {
					result.setType(3);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Text that is not a JSON object is accepted only when it is exactly "true", as a null
			// result of type 1; any other text returns the OriginalResult with nothing set.
			if (response.getMessage().equals("true")) {
				result.setResult(null);
				result.setType(1);
			}
		}
		
		return result;
	}
	
	private ParsedResult parseExceptionInternal(JSONObject result) {
		ParsedResult parsedResult = new CommonResult();
		RequestException exp = new RequestException();
		if (result != null) {
			try {
				String code = result.getString("code");
				String msg = result.getString("msg");
				exp.setCode(code);
				exp.setMessage(msg);
				parsedResult.setResult(exp);
				parsedResult.setType(2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return parsedResult;
	}
	
	@Override
	public ParsedResult parseException(JSONObject result) {
		return parseExceptionInternal(result);
	}
}
