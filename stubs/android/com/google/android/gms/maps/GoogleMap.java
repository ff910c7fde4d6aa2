// Stand-in for GoogleMap: keeps markers, circles, camera, map type, padding and listeners, and calls
// the listeners as the real map would; it draws nothing.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public final class GoogleMap {
	private static final float MAX_ZOOM = 21.0F;

	private final ArrayList<Marker> markers = new ArrayList<Marker>();
	private final ArrayList<Circle> circles = new ArrayList<Circle>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private LatLng target = new LatLng(0.0, 0.0);
	private float zoom = 2.0F;
	private int mapType = 1;
	private int bottomPadding = 0;
	private Marker infoWindowMarker;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnCameraIdleListener cameraIdleListener;
	private OnMarkerClickListener markerClickListener;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		/** Asked when getInfoWindow() returns null. */
		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraIdleListener {
		void onCameraIdle();
	}

	public interface OnMarkerClickListener {
		/** Returns true when the click was handled, so the map does not show the info window itself. */
		boolean onMarkerClick(Marker marker);
	}

	GoogleMap() {
	}

	/**
	 * Always 21 here; the real map's maximum zoom depends on the camera position and map type.
	 */
	public final float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	/** 1 normal, 2 satellite, 3 terrain, 4 hybrid */
	public final void setMapType(int type) {
		mapType = type;
	}

	public final int getMapType() {
		return mapType;
	}

	public final void moveCamera(CameraUpdate update) {
		animateCamera(update, 0);
	}

	/** The camera ends at the target, and the idle listener hears of it after durationMs. */
	public final void animateCamera(CameraUpdate update, int durationMs) {
		if (update.bounds != null) {
			LatLng sw = update.bounds.southwest;
			LatLng ne = update.bounds.northeast;
			target = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
			// Zoom comes from the degree span alone, ignoring view size and padding, unlike the
			// real map: a 1° span gives log2(360) ≈ 8.5.
			double span = Math.max(ne.latitude - sw.latitude, ne.longitude - sw.longitude);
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
					cameraIdleListener.onCameraIdle();
			}
		}, durationMs);
	}

	public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
		cameraIdleListener = listener;
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public final Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public final Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(this, options);
		circles.add(circle);
		return circle;
	}

	/** Removes every marker and circle. */
	public final void clear() {
		markers.clear();
		circles.clear();
		infoWindowMarker = null;
	}

	/** Bottom edge only. */
	public final void setPadding(int bottom) {
		// The real setPadding takes left, top, right and bottom.
		bottomPadding = bottom;
	}

	/** The stand-in has no location layer. */
	public final void setMyLocationEnabled() {
	}

	public final UiSettings getUiSettings() {
		return uiSettings;
	}

	/** Called by the circle: removes it. */
	public final void removeCircle(Circle circle) {
		circles.remove(circle);
	}

	/** A user's tap on a marker: the listener first, else the map's own default (window, camera). */
	public final void tap(Marker marker) {
		if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
			marker.showInfoWindow();
			moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
		}
	}

	/** A user's tap on the info window that is showing. */
	public final void tapInfoWindow() {
		if (infoWindowMarker != null && infoWindowClickListener != null)
			infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
	}

	/** Called by the marker: shows its info window (one at a time), built by the adapter as the real map does. */
	public final void showInfoWindow(Marker marker) {
		infoWindowMarker = marker;
		if (infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(marker) == null)
			infoWindowAdapter.getInfoContents(marker);
	}

	public final boolean isInfoWindowShown(Marker marker) {
		return infoWindowMarker == marker && markers.contains(marker);
	}
}
