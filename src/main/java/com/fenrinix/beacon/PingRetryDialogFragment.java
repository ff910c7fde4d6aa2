/*
 * Builds an alert titled Attention with the given message and with Retry and Cancel buttons.
 */
package com.fenrinix.beacon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

public final class PingRetryDialogFragment extends DialogFragment {

	/**
	 * The title resource id and the text go into the arguments, which the framework restores with
	 * the fragment, so onCreateDialog can rebuild the dialog after recreation.
	 */
	public static PingRetryDialogFragment newInstance(String message) {
		PingRetryDialogFragment fragment = new PingRetryDialogFragment();
		Bundle args = new Bundle();
		args.putInt("title", R.string.Attention);
		args.putString("message", message);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		int title = getArguments().getInt("title");
		String message = getArguments().getString("message");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (title != 0) builder.setTitle(title);
		
		builder.setMessage(message)
				.setPositiveButton(R.string.Retry, new PingRetryClickListener(this))
				.setNegativeButton(R.string.Cancel, new PingRetryCancelListener(this));
		
		return builder.create();
	}
	
	@Override
	public final void show(FragmentManager manager, String tag) {
		try {
            // Any Throwable from showing, such as the IllegalStateException raised once the
            // activity state is saved, is dropped, and the dialog simply does not appear.
            super.show(manager, tag);
        } catch (Throwable e) {}
	}
	
}
