// Stand-in for BitmapDescriptorFactory (obfuscated as model.b).
package com.google.android.gms.maps.model;

public final class b {

	/** defaultMarker: the red pin (hue 0) */
	public static BitmapDescriptor a() {
		return new BitmapDescriptor(0.0F);
	}
}
