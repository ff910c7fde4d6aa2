package com.fenrinix.beacon.util;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * Shows a dialog built by the caller.
 */
public final class SettableDialogFragment extends DialogFragment {

	/**
	 * Held only in this field, not in the arguments, so it is lost when the system recreates the
	 * fragment.
	 */
	private Dialog dialog;

	public final void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// Recreated by the system without its dialog: nothing to show, so it goes away.
		if (this.dialog == null) {
			// Switched off before dismissing, so the fragment never tries to show the null dialog.
			setShowsDialog(false);
			dismiss();
		}
		return this.dialog;
	}

	/**
	 * Failures while showing, such as after state is saved, are swallowed.
	 */
	@Override
	public final void show(FragmentManager manager, String tag) {
		try {
			super.show(manager, tag);
		} catch (Throwable e) {}
	}
}
