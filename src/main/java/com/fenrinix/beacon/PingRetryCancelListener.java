/*
 * Cancel button handler for the ping retry dialog; it does nothing itself, and the AlertDialog
 * dismisses itself on the click.
 */
package com.fenrinix.beacon;

import android.content.DialogInterface;

final class PingRetryCancelListener implements DialogInterface.OnClickListener {

	final PingRetryDialogFragment dialog;
	
	PingRetryCancelListener(PingRetryDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface d, int which) {}
	
}
