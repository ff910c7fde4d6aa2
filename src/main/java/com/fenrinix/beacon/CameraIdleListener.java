package com.fenrinix.beacon;

import com.google.android.gms.maps.GoogleMap;

/**
 * Camera-idle callback that removes the accuracy circle, if one is set.
 */
final class CameraIdleListener implements
		GoogleMap.OnCameraIdleListener {
	CameraIdleListener(BeaconMapFragment fragment) {
		this.owner = fragment;
	}

	final BeaconMapFragment owner;

 
	@Override
	public final void onCameraIdle() {
		if (this.owner.accuracyCircle != null)
		{
			this.owner.accuracyCircle.remove();
		}
	}
}
