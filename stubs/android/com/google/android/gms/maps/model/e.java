// Stand-in for LatLngBounds.Builder (obfuscated as model.e): the smallest box around the included points.
package com.google.android.gms.maps.model;

public final class e {
	private double south = Double.POSITIVE_INFINITY;
	private double north = Double.NEGATIVE_INFINITY;
	private double west = Double.POSITIVE_INFINITY;
	private double east = Double.NEGATIVE_INFINITY;

	/** include */
	public final e a(LatLng point) {
		south = Math.min(south, point.a);
		north = Math.max(north, point.a);
		west = Math.min(west, point.b);
		east = Math.max(east, point.b);
		return this;
	}

	/** build */
	public final LatLngBounds a() {
		if (south > north)
			throw new IllegalStateException("no included points");
		return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
	}
}
