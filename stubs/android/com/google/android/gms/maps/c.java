// Stand-in for GoogleMap (obfuscated as maps.c): keeps markers, circles, camera, map type, padding and
// listeners, and calls the listeners as the real map would; it draws nothing.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.d;
import com.google.android.gms.maps.model.f;

import java.util.ArrayList;

public final class c {
	private static final float MAX_ZOOM = 21.0F;

	private final ArrayList<f> markers = new ArrayList<f>();
	private final ArrayList<d> circles = new ArrayList<d>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private LatLng target = new LatLng(0.0, 0.0);
	private float zoom = 2.0F;
	private int mapType = 1;
	private int bottomPadding = 0;
	private f infoWindowMarker;
	private i infoWindowAdapter;
	private j infoWindowClickListener;
	private k cameraIdleListener;
	private l markerClickListener;

	c() {
	}

	/** getMaxZoomLevel */
	public final float a() {
		return MAX_ZOOM;
	}

	/** setMapType: 1 normal, 2 satellite, 3 terrain, 4 hybrid */
	public final void a(int type) {
		mapType = type;
	}

	/** getMapType */
	public final int c() {
		return mapType;
	}

	/** moveCamera */
	public final void a(CameraUpdate update) {
		a(update, 0);
	}

	/** animateCamera: the camera ends at the target, and the idle listener hears of it after durationMs. */
	public final void a(CameraUpdate update, int durationMs) {
		if (update.bounds != null) {
			LatLng sw = update.bounds.a;
			LatLng ne = update.bounds.b;
			target = new LatLng((sw.a + ne.a) / 2, (sw.b + ne.b) / 2);
			double span = Math.max(ne.a - sw.a, ne.b - sw.b);
			zoom = (float) Math.min(MAX_ZOOM, Math.log(360.0 / span) / Math.log(2));
		} else {
			target = update.target;
			if (!Float.isNaN(update.zoom))
				zoom = update.zoom;
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (cameraIdleListener != null)
					cameraIdleListener.a();
			}
		}, durationMs);
	}

	public final void a(i adapter) {
		infoWindowAdapter = adapter;
	}

	public final void a(j listener) {
		infoWindowClickListener = listener;
	}

	public final void a(k listener) {
		cameraIdleListener = listener;
	}

	public final void a(l listener) {
		markerClickListener = listener;
	}

	/** addMarker */
	public final f a(MarkerOptions options) {
		f marker = new f(this, options);
		markers.add(marker);
		return marker;
	}

	/** addCircle */
	public final d a(CircleOptions options) {
		d circle = new d(this, options);
		circles.add(circle);
		return circle;
	}

	/** clear: removes every marker and circle */
	public final void b() {
		markers.clear();
		circles.clear();
		infoWindowMarker = null;
	}

	/** setPadding, bottom edge only */
	public final void b(int bottom) {
		bottomPadding = bottom;
	}

	/** setMyLocationEnabled: the stand-in has no location layer. */
	public final void d() {
	}

	/** getUiSettings */
	public final UiSettings e() {
		return uiSettings;
	}

	/** Called by the circle: removes it. */
	public final void removeCircle(d circle) {
		circles.remove(circle);
	}

	/** A user's tap on a marker: the listener first, else the map's own default (window, camera). */
	public final void tap(f marker) {
		if (markerClickListener == null || !markerClickListener.a(marker)) {
			marker.d();
			a(b.a(marker.a()));
		}
	}

	/** A user's tap on the info window that is showing. */
	public final void tapInfoWindow() {
		if (infoWindowMarker != null && infoWindowClickListener != null)
			infoWindowClickListener.a(infoWindowMarker);
	}

	/** Called by the marker: shows its info window (one at a time), built by the adapter as the real map does. */
	public final void showInfoWindow(f marker) {
		infoWindowMarker = marker;
		if (infoWindowAdapter != null && infoWindowAdapter.a(marker) == null)
			infoWindowAdapter.b(marker);
	}

	public final boolean isInfoWindowShown(f marker) {
		return infoWindowMarker == marker && markers.contains(marker);
	}
}
