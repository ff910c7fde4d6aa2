/*
 * Runs off the UI thread to download the locate-me contact configuration and report it through the
 * fragment's handler. It builds a GetXMLConfig URL from the push registration id, device id and
 * encoded OS version, and lets a LocateMeLoader fetch it with up to two attempts. It then posts
 * message 1 carrying the success flag and the loader's contact list.
 */
package com.fenrinix.beacon;

import android.os.Bundle;
import android.os.Message;

import com.fenrinix.beacon.gcm.GcmRegistry;
import com.fenrinix.beacon.d.sync.LocateMeLoader;
import com.fenrinix.beacon.util.BeaconUtils;

final class ConfigFetchTask implements Runnable {

	final LocateMeFragment owner;
	
	ConfigFetchTask(LocateMeFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		final LocateMeLoader loader = new LocateMeLoader();
		final StringBuilder url = new StringBuilder();
		url.append("https://service.example/fleet/beacon.php?action=GetXMLConfig&DeviceToken=")
				.append(GcmRegistry.getRegistrationId(owner.getActivity()))
				.append("&isu=")
				.append(BeaconUtils.getDeviceId(owner.getActivity().getApplicationContext()))
				.append("&v=1.2&os=")
				.append(BeaconUtils.encodedOsVersion)
				.append("&AppEdition=1");
		// i counts retries: i++ < 1 is true only on the first failure, so a failing load runs at
		// most twice.
		int i = 0;
		boolean result;
		// Try once more if the first load fails
		do {
			result = loader.load(url.toString());
		} while (!result && i++ < 1);
		final Bundle bundle = new Bundle();
		bundle.putBoolean("Success", result);
		// The list goes into the bundle whatever the result, so the receiver must check Success.
		bundle.putParcelableArrayList("TheContactsList", loader.getLocateMeList());
		final Message msg = new Message();
		msg.what = 1;
		msg.setData(bundle);
		owner.handler.sendMessage(msg);
	}
}
