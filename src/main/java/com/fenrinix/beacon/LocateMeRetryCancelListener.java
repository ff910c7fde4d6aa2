package com.fenrinix.beacon;

import android.content.DialogInterface;

/**
 * The cancel button only closes the dialog; no action is retried.
 */
final class LocateMeRetryCancelListener implements DialogInterface.OnClickListener {

	final LocateMeRetryDialogFragment owner;
	
	public LocateMeRetryCancelListener(LocateMeRetryDialogFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// User cancelled the dialog
	}
}
