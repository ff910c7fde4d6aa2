// Stand-in for LatLngBounds: the south-west (a) and north-east (b) corners, built by model.e.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
	public final LatLng a;
	public final LatLng b;

	LatLngBounds(LatLng southwest, LatLng northeast) {
		this.a = southwest;
		this.b = northeast;
	}
}
