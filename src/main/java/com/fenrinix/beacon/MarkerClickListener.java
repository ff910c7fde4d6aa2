/*
 * Moves the slider to a tapped marker's sighting and centres the map on that marker. The marker
 * snippet is the sighting key, which pointsByKey maps to the sighting.
 */
package com.fenrinix.beacon;

import com.fenrinix.beacon.dataobjects.Sighting;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

final class MarkerClickListener implements GoogleMap.OnMarkerClickListener {
	MarkerClickListener(BeaconMapFragment fragment) {
		this.owner = fragment;
	}

	final BeaconMapFragment owner;

	@Override
	public final boolean onMarkerClick(Marker marker) {
		// Breadcrumb mode uses the sighting's own index, and other modes use its position in
		// points. This setProgress is not from the user, so the slider listener only refreshes the
		// label.
		if (this.owner.isBreadcrumbs)
			this.owner.sliderSeekBar
					.setProgress(((Sighting) this.owner.pointsByKey
							.get(marker.getSnippet())).getIndex());
		else
			this.owner.sliderSeekBar
					.setProgress(this.owner.points.indexOf(this.owner.pointsByKey
							.get(marker.getSnippet())));
		marker.showInfoWindow();
		this.owner.map
				.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()), 800);
		// Returning true stops the map's default click handling, which is why the info window and
		// camera are handled here.
		return true;
	}
}
