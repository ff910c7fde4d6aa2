package com.fenrinix.beacon;

import android.view.View;

/**
 * Cancel on the add contact screen: closes it without a result.
 */
final class FinishOnClickListener implements View.OnClickListener {

	final ActivityAddContact activity;

	FinishOnClickListener(ActivityAddContact activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
