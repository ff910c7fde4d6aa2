package com.fenrinix.beacon;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the user not found dialog so another contact can be chosen.
 */
final class CancelDialogListener implements View.OnClickListener {

	final UserNotFoundDialog owner;
	private final Dialog dialog;

	CancelDialogListener(UserNotFoundDialog owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
