// Stand-in for Marker: a marker added to the GoogleMap with its options.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	private final GoogleMap map;
	private final MarkerOptions options;

	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public final LatLng getPosition() {
		return options.position;
	}

	public final String getTitle() {
		return options.title;
	}

	public final String getSnippet() {
		return options.snippet;
	}

	public final void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public final boolean isInfoWindowShown() {
		return map.isInfoWindowShown(this);
	}
}
