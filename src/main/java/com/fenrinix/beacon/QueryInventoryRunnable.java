/*
 * Queries the inventory for the loader's current SKUs when billing setup is already done;
 * SubscriptionCheckTask posts it to the UI thread, and the answer goes to the fragment's inventory
 * listener.
 */
package com.fenrinix.beacon;

import com.fenrinix.beacon.net.PurchaseException;

final class QueryInventoryRunnable implements Runnable {
	final SubscriptionCheckTask task;

	QueryInventoryRunnable(SubscriptionCheckTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
			this.task.fragment.iabHelper.queryInventory(this.task.fragment.subscriptionSync
					.getSkus(), this.task.fragment.inventoryListener);
		} catch (PurchaseException e) {
			e.printStackTrace();
		}
	}
}
