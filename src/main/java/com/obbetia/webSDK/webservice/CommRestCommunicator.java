/*
 * Sends each call through a new CommHttpClient, choosing POST or GET from the inherited
 * requestMethod, and turns either the response body or any failure into a RestCallResult, so
 * callers get no exception.
 */
package com.obbetia.webSDK.webservice;

import java.net.SocketTimeoutException;
import java.util.List;

public class CommRestCommunicator extends RestCommunicator {

	public CommRestCommunicator(String entryPoint) {
		super(entryPoint);
	}

	@Override
	public RestCallResult syncCallFunc(String action, List<RestClient.CallParam> params) {
		CommHttpClient httpclient = new CommHttpClient();

		// This writes back to the shared field, but adds "/" only when it is missing, so repeated
		// calls keep a single trailing slash.
		entryPoint = this.entryPoint + ((this.entryPoint.endsWith("/")) ? "" : "/"); // 确认结尾

		String response = "";
		RestCallResult result;
		try {
			// An unknown method name makes valueOf throw IllegalArgumentException, which ends in
			// the generic catch as OtherErrorCode.
			switch (HttpMethod.valueOf((requestMethod.toUpperCase()))) {
			case POST:
				// send post
				response = httpclient.sendPostRequest(entryPoint + action, params);
				result = new RestCallResult(response);
				break;
			case GET:
				String pathStr = entryPoint + action + (action.endsWith("/") ? "?" : "/?");
				String paramStr = "";
				// Null params are skipped and null values become empty, so a=1 and b=null give
				// "a=1&b=&" with the trailing ampersand kept.
				for (int i = 0; i < params.size(); i++) {
					if(params.get(i) != null){
						String s = params.get(i).value == null ? "" : params.get(i).value.toString();
						paramStr = paramStr + params.get(i).name + "=" + s + "&";
					}
				}
				response = httpclient.sendGetRequest(pathStr, paramStr);
				result = new RestCallResult(response);
				break;
			default:
				// You shouldn't be here, the HTTP Method type is incorrect!
				result = new RestCallResult(405, "Method Not Allowed : " + requestMethod + "' is not supported.");
				break;
			}

		} catch (HttpException e) {
			System.out.println("HttpException :: " + e.statusCode + " -- " + e.reasonPhrase);
			// A 404 logs only its status and reason.
			if (e.statusCode != 404)
				System.out.println(e.message);
			result = new RestCallResult(e.statusCode, e.reasonPhrase);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			result = new RestCallResult(RestCallResult.SocketTimeOutErrorCode, e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			result = new RestCallResult(RestCallResult.OtherErrorCode, e.getMessage());
		}
		return result;
	}

}
