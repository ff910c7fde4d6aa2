// Stand-in for GoogleMap.OnInfoWindowClickListener (obfuscated as maps.j).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.f;

public interface j {
	void a(f marker);
}
