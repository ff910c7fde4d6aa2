// Stand-in for Google Play in-app billing: the callback of an inventory query or a purchase.
package com.fenrinix.beacon.inappbillingV3.utils;

public interface InventoryQueryListener {
	void onInventoryQueried(IabResult result, PurchaseInventory inventory);
}
