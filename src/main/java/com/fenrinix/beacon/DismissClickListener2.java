package com.fenrinix.beacon;

import android.content.DialogInterface;

/**
 * Closes the email choice dialog by cancelling it, so cancel listeners run.
 */
final class DismissClickListener2 implements DialogInterface.OnClickListener {

	final SingleChoiceEmailDialogFragment dialog;
	
	DismissClickListener2(SingleChoiceEmailDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface d, int which) {
		dialog.getDialog().cancel();
	}
	
}
