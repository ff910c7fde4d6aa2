// Stand-in for Google Play in-app billing: the result of a billing call (0 = OK).
package com.fenrinix.beacon.inappbillingV3.utils;

public class IabResult {
	static final int OK = 0;
	static final int USER_CANCELED = 1;
	static final int ERROR = 6;

	private final int response;

	IabResult(int response) {
		this.response = response;
	}

	public boolean isSuccess() {
		return response == OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
