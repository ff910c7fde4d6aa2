/*
 * Handles the result of an inventory query: each purchase found is passed to the fragment for
 * verification, while an empty result is broadcast at once with status 2. It then stores the owned
 * purchases in the fragment's static list and calls the fragment's state hooks.
 */
package com.fenrinix.beacon;

import android.content.Intent;

import com.fenrinix.beacon.inappbillingV3.utils.IabResult;
import com.fenrinix.beacon.inappbillingV3.utils.Purchase;
import com.fenrinix.beacon.inappbillingV3.utils.PurchaseInventory;

import java.util.List;

final class SubscriptionInventoryListener implements
		com.fenrinix.beacon.inappbillingV3.utils.InventoryQueryListener {

	final SubscriptionFragment fragment;

	SubscriptionInventoryListener(SubscriptionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onInventoryQueried(IabResult result, PurchaseInventory inventory) {
		// A disposed helper or failed query ends here, leaving ownedPurchases and the hooks
		// untouched.
		if ((this.fragment.iabHelper == null) || (result.isFailure()))
			return;
		if (inventory.getPurchases().size() > 0)
			for (Purchase purchase : (List<Purchase>) inventory.getPurchases())
				this.fragment.processPurchase(purchase);
		else {
			Intent intent = new Intent("com.fenrinix.beacon.SUBSCRIPTIONS_CHECKED");
			intent.putExtra("Status", 2);
			// The broadcast is skipped when the fragment has no live activity.
			if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing())
				this.fragment.getActivity().sendBroadcast(intent);
		}
		// This runs in both branches and does not wait for the verification threads just started.
		SubscriptionFragment.ownedPurchases = inventory.getOwnedPurchases();
		if (SubscriptionFragment.ownedPurchases.size() > 0)
			SubscriptionFragment.notifySubscriptionsChanged();
		SubscriptionFragment.refreshSubscriptionState();
		SubscriptionFragment.clearSubscriptionState();
	}
}
