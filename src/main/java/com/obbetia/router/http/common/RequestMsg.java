package com.obbetia.router.http.common;

/**
 * Only the enum lives here; each constant names one request whose reply gets its own parser.
 */
public class RequestMsg {
	/** The request a reply answers; ResponseMsg picks the parser by it. */
	public enum ReqType {
		REQ_LOGIN, REQ_CAPTCH_HAVESENDED, REQ_CAPTCH_ISRIGHT, REQ_REGISTER, REQ_EMAIL_REGISTER,
		REQ_EMAIL_HAVESENDED, REQ_EMAIL_ISACTIVATED, REQ_FINDPWD, REQ_ERROR
	}
}
