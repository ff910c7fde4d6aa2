// Stand-in for GoogleMap.OnCameraIdleListener (obfuscated as maps.k).
package com.google.android.gms.maps;

public interface k {
	void a();
}
