/*
 * Negative-button handler for ReportFrequencyDialog; it does nothing, so Cancel just closes the
 * dialog and the report frequency stays unchanged.
 */
package com.fenrinix.beacon;

import android.content.DialogInterface;

final  class ReportFrequencyCancelListener implements DialogInterface.OnClickListener 
{
	final ReportFrequencyDialog dialog;
	
	ReportFrequencyCancelListener(ReportFrequencyDialog reportDialog)
	{
		this.dialog = reportDialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id)
	{	
	}
}
