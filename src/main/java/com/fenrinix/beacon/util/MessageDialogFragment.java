package com.fenrinix.beacon.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.fenrinix.beacon.R;

/**
 * A message with one OK button.
 */
public final class MessageDialogFragment extends DialogFragment {

	/** A title of 0 shows no title. */
	public static MessageDialogFragment newInstance(int title, String message) {
		MessageDialogFragment fragment = new MessageDialogFragment();
		Bundle args = new Bundle();
		// Kept in the arguments so title and message survive the fragment being recreated by the
		// system.
		args.putInt("title", title);
		args.putString("message", message);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// A missing title reads as 0, and then no title is set.
		int title = getArguments().getInt("title");
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (title != 0) builder.setTitle(title);
		// No listener: OK only dismisses.
		builder.setMessage(getArguments().getString("message")).setPositiveButton(R.string.OK, null);
		return builder.create();
	}

	/**
	 * Failures while showing, such as after state is saved, are swallowed.
	 */
	@Override
	public final void show(FragmentManager manager, String tag) {
		// The caller gets no sign of whether the dialog appeared.
		try {
			super.show(manager, tag);
		} catch (Throwable e) {}
	}
}
