// Stand-in for BitmapDescriptorFactory.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	/** The red pin (hue 0) */
	public static BitmapDescriptor defaultMarker() {
		return new BitmapDescriptor(0.0F);
	}
}
