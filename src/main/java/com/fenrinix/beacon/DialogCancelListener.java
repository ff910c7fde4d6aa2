/*
 * Negative-button handler for the location-off dialog built by StartServiceClickListener; it only
 * cancels the dialog.
 */
package com.fenrinix.beacon;

import android.content.DialogInterface;

final  class DialogCancelListener implements DialogInterface.OnClickListener 
{
	final StartServiceClickListener parentListener;
	
	DialogCancelListener(StartServiceClickListener listener)
	{
		this.parentListener = listener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id)
	{			    
		dialog.cancel();
	}
}
