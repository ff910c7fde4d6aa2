/*
 * Finds a readable address for one sighting on a worker thread and sends it back to the map
 * fragment. It tries the platform Geocoder first and falls back to the fragment's HTTP reverse
 * geocoder. It then stores the text as the sighting's tag and posts it, with the sighting key, to
 * the fragment's address handler.
 */
package com.fenrinix.beacon;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Message;

import com.fenrinix.beacon.dataobjects.Sighting;

import java.util.List;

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
		// This is the fallback text. For example, 28.5 and -81.25 give "28.5, -81.25", which is
		// kept if both geocoders fail.
		String address = String.valueOf(lat) + ", " + String.valueOf(lon);
		Geocoder geocoder = new Geocoder(this.owner.getActivity());
		List<Address> addresses = null;
		try {
			addresses = geocoder.getFromLocation(lat, lon, 1);
			// An empty result counts as a failure, so the HTTP fallback runs.
			if ((addresses == null) || (addresses.size() <= 0))
				addresses = null;
			else
				address = String.valueOf(addresses.get(0)
						.getAddressLine(0))
						+ ", "
						+ addresses.get(0)
								.getAddressLine(1);
		} catch (Exception e) {
			addresses = null;
		}
		// fall back to the web geocoding service
		if (addresses == null)
			address = BeaconMapFragment.reverseGeocodeViaHttp(address,
					this.point.getLatitude(), this.point
							.getLongitude());
		this.point.setTag(address);
		Bundle data = new Bundle();
		data.putString("AddressBack", address);
		data.putString("LocationPointKey", this.point
				.getKey());
		Message message = new Message();
		// The handler reads what 2 and the keys "AddressBack" and "LocationPointKey", so these
		// must match on both sides.
		message.what = 2;
		message.setData(data);
		this.owner.addressHandler.sendMessage(message);
	}
}
