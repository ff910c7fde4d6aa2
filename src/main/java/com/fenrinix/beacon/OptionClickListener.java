package com.fenrinix.beacon;

import android.content.DialogInterface;

/**
 * Maps the three items of the photo options list to the activity; positions outside 0 to 2 are
 * ignored.
 */
final class OptionClickListener implements android.content.DialogInterface.OnClickListener {

	OptionClickListener(ChoosePhotoDialogFragment photoOptionsDialog, String text, String address) {
		this.owner = photoOptionsDialog;
		this.text = text;
		this.address = address;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (owner.getActivity() instanceof ActivityLocateMe) {
			ActivityLocateMe host = (ActivityLocateMe) owner.getActivity();
			if (which == 0) host.startLocating(text, address);
			else if (which == 1) host.stopLocating(text, address);
			else if (which == 2) host.reportLocating(text, address);
			return;
		}
		switch(which) {
		case 0:
			((ActivityBeacon) owner.getActivity()).onFirstPhotoOption(text, address); break;
		case 1:
			((ActivityBeacon) owner.getActivity()).onSecondPhotoOption(text, address); break;
		case 2:
			((ActivityBeacon) owner.getActivity()).onThirdPhotoOption(text, address); break;
		}
	}

	private final String text;
	private final String address;
	final ChoosePhotoDialogFragment owner;
}
