package com.fenrinix.beacon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * Offers to send a failed sign-in again.
 */
public final class SignInErrorDialog extends DialogFragment {

	public static SignInErrorDialog newInstance(String message) {
		SignInErrorDialog fragment = new SignInErrorDialog();
		Bundle args = new Bundle();
		args.putString("message", message);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.Attention)
				.setMessage(getArguments().getString("message"))
				.setPositiveButton(R.string.Retry, new SignInRetryClickListener(this))
				.setNegativeButton(R.string.Cancel, null).create();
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
