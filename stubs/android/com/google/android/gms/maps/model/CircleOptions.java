// Stand-in for CircleOptions: centre, radius (m), stroke colour and width, fill colour.
package com.google.android.gms.maps.model;

public final class CircleOptions {
	LatLng center;
	double radius;
	int strokeColor;
	float strokeWidth;
	int fillColor;

	public CircleOptions() {
	}

	public final CircleOptions a(LatLng center) {
		this.center = center;
		return this;
	}

	public final CircleOptions a(double radius) {
		this.radius = radius;
		return this;
	}

	public final CircleOptions a(int color) {
		this.strokeColor = color;
		return this;
	}

	public final CircleOptions a(float width) {
		this.strokeWidth = width;
		return this;
	}

	public final CircleOptions b(int color) {
		this.fillColor = color;
		return this;
	}
}
