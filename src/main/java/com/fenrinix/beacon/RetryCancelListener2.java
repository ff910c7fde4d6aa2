package com.fenrinix.beacon;

import android.content.DialogInterface;

/**
 * Cancel needs no action; the dialog closes itself.
 */
final class RetryCancelListener2 implements DialogInterface.OnClickListener {

	final RetryDialogFragment2 dialog;
	
	RetryCancelListener2(RetryDialogFragment2 dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface d, int which) {}
}
