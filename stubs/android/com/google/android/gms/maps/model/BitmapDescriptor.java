// Stand-in for BitmapDescriptor: a marker icon, here only its hue (nothing is drawn).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
