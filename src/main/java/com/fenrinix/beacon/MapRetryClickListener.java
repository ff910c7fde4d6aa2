package com.fenrinix.beacon;

import android.content.DialogInterface;

/**
 * Retry reloads data on the map fragment, if it is still attached under map_fragment_content.
 */
final class MapRetryClickListener implements DialogInterface.OnClickListener {

	final MapRetryDialogFragment dialog;
	
	MapRetryClickListener(MapRetryDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface dlg, int which) {
		BeaconMapFragment mapFragment = (BeaconMapFragment) dialog.getActivity().getFragmentManager().findFragmentById(R.id.map_fragment_content);
        // The fragment may be gone by the time the button is pressed.
        if (mapFragment != null)
        	mapFragment.loadData();
	}
}
