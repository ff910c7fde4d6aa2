/*
 * Steps the slider back one point and focuses that point's marker.
 */
package com.fenrinix.beacon;

import android.view.View;

import com.fenrinix.beacon.dataobjects.Sighting;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.Marker;

final class MinusButtonListener implements View.OnClickListener {
	MinusButtonListener(BeaconMapFragment fragment) {
		this.owner = fragment;
	}

	final BeaconMapFragment owner;

	@Override
	public final void onClick(View view) {
		int i = this.owner.sliderSeekBar.getProgress();
		// At progress 0 nothing happens.
		if (i > 0) {
			// Setting progress from code does not count as a user change, so the slider listener
			// won't move the map. This method focuses the marker itself.
			this.owner.sliderSeekBar.setProgress(i - 1);
			
			Sighting point = this.owner.points.get(i - 1);
			String key = point.getKey();
			Marker marker = this.owner.markersByKey.get(key);
			if (marker != null) {
				marker.showInfoWindow();
				this.owner.map.animateCamera(CameraUpdateFactory
						.newLatLng(marker.getPosition()),
								800);
			}
		}
	}
}
