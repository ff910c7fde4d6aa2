package com.fenrinix.beacon;

import android.content.DialogInterface;

/**
 * Closes the email choice dialog by cancelling it, so cancel listeners run.
 */
final class EmailChoiceCancelListener implements DialogInterface.OnClickListener {

	final SingleChoiceEmailDialogFragment dialog;
	
	EmailChoiceCancelListener(SingleChoiceEmailDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface d, int which) {
		dialog.getDialog().cancel();
	}
	
}
