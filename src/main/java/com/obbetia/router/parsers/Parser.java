/*
 * Contract for mapping a RequestResponse to a ParsedResult, with separate steps for a decoded
 * success body and a decoded error body.
 */
package com.obbetia.router.parsers;

import com.obbetia.router.results.ParsedResult;
import com.obbetia.router.results.RequestResponse;

import org.json.JSONObject;

public interface Parser {
	public ParsedResult parseResponse(RequestResponse response);
	public ParsedResult parseResult(JSONObject result);
	public ParsedResult parseException(JSONObject result);
}
