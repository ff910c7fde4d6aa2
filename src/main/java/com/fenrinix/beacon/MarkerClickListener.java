package com.fenrinix.beacon;

import com.fenrinix.beacon.dataobjects.Sighting;
import com.google.android.gms.maps.b;
import com.google.android.gms.maps.l;
import com.google.android.gms.maps.model.f;

final class MarkerClickListener implements l {
	MarkerClickListener(BeaconMapFragment fragment) {
		this.owner = fragment;
	}

	final BeaconMapFragment owner;

	/**
	 * Moves the slider to the clicked point's position, then focuses the map on it. This needs
	 * every marker key to be in pointsByKey.
	 */
	@Override
	public final boolean a(f marker) {
		if (this.owner.isBreadcrumbs)
			this.owner.sliderSeekBar
					.setProgress(((Sighting) this.owner.pointsByKey
							.get(marker.c())).getIndex());
		else
			this.owner.sliderSeekBar
					.setProgress(this.owner.points.indexOf(this.owner.pointsByKey
							.get(marker.c())));
		marker.d();
		this.owner.map
				.a(b.a(marker.a()), 800);
		// Returning true marks the click as handled.
		return true;
	}
}
