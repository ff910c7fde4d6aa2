package com.fenrinix.beacon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * Asks the user to retry a failed server action. The action number (1 load, 2 register, 3 delete)
 * picks what LocateMeRetryClickListener runs again.
 */
public final class LocateMeRetryDialogFragment extends DialogFragment {

	/**
	 * Create a new instance of LocateMeRetryDialogFragment.
	 */
	public static LocateMeRetryDialogFragment newInstance(String message, int action, String name, String email, int index) {

		final LocateMeRetryDialogFragment f = new LocateMeRetryDialogFragment();

		// Supply message input as an argument.
		final Bundle args = new Bundle();
		// Everything goes into arguments so the dialog can be rebuilt after recreation with the
		// same retry data.
		args.putInt("title", R.string.Attention);
		args.putString("message", message);
		args.putInt("action", action);
		args.putString("TheName", name);
		args.putString("TheEmail", email);
		args.putInt("TheIndex", index);
		f.setArguments(args);

		return f;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		final int title = getArguments().getInt("title");
		final String message = getArguments().getString("message");
		final int action = getArguments().getInt("action");
		final String name = getArguments().getString("TheName");
		final String email = getArguments().getString("TheEmail");
		final int index = getArguments().getInt("TheIndex");

		final AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());

		// A title of 0 means no title.
		if (title != 0) {
			builder.setTitle(title);
		}
		builder.setMessage(message)
				.setPositiveButton(R.string.Retry,
						new LocateMeRetryClickListener(this, action, name, email, index))
				.setNegativeButton(R.string.Cancel,
						new LocateMeRetryCancelListener(this));

		return builder.create();
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			// Any failure in show, such as showing after state is saved, is swallowed and the
			// dialog is just not shown.
			super.show(manager, tag);
		} catch (final Throwable t) {
		}
	}
}
