/*
 * Callback the hosting activity must implement so the subscription fragment can report a progress
 * step and a message.
 */
package com.fenrinix.beacon;

public abstract interface CheckSubscriptionListener {
	public abstract void showProgress(String step);

	public abstract void showMessage(String step);
}
