// Stand-in for MarkerOptions: position, title, snippet and icon of a marker to add.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng position;
	String title;
	String snippet;
	BitmapDescriptor icon;

	public MarkerOptions() {
	}

	public final MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public final MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public final MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public final MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
