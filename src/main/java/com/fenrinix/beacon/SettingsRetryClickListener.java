package com.fenrinix.beacon;

import android.content.DialogInterface;

final  class SettingsRetryClickListener implements DialogInterface.OnClickListener 
{
	final SettingsRetryDialogFragment dialog;
	
	SettingsRetryClickListener(SettingsRetryDialogFragment retryDialog)
	{
		this.dialog = retryDialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id)
	{
		// Finds the settings fragment by container id; if it is gone, nothing is retried.
		SettingsFragment settingsFragment = (SettingsFragment) this.dialog.getActivity().getFragmentManager().findFragmentById(R.id.settings_fragment_container);
		if (settingsFragment != null)
		{
			// Sends pendingEmail again on a new thread.
			new Thread(new NewUserRequestTask(settingsFragment)).start();
		}
	}
}
