// Stand-in for CircleOptions: centre, radius (m), stroke colour and width, fill colour.
package com.google.android.gms.maps.model;

public final class CircleOptions {
	LatLng center;
	double radius;
	int strokeColor;
	float strokeWidth;
	int fillColor;

	/**
	 * Stroke width and colour default to 0 here, not the real 10 px black.
	 */
	public CircleOptions() {
	}

	public final CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public final CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public final CircleOptions strokeColor(int color) {
		this.strokeColor = color;
		return this;
	}

	public final CircleOptions strokeWidth(float width) {
		this.strokeWidth = width;
		return this;
	}

	public final CircleOptions fillColor(int color) {
		this.fillColor = color;
		return this;
	}
}
