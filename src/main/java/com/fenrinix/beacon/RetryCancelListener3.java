package com.fenrinix.beacon;

import android.content.DialogInterface;

final  class RetryCancelListener3 implements DialogInterface.OnClickListener 
{
	final RetryDialogFragment3 dialog;
	
	RetryCancelListener3(RetryDialogFragment3 retryDialog)
	{
		this.dialog = retryDialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id)
	{	
	}
}
