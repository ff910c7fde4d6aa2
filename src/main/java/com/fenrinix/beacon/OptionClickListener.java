/*
 * Turns a tap in the photo options dialog into a call on the screen that hosts it, passing the
 * stored email and photo key: item 0 takes a camera picture, 1 picks one from the gallery and 2
 * removes the contact photo.
 */
package com.fenrinix.beacon;

import android.content.DialogInterface;

final class OptionClickListener implements android.content.DialogInterface.OnClickListener {

	OptionClickListener(ChoosePhotoDialogFragment photoOptionsDialog, String email, String photoKey) {
		this.owner = photoOptionsDialog;
		this.email = email;
		this.photoKey = photoKey;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// ActivityLocateMe hosts are handled here and return; any other host is cast to
		// ActivityBeacon. Other indexes do nothing.
		if (owner.getActivity() instanceof ActivityLocateMe) {
			ActivityLocateMe host = (ActivityLocateMe) owner.getActivity();
			if (which == 0) host.takePictureFromCamera(email, photoKey);
			else if (which == 1) host.pickPictureFromGallery(email, photoKey);
			else if (which == 2) host.removeContactPhoto(email, photoKey);
			return;
		}
		switch(which) {
		case 0:
			((ActivityBeacon) owner.getActivity()).takePictureFromCamera(email, photoKey); break;
		case 1:
			((ActivityBeacon) owner.getActivity()).pickPictureFromGallery(email, photoKey); break;
		case 2:
			((ActivityBeacon) owner.getActivity()).removeContactPhoto(email, photoKey); break;
		}
	}

	private final String email;
	private final String photoKey;
	final ChoosePhotoDialogFragment owner;
}
