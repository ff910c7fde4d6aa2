/*
 * Worker-thread body of a subscription check: it clears and reloads the fragment's SKU list, shows
 * a message on the UI thread, then starts an inventory query, going through billing setup first if
 * it is not yet done.
 */
package com.fenrinix.beacon;

import android.content.Context;

import com.fenrinix.beacon.net.PurchaseException;

final class SubscriptionCheckTask implements Runnable {

	private final Context context;
	final SubscriptionFragment fragment;

	SubscriptionCheckTask(SubscriptionFragment fragment,
			Context context) {
		this.fragment = fragment;
		this.context = context;
	}

	@Override
	public void run() {
		this.fragment.subscriptionSync.clear();
		int i = 0;
		// one retry if the first load fails
		for (;;) {
			boolean loaded = this.fragment.subscriptionSync.load(this.context);

			// With i counting failed loads, this exits on the first success or after the second
			// attempt: fail then fail gives i=1 on the second pass, which leaves with loaded
			// false, so no query is made.
			if (loaded || (i > 0)) {

				// The activity can be gone by the time the load finishes, so nothing is posted to
				// it then.
				if (this.fragment.getActivity() == null
						|| this.fragment.getActivity().isFinishing())
					return;
				this.fragment.getActivity().runOnUiThread(
						new ShowCheckingRunnable(this));

				if (loaded && this.fragment.subscriptionSync.getSkus().size() > 0) {
					// Without setup, queryPurchases runs setup and queries from its callback; with
					// setup done, the query is posted to the UI thread.
					if (!this.fragment.iabHelper.setupDone)
						try {
							this.fragment.queryPurchases(this.fragment.subscriptionSync.getSkus());
						} catch (PurchaseException e) {
							e.printStackTrace();
						}
					else
						this.fragment.getActivity().runOnUiThread(new QueryInventoryRunnable(this));
				}
				return;
			}
			i++;
		}
	}
}
