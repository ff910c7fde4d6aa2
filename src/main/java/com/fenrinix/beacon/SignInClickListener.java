package com.fenrinix.beacon;

import android.view.View;

import com.fenrinix.beacon.util.BeaconUtils;

/**
 * Save button of the sign-in screen: a name and a valid e-mail start the sign-in, otherwise the
 * data-missing message shows.
 */
final class SignInClickListener implements View.OnClickListener {
	final ActivitySignIn activity;

	SignInClickListener(ActivitySignIn activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (this.activity.nameEdit.getText().toString().trim().length() == 0
				|| !BeaconUtils.isValidEmail(this.activity.emailEdit.getText().toString().trim())) {
			ActivitySignIn.showDataMissingDialog(this.activity, "");
		} else {
			ActivitySignIn.startSignIn(this.activity);
		}
	}
}
