// Stand-in for the Google Maps MapView: a plain FrameLayout that owns one map and draws nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private c map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** onCreate */
	public final void a(Bundle savedInstanceState) {
		map = new c();
	}

	/** getMap */
	public final c a() {
		return map;
	}

	// Nothing is rendered, so the lifecycle calls have nothing to start or release.

	/** onResume */
	public final void b() {
	}

	/** onPause */
	public final void c() {
	}

	/** onDestroy */
	public final void d() {
	}

	/** onLowMemory */
	public final void e() {
	}
}
