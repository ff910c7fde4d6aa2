package com.fenrinix.beacon;

import android.content.DialogInterface;

import com.fenrinix.beacon.gcm.GcmRegistry;

/**
 * The action button of the main screen's status dialog: 1 refreshes the list, 2 registers for push
 * again, 3 and 4 send the sign-up (validation) e-mail again.
 */
final class BeaconDialogClickListener implements DialogInterface.OnClickListener {
	final ConfirmDialogFragment dialog;
	private final int action;

	BeaconDialogClickListener(ConfirmDialogFragment dialog, int action) {
		this.dialog = dialog;
		this.action = action;
	}

	@Override
	public final void onClick(DialogInterface dlg, int which) {
		LocateOthersFragment fragment = (LocateOthersFragment) this.dialog.getActivity().getFragmentManager().findFragmentById(R.id.locate_others_fragment_container);
		if (fragment == null)
			return;
		if (this.action == 1) {
			fragment.refresh(false);
		} else if (this.action == 2) {
			fragment.showProgress(fragment.getString(R.string.Processing));
			GcmRegistry.register(fragment.getActivity());
		} else if (this.action == 3 || this.action == 4) {
			fragment.sendLocateMe();
		}
	}
}
