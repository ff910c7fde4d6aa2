package com.fenrinix.beacon;

import com.fenrinix.beacon.gcm.GcmRegistry;
import com.fenrinix.beacon.util.BeaconUtils;

/**
 * Signs the device up with the server (NewAppUser) under the entered name and e-mail, trying a
 * second time after retryDelayMs, and hands the status to the activity's handler.
 */
final class SignInRunnable implements Runnable {
	final ActivitySignIn activity;

	SignInRunnable(ActivitySignIn activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		String url = "https://tracker.example/fleet/api.php?action=NewAppUser&DeviceToken=" + GcmRegistry.getRegistrationId(this.activity)
				+ "&email=" + BeaconUtils.urlEncode(this.activity.emailEdit.getText().toString().trim())
				+ "&Name=" + BeaconUtils.urlEncode(this.activity.nameEdit.getText().toString().trim())
				+ "&DeviceDescription=" + BeaconUtils.deviceDescription
				+ "&isu=" + BeaconUtils.getDeviceId(this.activity.getApplicationContext())
				+ "&cd=0&vrf=" + BeaconUtils.getMaskedDeviceId(this.activity)
				+ "&v=1.2&AccountManager=" + BeaconUtils.getGoogleAccountName(this.activity)
				+ "&AppEdition=1&os=" + BeaconUtils.encodedOsVersion;
		this.activity.signInRequest.setUrl(url);
		if (!this.activity.signInRequest.fetchStatus()) {
			try {
				Thread.sleep(this.activity.retryDelayMs);
			} catch (InterruptedException e) {
			}
			this.activity.signInRequest.fetchStatus();
		}
		this.activity.signInHandler.sendEmptyMessage(this.activity.signInRequest.getStatus());
	}
}
