package com.fenrinix.beacon;

import android.view.View;

import java.util.ArrayList;

/**
 * Buys the first subscription SKU; a paid purchase goes to the worker fragment's inventory
 * listener, which verifies it with the server.
 */
final class PurchaseClickListener implements View.OnClickListener {

	final ActivitySubscribeProFeatures activity;

	PurchaseClickListener(ActivitySubscribeProFeatures activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		SubscriptionFragment fragment = this.activity.workerFragment;
		ArrayList skus = fragment.subscriptionSync.getSkus();
		// Nothing to buy until the subscription check has loaded the SKUs.
		if (fragment.iabHelper != null && skus.size() > 0)
			fragment.iabHelper.launchPurchaseFlow(this.activity, (String) skus.get(0), fragment.inventoryListener);
	}
}
