// Stand-in for GoogleMap.OnMarkerClickListener (obfuscated as maps.l).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.f;

public interface l {
	/** Returns true when the click was handled, so the map does not show the info window itself. */
	boolean a(f marker);
}
