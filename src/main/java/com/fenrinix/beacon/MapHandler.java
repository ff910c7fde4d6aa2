/*
 * Applies results posted for the map fragment. Message 1 ends the loading spinner and then shows
 * the subscription notice or the network error, or hands off to handleNotStarted; message 2
 * refreshes the balloon of one marker. The fragment is held weakly, so a message arriving after
 * the fragment or its activity is gone is dropped.
 */
package com.fenrinix.beacon;

import android.os.Handler;
import android.os.Message;

import com.fenrinix.beacon.dataobjects.StatusFlags;
import com.fenrinix.beacon.util.BeaconUtils;
import com.google.android.gms.maps.model.Marker;

import java.lang.ref.WeakReference;

final class MapHandler extends Handler {

	private final WeakReference mapFragmentRef;
	
	public MapHandler(BeaconMapFragment mapFragment) {
		this.mapFragmentRef = new WeakReference(mapFragment);
	}
	
	@Override
	public final void handleMessage(Message msg) {
		BeaconMapFragment mapFragment = (BeaconMapFragment) mapFragmentRef.get();
		if (mapFragment == null || mapFragment.getActivity() == null)
    		return;
		
		switch (msg.what) {
			case 1: // DATA_LOADED
				mapFragment.mapListener.onLoadingEnd();
				
				// A missing ProcessSucceeded key reads as false, so it falls through to the
				// network error.
				if (msg.getData().getBoolean("ProcessSucceeded"))
				{
					StatusFlags flags = mapFragment.dataStore.getStatus();
					if (flags.isExpired()) {
						// Dialogs appear only while the activity is not finishing; a user who was
						// once subscribed gets the longer renewal text, others the trial-expired
						// text, both with %time% replaced by the expiry time.
						if (mapFragment.getActivity() != null && !mapFragment.getActivity().isFinishing())
							BeaconMapFragment.showSubscriptionMessage(mapFragment,
									flags.wasSubscribed() ? 
												mapFragment.getString(R.string.we_have_missed_you) 
												+ BeaconUtils.lineSeparator + BeaconUtils.lineSeparator 
												+ mapFragment.getString(R.string.subscription_expired).replace("%time%", flags.getExpiryTime()) 
												+ BeaconUtils.lineSeparator + BeaconUtils.lineSeparator 
												+ mapFragment.getString(R.string.please_renew_subsciption) 
											: mapFragment.getString(R.string.trial_period_expired).replace("%time%", flags.getExpiryTime()) 
												+ BeaconUtils.lineSeparator + BeaconUtils.lineSeparator 
												+ mapFragment.getString(R.string.please_subscribe_to_continue_service));
					}	
					else
						BeaconMapFragment.handleNotStarted(mapFragment);
				}
				else if (mapFragment.getActivity() != null && !mapFragment.getActivity().isFinishing())
					BeaconMapFragment.showNetworkError(mapFragment, mapFragment.getString(R.string.msg_ntwrk));
				break;
			case 2:
				String key = msg.getData().getString("LocationPointKey");
				if (mapFragment.getActivity() != null && key != null) {
					Marker marker = mapFragment.markersByKey.get(key);
					// Calling showInfoWindow on an open balloon makes the map ask the adapter for
					// it again, so refreshed sighting text appears; a closed balloon stays closed.
					if (marker != null && marker.isInfoWindowShown()) {
						marker.showInfoWindow();
					}
				}
				break;
		}
	}
	
}
