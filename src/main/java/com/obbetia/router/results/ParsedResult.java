package com.obbetia.router.results;

/**
 * What a parser made of an account API reply: type 1 success without a body, 2 a
 * RequestException, 3 a payload (LoginInfo, SkyUserInfo, RegisterInfo); 0 when nothing was parsed.
 */
public class ParsedResult {
	private int type;
	/**
	 * The class depends on type: RequestException for 2, a payload for 3. Check type before
	 * casting.
	 */
	private Object result;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}
}
