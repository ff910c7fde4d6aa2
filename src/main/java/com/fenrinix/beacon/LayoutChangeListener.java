/*
 * On every global layout pass, pads the map by the slider's height while the slider is visible and
 * by zero once it is gone.
 */
package com.fenrinix.beacon;

import android.view.View;
import android.view.ViewTreeObserver;

final class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final BeaconMapFragment mapFragment;
	
	LayoutChangeListener(BeaconMapFragment mapFragment) {
		this.mapFragment = mapFragment;
	}
	
	@Override
	public final void onGlobalLayout() {
		// Nothing is done until the map exists.
		if (mapFragment.map != null) {
			if (mapFragment.sliderHolder.getVisibility() == View.GONE)
				mapFragment.map.setPadding(0);
			else
				mapFragment.map.setPadding(mapFragment.sliderHolder.getHeight());
		}
	}
	
}
