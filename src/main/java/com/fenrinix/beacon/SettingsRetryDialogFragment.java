package com.fenrinix.beacon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

public final class SettingsRetryDialogFragment extends DialogFragment 
{
	/**
	 * Create a new instance of SettingsRetryDialogFragment, providing the message
	 * as an argument.
	 */
	public static SettingsRetryDialogFragment newInstance(String message) 
	{
		SettingsRetryDialogFragment f = new SettingsRetryDialogFragment();

		// Supply the message as an argument.	 
		Bundle args = new Bundle();
		args.putInt("title", R.string.Attention);
		args.putString("message", message);
		f.setArguments(args);

		return f;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		int title = this.getArguments().getInt("title");
		String message = this.getArguments().getString("message");

		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
		if (title != 0) 
		{
			builder.setTitle(title);
		}
		// Retry sends the new-user request again; Cancel just closes the dialog.
		builder.setMessage(message)  
		.setPositiveButton(R.string.Retry, new SettingsRetryClickListener(this))   
		.setNegativeButton(R.string.Cancel, new SettingsRetryCancelListener(this));

		return builder.create();
	}
	
	@Override
	public final void show(final FragmentManager manager, final String tag) 
	{
		// Errors from showing after the state was saved are swallowed.
		try 
		{
			super.show(manager, tag);
		} 
		catch (Throwable e) 
		{ 
			// do our best, ignore
		} 
	}
}
