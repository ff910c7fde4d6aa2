// Stand-in for Circle (obfuscated as model.d): a circle added to the map (maps.c).
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.c;

public final class d {
	private final c map;
	final CircleOptions options;

	public d(c map, CircleOptions options) {
		this.map = map;
		this.options = options;
	}

	/** remove */
	public final void a() {
		map.removeCircle(this);
	}
}
