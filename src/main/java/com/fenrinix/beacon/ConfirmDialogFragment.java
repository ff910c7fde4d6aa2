/*
 * Builds a confirmation alert from a title, message, positive label and action code kept in the
 * fragment arguments, so they survive the fragment being recreated. The positive button hands the
 * action code to a BeaconDialogClickListener. newInstance fixes the negative label to Cancel,
 * wired to an EmptyDialogClickListener.
 */
package com.fenrinix.beacon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

public final class ConfirmDialogFragment extends DialogFragment {


	public static ConfirmDialogFragment newInstance(int titleId, String message, int positiveButton, int action) {
		ConfirmDialogFragment frag = new ConfirmDialogFragment();
		Bundle args = new Bundle();
		args.putInt("title", titleId);
		args.putString("message", message);
		args.putInt("positiveButtonText", positiveButton);
		args.putInt("negativeButtonText", R.string.Cancel);
		args.putInt("action", action);

		frag.setArguments(args);
		return frag;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceBundle) {

		int titleId			= getArguments().getInt("title");
		String message		= getArguments().getString("message");
		int positiveButton	= getArguments().getInt("positiveButtonText");
		int negativeButton	= getArguments().getInt("negativeButtonText");
		int action			= getArguments().getInt("action");

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// getInt also returns 0 when the key is missing, so 0 means the dialog has no title.
		if (titleId!=0)
			builder.setTitle(titleId);

		builder.setMessage(message)
		.setPositiveButton(positiveButton, new BeaconDialogClickListener(this, action))
		.setNegativeButton(negativeButton, new EmptyDialogClickListener(this));

		return builder.create();
	}

	@Override
	public final void show(FragmentManager fm, String tag) {
		// Any Throwable from showing is swallowed, so the dialog simply does not appear and the
		// caller gets no signal.
		try {
			super.show(fm, tag);
		} catch (Throwable e) {
			// Ignore failures to show the dialog
		}
	}
}
