// Stand-in for Google Play in-app billing: the purchases an inventory query found.
package com.fenrinix.beacon.inappbillingV3.utils;

import java.util.ArrayList;
import java.util.List;

public class PurchaseInventory {
	final ArrayList<Purchase> purchases = new ArrayList<Purchase>();

	public List getPurchases() {
		return purchases;
	}

	/** The SKU ids of the owned purchases. */
	public ArrayList getOwnedPurchases() {
		ArrayList<String> skus = new ArrayList<String>();
		for (Purchase p : purchases)
			skus.add(p.sku);
		return skus;
	}
}
