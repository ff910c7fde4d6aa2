package com.fenrinix.beacon;

import android.content.DialogInterface;

/**
 * Starts the subscription flow on the map fragment when it is still present.
 */
final class MapSubscribeClickListener implements DialogInterface.OnClickListener {

	final SubscribeDialogFragment dialog;
	
	MapSubscribeClickListener(SubscribeDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface d, int i) {
		BeaconMapFragment mapFragment = (BeaconMapFragment) dialog.getActivity().getFragmentManager().findFragmentById(R.id.map_fragment_content);
        if (mapFragment != null)
        	BeaconMapFragment.subscribe(mapFragment);
	}
	
}
