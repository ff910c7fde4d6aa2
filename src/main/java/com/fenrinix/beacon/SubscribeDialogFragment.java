/*
 * Builds an untitled alert with the given message and with Subscribe and Cancel buttons, handled
 * by MapSubscribeClickListener and MapSubscribeCancelListener.
 */
package com.fenrinix.beacon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

public final class SubscribeDialogFragment extends DialogFragment {

	public static SubscribeDialogFragment newInstance(String msg) {
		SubscribeDialogFragment fragment = new SubscribeDialogFragment();
		Bundle args = new Bundle();
		// A title of 0 makes onCreateDialog skip setTitle, leaving the dialog without a title.
		args.putInt("title", 0);
		args.putString("message", msg);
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
				.setPositiveButton(R.string.Subscribe, new MapSubscribeClickListener(this))
				.setNegativeButton(R.string.Cancel, new MapSubscribeCancelListener(this));
		
		return builder.create();
	}
    
    @Override
    public final void show(FragmentManager manager, String tag) {
        try {
        	// Any Throwable from showing, such as a commit after the activity state is saved, is
        	// dropped, and the dialog just does not show.
        	super.show(manager, tag);
        } catch (Throwable e) {}
    }
    
}
