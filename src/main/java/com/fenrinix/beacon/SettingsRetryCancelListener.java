package com.fenrinix.beacon;

import android.content.DialogInterface;

final  class SettingsRetryCancelListener implements DialogInterface.OnClickListener 
{
	final SettingsRetryDialogFragment dialog;
	
	SettingsRetryCancelListener(SettingsRetryDialogFragment retryDialog)
	{
		this.dialog = retryDialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id)
	{	
	}
}
