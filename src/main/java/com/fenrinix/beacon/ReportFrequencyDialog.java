/*
 * Confirmation dialog shown by ReportFrequencyChangeListener when a report frequency above 3 is
 * chosen. The message and chosen value travel in the argument bundle, so they survive re-creation
 * of the fragment. OK applies the value through ReportFrequencyConfirmListener, and Cancel leaves
 * it unchanged.
 */
package com.fenrinix.beacon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

public final class ReportFrequencyDialog extends DialogFragment 
{
	/**
	 * Create a new instance of ReportFrequencyDialog, providing the message
	 * and the selected value as arguments.
	 */
	public static ReportFrequencyDialog newInstance(String message, String summary) 
	{
		ReportFrequencyDialog f = new ReportFrequencyDialog();

		// Supply the dialog texts as arguments.	 
		Bundle args = new Bundle();
		// Stored as a resource id; onCreateDialog skips the title when it reads 0.
		args.putInt("title", R.string.Attention);
		args.putString("message", message);
		args.putString("TheSummary", summary);
		f.setArguments(args);

		return f;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		int title = this.getArguments().getInt("title");
		String message = this.getArguments().getString("message");
		// Passed on to the OK listener, which saves it as the new value.
		final String summary =  this.getArguments().getString("TheSummary");
				
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
		if (title != 0) 
		{
			builder.setTitle(title);
		}
		builder.setMessage(message)
		.setPositiveButton(R.string.OK, new ReportFrequencyConfirmListener(this, summary))   
		.setNegativeButton(R.string.Cancel, new ReportFrequencyCancelListener(this));

		return builder.create();
	}

	@Override
	public final void show(final FragmentManager manager, final String tag) 
	{
		// Any Throwable from showing is swallowed, so a failed show leaves no dialog and reports
		// nothing to the caller.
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
