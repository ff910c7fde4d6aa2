// Stand-in for the map's UiSettings (returned by GoogleMap.getUiSettings()); the stand-in has no map controls.
package com.google.android.gms.maps;

public final class UiSettings {

	public final void a() {
	}
}
