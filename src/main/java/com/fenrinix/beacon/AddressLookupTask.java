package com.fenrinix.beacon;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Message;

import com.fenrinix.beacon.dataobjects.Sighting;

import java.util.List;

/**
 * Reverse-geocodes a sighting off the UI thread, then posts the result to the fragment's handler
 * as message 2.
 */
final class AddressLookupTask implements Runnable {
	private final Sighting point;

	AddressLookupTask(BeaconMapFragment fragment,
			Sighting aPoint) {
		this.owner = fragment;
		this.point = aPoint;
	}

	final BeaconMapFragment owner;

	@Override
	public final void run() {
		double lat = this.point.getLatitude();
		double lon = this.point.getLongitude();		
		// The coordinates as text are the fallback label when both geocoders fail.
		String str1 = String.valueOf(lat) + ", " + String.valueOf(lon);
		Geocoder localGeocoder = new Geocoder(this.owner.getActivity());
		List localList = null;
		try {
			localList = localGeocoder.getFromLocation(lat, lon, 1);
			if ((localList == null) || (localList.size() <= 0))
				localList = null;
			else
				str1 = String.valueOf(((Address) localList.get(0))
						.getAddressLine(0))
						+ ", "
						+ ((Address) localList.get(0))
								.getAddressLine(1);
		} catch (Exception e) {
			// Any geocoder error, like an empty result, leads to the HTTP fallback below.
			localList = null;
		}
		// fall back to the web geocoding service
		if (localList == null)
			str1 = BeaconMapFragment.reverseGeocodeViaHttp(str1,
					this.point.getLatitude(), this.point
							.getLongitude());
		// The tag is set on the sighting here, on this background thread, before the handler is
		// notified.
		this.point.setTag(str1);
		Bundle localBundle = new Bundle();
		localBundle.putString("AddressBack", str1);
		localBundle.putString("LocationPointKey", this.point
				.getKey());
		Message localMessage = new Message();
		localMessage.what = 2;
		localMessage.setData(localBundle);
		this.owner.addressHandler.sendMessage(localMessage);
	}
}
