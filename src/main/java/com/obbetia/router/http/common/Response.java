package com.obbetia.router.http.common;

/**
 * A parsed reply body of one request type (ResponseMsg).
 */
public interface Response {
	public RequestMsg.ReqType getReqType();

	/**
	 * Fills this object from the reply body text; getReqType names the request the body answers.
	 */
	public void parseJsonResp(String jsonBodyResp);
}
