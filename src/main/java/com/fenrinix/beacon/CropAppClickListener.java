/*
 * Launches the crop app chosen in CropAppChooserDialog by starting the tapped item's prepared
 * intent from the LocateMeFragment, so the result comes back to it as CROP_FILE.
 */
package com.fenrinix.beacon;

import android.content.DialogInterface;

import java.util.ArrayList;

final class CropAppClickListener implements DialogInterface.OnClickListener {

	final CropAppChooserDialog owner;
	private final ArrayList items;
	
	public CropAppClickListener(CropAppChooserDialog owner, ArrayList items) {
		this.owner = owner;
		this.items = items;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final LocateMeFragment fragment = (LocateMeFragment)owner.getActivity().getFragmentManager()
				.findFragmentById(R.id.locate_me_fragment_container);
		// If the fragment is not found, nothing is launched.
		if (fragment != null) {
			fragment.startActivityForResult(((CropAppItem) items.get(which)).intent,
					LocateMeFragment.CROP_FILE);
		}
	}
}
