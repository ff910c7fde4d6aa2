// Stand-in for GoogleMap.InfoWindowAdapter (obfuscated as maps.i).
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.f;

public interface i {
	/** getInfoWindow */
	View a(f marker);

	/** getInfoContents, asked when a() returns null */
	View b(f marker);
}
