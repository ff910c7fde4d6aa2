// Stand-in for Circle: a circle added to the GoogleMap.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Circle {
	private final GoogleMap map;
	final CircleOptions options;

	public Circle(GoogleMap map, CircleOptions options) {
		this.map = map;
		this.options = options;
	}

	public final void remove() {
		map.removeCircle(this);
	}
}
