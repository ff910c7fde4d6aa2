package com.fenrinix.beacon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * Asks whether to reload map data after a failure, with Retry and Cancel buttons.
 */
public final class MapRetryDialogFragment extends DialogFragment {

	public static MapRetryDialogFragment newInstance(String message) {
		MapRetryDialogFragment fragment = new MapRetryDialogFragment();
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
		// A title of 0 means no title.
		if (title != 0) builder.setTitle(title);
		builder.setMessage(message)
			.setPositiveButton(R.string.Retry, new MapRetryClickListener(this))
			.setNegativeButton(R.string.Cancel, new MapRetryCancelListener(this));
		return builder.create();
	}
    
    /**
     * Showing can fail when state is already saved; any throwable is swallowed so the dialog is
     * just not shown.
     */
    @Override
    public final void show(FragmentManager manager, String tag) {
        try {
        	super.show(manager, tag);
        } catch (Throwable e) {}
    }
    
}
