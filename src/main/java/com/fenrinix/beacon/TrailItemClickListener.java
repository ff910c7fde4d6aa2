package com.fenrinix.beacon;

import android.view.View;
import android.widget.AdapterView;

import com.fenrinix.beacon.dataobjects.Sighting;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.Marker;

final class TrailItemClickListener implements AdapterView.OnItemClickListener {
	TrailItemClickListener(BeaconMapFragment fragment) {
		this.owner = fragment;
	}

	final BeaconMapFragment owner;

	/**
	 * A list tap hides the list, focuses the tapped marker 6 zoom levels out, and syncs the
	 * slider. Nothing happens if the point has no marker.
	 */
	@Override
	public final void onItemClick(
			AdapterView<?> parent, View view, int position, long id) {
		BeaconMapFragment.hideListView(this.owner);
		Sighting point = this.owner.points.get(position);
		String key = point.getKey();
		Marker marker = this.owner.markersByKey.get(key);
		if (marker != null) {
			marker.showInfoWindow();
			this.owner.map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), this.owner.map.getMaxZoomLevel() - 6.0F), 800);
			this.owner.sliderSeekBar.setProgress(position);
		}
	}
}
