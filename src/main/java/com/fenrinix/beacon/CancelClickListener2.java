package com.fenrinix.beacon;

import android.content.DialogInterface;

/**
 * The cancel button only closes the dialog; no action is retried.
 */
final class CancelClickListener2 implements DialogInterface.OnClickListener {

	final ConfirmDialogFragment owner;
	
	public CancelClickListener2(ConfirmDialogFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// User cancelled the dialog
	}
}
