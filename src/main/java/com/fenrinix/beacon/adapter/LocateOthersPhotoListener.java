/*
 * Opens the photo setup choice on ActivityBeacon for a tapped contact icon in the locate-others
 * list. The title is the ca_photo string, a blank space and the phone, and the trimmed address and
 * photo key are passed along.
 */
package com.fenrinix.beacon.adapter;

import android.view.View;

import com.fenrinix.beacon.ActivityBeacon;
import com.fenrinix.beacon.R;
import com.fenrinix.beacon.dataobjects.ContactLocateOthers;
import com.fenrinix.beacon.util.BeaconUtils;

final class LocateOthersPhotoListener implements android.view.View.OnClickListener {

	LocateOthersPhotoListener(LocateOthersAdapter adapter, ContactLocateOthers contact1, String photo1) {
		this.adapter = adapter;
		contact = contact1;
		photo = photo1;
	}

	@Override
	public final void onClick(View v) {
		// The setting is checked again at tap time; the adapter's context must be an
		// ActivityBeacon, or the cast fails.
		if (BeaconUtils.shouldUseContactPhotos(adapter.getContext())) {
			((ActivityBeacon) adapter.getContext()).showImageSetupChoice(
					(new StringBuilder(String.valueOf(adapter.getContext().getString(R.string.ca_photo)))).
					append(adapter.getContext().getString(R.string.blank_space)).
					append(contact.getPhone()).toString(), 
					contact.getAddress().trim(), photo
					);
		}
	}

	private final ContactLocateOthers contact;
	private final String photo;
	final LocateOthersAdapter adapter;
}
