// Stand-in for Google Play in-app billing: the helper that binds to the Play store. Setup succeeds;
// the store holds no purchase unless a test added one with addPurchase; a purchase attempt answers
// unpaid. Results of queries and purchases reach their listener on the main thread, as from Play.
package com.fenrinix.beacon.inappbillingV3.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fenrinix.beacon.net.PurchaseException;

import java.util.ArrayList;

public class BillingHelper {
	/** Purchases this account owns in the store. */
	private static final ArrayList<Purchase> owned = new ArrayList<Purchase>();

	public volatile boolean setupDone = false;
	private Activity activity;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public BillingHelper(Activity activity) {
		this.activity = activity;
	}

	/** Test hook: the account owns this purchase from now on. */
	public static void addPurchase(String sku, String originalJson, String signature) {
		synchronized (owned) {
			owned.add(new Purchase(sku, originalJson, signature));
		}
	}

	/** Test hook: the account owns nothing. */
	public static void clearPurchases() {
		synchronized (owned) {
			owned.clear();
		}
	}

	public void startSetup(SetupFinishedListener listener) {
		setupDone = activity != null;
		listener.onSetupFinished(new IabResult(setupDone ? IabResult.OK : IabResult.ERROR));
	}

	/** The owned purchases of the products asked for. */
	public void queryInventory(ArrayList skus, InventoryQueryListener listener) throws PurchaseException {
		if (!setupDone)
			throw new PurchaseException("Billing helper is not set up");
		PurchaseInventory inventory = new PurchaseInventory();
		synchronized (owned) {
			for (Purchase p : owned)
				if (skus.contains(p.sku))
					inventory.purchases.add(p);
		}
		deliver(listener, IabResult.OK, inventory);
	}

	/** No payment can be made here: every attempt ends unpaid. */
	public void launchPurchaseFlow(Activity act, String sku, InventoryQueryListener listener) {
		deliver(listener, IabResult.USER_CANCELED, new PurchaseInventory());
	}

	public void dispose() {
		setupDone = false;
		activity = null;
	}

	private void deliver(final InventoryQueryListener listener, final int response, final PurchaseInventory inventory) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onInventoryQueried(new IabResult(response), inventory);
			}
		});
	}
}
