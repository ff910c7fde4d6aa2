/*
 * Steps the history slider forward by one point, opening that point's balloon and panning the map
 * to it over 800 ms.
 */
package com.fenrinix.beacon;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.Marker;

final class SeekStepClickListener implements View.OnClickListener {

	final BeaconMapFragment mapFragment;
	
	SeekStepClickListener(BeaconMapFragment mapFragment) {
		this.mapFragment = mapFragment;
	}
	
	@Override
	public final void onClick(View v) {
		int position = mapFragment.sliderSeekBar.getProgress();
		// At the maximum nothing happens; otherwise progress 2 of max 4 moves to 3 and looks up
		// points.get(3), so points must hold at least max + 1 entries.
		if (position != mapFragment.sliderSeekBar.getMax()) {
			mapFragment.sliderSeekBar.setProgress(position + 1);
			Marker marker = mapFragment.markersByKey.get(mapFragment.points.get(position + 1).getKey());
			if (marker != null) {
				marker.showInfoWindow();
				mapFragment.map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()), 800);
			}
		}
	}
	
}
