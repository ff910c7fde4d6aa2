/*
 * Runs when billing setup finishes and then asks the fragment's helper for the inventory of the
 * given SKUs, passing the answer to the fragment's shared inventory listener.
 */
package com.fenrinix.beacon;

import com.fenrinix.beacon.inappbillingV3.utils.IabResult;
import com.fenrinix.beacon.inappbillingV3.utils.SetupFinishedListener;
import com.fenrinix.beacon.net.PurchaseException;

import java.util.ArrayList;

final class QueryInventoryCallback implements SetupFinishedListener {

	private final ArrayList purchases;
	final SubscriptionFragment fragment;

	QueryInventoryCallback(SubscriptionFragment fragment,
			ArrayList skus) {
		this.fragment = fragment;
		this.purchases = skus;
	}

	@Override
	public void onSetupFinished(IabResult result) {
		// A failed setup, or a helper already disposed and nulled by onDestroy, ends here without
		// a query.
		if (!result.isSuccess())
			return;
		if (this.fragment.iabHelper == null)
			return;

		try {
			this.fragment.iabHelper.queryInventory(this.purchases,this.fragment.inventoryListener);
		} catch (PurchaseException e) {
			e.printStackTrace();
		}

	}
}
