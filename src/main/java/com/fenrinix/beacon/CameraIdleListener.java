package com.fenrinix.beacon;

import com.google.android.gms.maps.k;

/**
 * Camera-idle callback that calls a() on the accuracy circle, if one is set.
 */
final class CameraIdleListener implements
		k {
	CameraIdleListener(BeaconMapFragment fragment) {
		this.owner = fragment;
	}

	final BeaconMapFragment owner;

 
	@Override
	public final void a() {
		if (this.owner.accuracyCircle != null)
		{
			this.owner.accuracyCircle.a();
		}
	}
}
