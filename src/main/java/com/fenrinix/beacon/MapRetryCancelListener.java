package com.fenrinix.beacon;

import android.content.DialogInterface;

/**
 * Cancel needs no action; the dialog closes itself.
 */
final class MapRetryCancelListener implements DialogInterface.OnClickListener {

	final MapRetryDialogFragment dialog;
	
	MapRetryCancelListener(MapRetryDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface d, int which) {}
}
