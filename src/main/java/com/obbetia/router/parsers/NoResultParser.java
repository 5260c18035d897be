/*
 * For bodies carrying no data: a null input gives a CommonResult with a null result and type 1,
 * and a non-null input gives an untouched CommonResult.
 */
package com.obbetia.router.parsers;

import com.obbetia.router.results.CommonResult;
import com.obbetia.router.results.ParsedResult;

import org.json.JSONObject;

public class NoResultParser  extends ResponseParser {

	@Override
	public ParsedResult parseResult(JSONObject result) {
		ParsedResult parsedResult = new CommonResult();
		if (result == null) {
			parsedResult.setResult(null);
			parsedResult.setType(1);
		}
		return parsedResult;
	}

}
