/*
 * Shows the subscription-check message through the activity's listener, posted to the UI thread
 * because the check itself runs on a worker thread.
 */
package com.fenrinix.beacon;

final class ShowCheckingRunnable implements Runnable {

	final SubscriptionCheckTask task;

	ShowCheckingRunnable(SubscriptionCheckTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		this.task.fragment.listener.showMessage("Check Subscription");
	}
}
