// Stand-in for MarkerOptions: position, title, snippet and icon of a marker to add.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng position;
	String title;
	String snippet;
	BitmapDescriptor icon;

	public MarkerOptions() {
	}

	public final MarkerOptions a(LatLng position) {
		this.position = position;
		return this;
	}

	public final MarkerOptions a(String title) {
		this.title = title;
		return this;
	}

	public final MarkerOptions b(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public final MarkerOptions a(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
