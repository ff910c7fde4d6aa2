/*
 * Checks one purchase's original JSON and signature against a remote endpoint on a worker thread,
 * then broadcasts the outcome with the same action the inventory listener uses.
 */
package com.fenrinix.beacon;

import android.app.Activity;
import android.content.Intent;

import com.fenrinix.beacon.net.PurchaseVerifier;
import com.fenrinix.beacon.inappbillingV3.utils.Purchase;

final class VerifyPurchaseTask implements Runnable {

	private final Purchase purchase;
	final SubscriptionFragment fragment;

	VerifyPurchaseTask(SubscriptionFragment paramSubscriptionFragment,
			Purchase paramPurchase) {
		this.fragment = paramSubscriptionFragment;
		this.purchase = paramPurchase;
	}

	@Override
	public void run() {

		PurchaseVerifier verifier = new PurchaseVerifier();
		verifier.setEndpoint("https://service.example/fleet/service.php?action=inapppurchase");

		int status = 0;
		boolean isValid = verifier.verify(this.purchase.getOriginalJson(), this.purchase.getSignature());
		int responseCode = verifier.getResponseCode();
		// Status 1 needs both a valid verification and an HTTP 200; for example, valid with code
		// 500 still gives status 4.
		if ((!isValid) || (responseCode != 200))
			status = 4;
		else{
			status = 1;
		}

		Intent intent = new Intent("com.fenrinix.beacon.SUBSCRIPTIONS_CHECKED");
		intent.putExtra("Status", status);
		// The activity is read after the network call, so a fragment that detached meanwhile gets
		// no broadcast.
		Activity ctxt = this.fragment.getActivity();
		if (ctxt != null && !ctxt.isFinishing())
			ctxt.sendBroadcast(intent);
	}
}
