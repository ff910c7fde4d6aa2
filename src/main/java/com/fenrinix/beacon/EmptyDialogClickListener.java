package com.fenrinix.beacon;

import android.content.DialogInterface;

/**
 * Cancel button of the main screen's status dialog; the dialog just closes.
 */
final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	final ConfirmDialogFragment dialog;

	EmptyDialogClickListener(ConfirmDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dlg, int which) {
	}
}
