package com.obbetia.webSDK.webservice.tcappstore;

/**
 * A failed app store call; the kind of failure is one of AppStoreErrEnum.
 */
public class AppStoreException extends Exception {
	private final AppStoreErrEnum err;

	public AppStoreException(AppStoreErrEnum err) {
		// The message comes from err. A null err makes this constructor throw.
		super(err.errormsg());
		this.err = err;
	}

	public String getErrormsg() {
		return err.errormsg();
	}
}
