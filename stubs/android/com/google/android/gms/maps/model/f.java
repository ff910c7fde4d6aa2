// Stand-in for Marker (obfuscated as model.f): a marker added to the map (maps.c) with its options.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.c;

public final class f {
	private final c map;
	private final MarkerOptions options;

	public f(c map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	/** getPosition */
	public final LatLng a() {
		return options.position;
	}

	/** getTitle */
	public final String b() {
		return options.title;
	}

	/** getSnippet */
	public final String c() {
		return options.snippet;
	}

	/** showInfoWindow */
	public final void d() {
		map.showInfoWindow(this);
	}

	/** isInfoWindowShown */
	public final boolean e() {
		return map.isInfoWindowShown(this);
	}
}
