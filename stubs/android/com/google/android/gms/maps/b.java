// Stand-in for CameraUpdateFactory (obfuscated as maps.b). A NaN zoom keeps the current zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class b {

	/** newLatLng */
	public static CameraUpdate a(LatLng target) {
		return new CameraUpdate(target, Float.NaN, null);
	}

	/** newLatLngZoom */
	public static CameraUpdate a(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom, null);
	}

	/** newLatLngBounds */
	public static CameraUpdate a(LatLngBounds bounds) {
		return new CameraUpdate(null, Float.NaN, bounds);
	}
}
