package com.fenrinix.beacon;

/**
 * The request object the tasks share: ApnClient under the names they call.
 */
public final class HttpRequest extends ApnClient {

	public final boolean load() {
		return fetchStatus();
	}

	public final int getResultCode() {
		return getStatus();
	}

	public final void setBody(String body) {
		setMessage(body);
	}

	public final boolean send(String apn) {
		return sendApnMessage(apn);
	}
}
