package com.fenrinix.beacon;

import android.content.DialogInterface;

/**
 * Retry button of the sign-in error: starts the sign-in again with the current inputs.
 */
final class SignInRetryClickListener implements DialogInterface.OnClickListener {
	final SignInErrorDialog dialog;

	SignInRetryClickListener(SignInErrorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dlg, int which) {
		ActivitySignIn.startSignIn((ActivitySignIn) this.dialog.getActivity());
	}
}
