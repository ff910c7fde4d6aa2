// Stand-in for CameraUpdateFactory. A NaN zoom keeps the current zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	public static CameraUpdate newLatLng(LatLng target) {
		return new CameraUpdate(target, Float.NaN, null);
	}

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom, null);
	}

	/**
	 * The real method also takes a padding; this stub has none.
	 */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds) {
		return new CameraUpdate(null, Float.NaN, bounds);
	}
}
