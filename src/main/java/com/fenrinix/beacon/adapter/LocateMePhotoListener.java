/*
 * Opens the photo setup choice for a tapped contact icon in the locate-me list. The title is the
 * ca_photo string, a blank space and the contact's phone, and the trimmed address and photo key
 * are passed along.
 */
package com.fenrinix.beacon.adapter;

import android.view.View;

import com.fenrinix.beacon.ActivityLocateMe;
import com.fenrinix.beacon.R;
import com.fenrinix.beacon.dataobjects.ContactLocateMe;
import com.fenrinix.beacon.util.BeaconUtils;

final class LocateMePhotoListener implements android.view.View.OnClickListener {

	LocateMePhotoListener(LocateMeAdapter adapter, ContactLocateMe contact, String photo) {
		this.adapter = adapter;
		this.contact = contact;
		this.photo = photo;
	}

	@Override
	public final void onClick(View view) {
		// The setting is checked again at tap time; the adapter's context must be an
		// ActivityLocateMe, or the cast fails.
		if (BeaconUtils.shouldUseContactPhotos(adapter.getContext())) {
			((ActivityLocateMe) adapter.getContext()).showImageSetupChoice(
					(new StringBuilder(String.valueOf(adapter.getContext().getString(R.string.ca_photo)))).
					append(adapter.getContext().getString(R.string.blank_space)).
					append(contact.getPhone()).toString(),
					contact.getAddress().trim(), photo
					);
		}
	}

	private final ContactLocateMe contact;
	private final String photo;
	final LocateMeAdapter adapter;
}
