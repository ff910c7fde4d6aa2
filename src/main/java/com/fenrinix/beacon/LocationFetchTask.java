/*
 * Fetches the tracked locations into the map fragment's dataStore, either from the web service or,
 * in demo mode, from a bundled raw resource. It then reports the outcome to the fragment's
 * addressHandler as message 1 carrying ProcessSucceeded, the key that MapHandler reads in case 1.
 */
package com.fenrinix.beacon;

import android.os.Bundle;
import android.os.Message;

import com.fenrinix.beacon.dataobjects.AppConfig;
import com.fenrinix.beacon.gcm.GcmRegistry;
import com.fenrinix.beacon.util.BeaconUtils;

import java.io.InputStream;

final class LocationFetchTask implements Runnable {
	
	final BeaconMapFragment mapFragment;
	
	LocationFetchTask(BeaconMapFragment mapFragment) {
		this.mapFragment = mapFragment;
	}
	
	@Override
	public final void run() {
		String url = "";
		boolean loaded = false;
		InputStream rawData; // for demo mode

		try {
			if (!BeaconMapFragment.isDemoMode(mapFragment)) {
				url = "https://service.example/fleet/api.php?action=GetLoc" + "&DeviceToken=" + 
						GcmRegistry.getRegistrationId(mapFragment.getActivity()) + "&isu=" + 
						BeaconUtils.getDeviceId(mapFragment.getActivity().getApplicationContext()) + "&email=" + 
						BeaconUtils.getEncodedEmail(mapFragment.getActivity()) + "&v=1.2" + "&os=" + 
						BeaconUtils.encodedOsVersion + "&AppEdition=1";
				// Parameters that are only included for Breadcrumbs
				if (mapFragment.isBreadcrumbs) {
					AppConfig config = AppConfig.SINGLETON;
					// Breadcrumb parameters are added only when the AppConfig state is 1, and
					// carry the URL-encoded allowedUsersId.
					if (AppConfig.getState() == 1)
						url += "&Breadcrumbs=1&AllowedUsersID=" + BeaconUtils.urlEncode(mapFragment.allowedUsersId);
				}
				
				// Up to three attempts
				int i = 0;
				// The post-increment test passes for i of 0 and 1, giving three tries; the first
				// load that returns true ends the loop early.
				do {
					loaded = mapFragment.dataStore.loadFromUrl(url);
					if (loaded) break;
				} while (i++ <= 1);
			} else {
				// Demo mode never touches the network.
				rawData = mapFragment.getResources().openRawResource(R.raw.sample_locations);
				loaded = mapFragment.dataStore.loadFromStream(rawData);
				if (rawData != null)
					rawData.close();
			}
		} catch (Exception e) {}

		// Any exception leaves loaded false, so the handler still gets a result and can show the
		// retry prompt.
		Bundle bundle = new Bundle();
		bundle.putBoolean("ProcessSucceeded", loaded);
		Message msg = new Message();
		msg.what = 1;
		msg.setData(bundle);
		mapFragment.addressHandler.sendMessage(msg);
	}
	
}
