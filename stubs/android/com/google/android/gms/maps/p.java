// Stand-in for MapsInitializer (obfuscated as maps.p); the stand-in map needs no initialisation.
package com.google.android.gms.maps;

import android.content.Context;

public final class p {

	public static void a(Context context) {
	}
}
