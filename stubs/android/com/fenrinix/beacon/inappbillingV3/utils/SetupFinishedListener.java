// Stand-in for Google Play in-app billing: the setup callback of the billing helper.
package com.fenrinix.beacon.inappbillingV3.utils;

public interface SetupFinishedListener {
	void onSetupFinished(IabResult result);
}
