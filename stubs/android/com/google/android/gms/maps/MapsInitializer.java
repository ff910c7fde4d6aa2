// Stand-in for MapsInitializer; the stand-in map needs no initialisation.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

	/**
	 * This returns nothing here; the real one returns a status code.
	 */
	public static void initialize(Context context) {
	}
}
