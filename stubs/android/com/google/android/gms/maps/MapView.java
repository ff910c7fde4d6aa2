// Stand-in for the Google Maps MapView: a plain FrameLayout that owns one map and draws nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private GoogleMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void onCreate(Bundle savedInstanceState) {
		map = new GoogleMap();
	}

	/**
	 * This is null before onCreate, and the real view hands its map out through getMapAsync.
	 */
	public final GoogleMap getMap() {
		return map;
	}

	// Nothing is rendered, so the lifecycle calls have nothing to start or release.

	public final void onResume() {
	}

	public final void onPause() {
	}

	public final void onDestroy() {
	}

	public final void onLowMemory() {
	}
}
