/*
 * Retained fragment that drives the subscription check. startSync starts SubscriptionCheckTask,
 * which loads SKUs and queries the billing helper; SubscriptionInventoryListener then hands each
 * purchase to processPurchase, which verifies it on its own thread. The helper, loader, activity
 * listener and inventory listener are package fields that these classes read directly. Results
 * reach the app as broadcasts sent by the inventory listener and VerifyPurchaseTask.
 */
package com.fenrinix.beacon;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import com.fenrinix.beacon.inappbillingV3.utils.BillingHelper;
import com.fenrinix.beacon.inappbillingV3.utils.Purchase;
import com.fenrinix.beacon.net.PurchaseException;
import com.fenrinix.beacon.util.BeaconUtils;
import com.fenrinix.beacon.d.sync.SkuLoader;

import java.util.ArrayList;

public final class SubscriptionFragment extends Fragment {

	BillingHelper iabHelper;
	SkuLoader subscriptionSync;
	CheckSubscriptionListener listener;
	com.fenrinix.beacon.inappbillingV3.utils.InventoryQueryListener inventoryListener = new SubscriptionInventoryListener(
			this);
	/**
	 * Static, so it is shared by every instance and replaced as a whole after each successful
	 * inventory query.
	 */
	static ArrayList ownedPurchases = new ArrayList();

	public SubscriptionFragment() {
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The activity must implement CheckSubscriptionListener; otherwise attaching fails
			// with a ClassCastException naming the activity.
			this.listener = (CheckSubscriptionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement FragmentWorkerCheckSubscriptionListener");
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps this fragment and its loader across activity re-creation.
		setRetainInstance(true);
		subscriptionSync = new SkuLoader();
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The helper is given the activity, so it is built here once the activity exists rather
		// than in onCreate.
		iabHelper = new BillingHelper(getActivity());
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (this.iabHelper != null) {
			// The inventory callbacks test this field for null to stop work after the fragment is
			// destroyed.
			this.iabHelper.dispose();
			this.iabHelper = null;
		}
	}

	@Override
	public final void onDetach() {
		super.onDetach();
	}

	public final void startSync(final Context ctxt) {
		// Without a network the check is skipped silently, and no progress is shown.
		if (!BeaconUtils.isNetworkConnected(ctxt))
			return;

		listener.showProgress("Check Subscription");
		(new Thread(new SubscriptionCheckTask(this, ctxt))).start();
	}

	/**
	 * Setup finishes asynchronously; the query itself runs from QueryInventoryCallback once it
	 * does.
	 */
	public final void queryPurchases(ArrayList skus) throws PurchaseException {
		this.iabHelper.startSetup(new QueryInventoryCallback(this, skus));
	}

	/**
	 * Each purchase gets its own verification thread, so several can run at once.
	 */
	public final void processPurchase(Purchase purchase) {
		(new Thread(new VerifyPurchaseTask(this, purchase))).start();
	}

	// hooks run after each inventory query; currently they do nothing
	static void notifySubscriptionsChanged() {
	}

	public static void refreshSubscriptionState() {
	}

	static void clearSubscriptionState() {
	}
}
