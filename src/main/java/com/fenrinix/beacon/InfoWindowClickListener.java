/*
 * Opens directions to the tapped info window's marker. It fires a VIEW intent for a maps URL whose
 * start is empty and whose destination is the marker's coordinates. Any failure, such as no
 * activity to handle the intent, is swallowed.
 */
package com.fenrinix.beacon;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

final class InfoWindowClickListener implements
		GoogleMap.OnInfoWindowClickListener {
	InfoWindowClickListener(BeaconMapFragment fragment) {
		this.owner = fragment;
	}

	final BeaconMapFragment owner;

	@Override
	public final void onInfoWindowClick(Marker marker) {
		try {
			Uri uri = Uri
					.parse("http://maps.google.com/maps?saddr=&daddr="
							+ marker.getPosition().latitude + "," + marker.getPosition().longitude);
			Intent intent = new Intent("android.intent.action.VIEW",
					uri);
			this.owner.startActivity(intent);
		} catch (Exception ex) {
		}
	}
}
