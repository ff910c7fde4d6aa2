/*
 * Positive-button handler for StartServiceClickListener's location-off dialog. It starts the given
 * location settings intent through the settings fragment, then cancels the dialog.
 */
package com.fenrinix.beacon;

import android.content.DialogInterface;
import android.content.Intent;

final class LocationSettingsClickListener implements DialogInterface.OnClickListener 
{
	final StartServiceClickListener parentListener;
	/**
	 * Supplied only when the intent resolves to an activity, since the button is added only in
	 * that case.
	 */
	private final Intent locationIntent;
	
	LocationSettingsClickListener(StartServiceClickListener listener, Intent intent)
	{
		this.parentListener = listener;
		this.locationIntent = intent;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id)
	{		
		this.parentListener.settingsFragment.startActivity(locationIntent); //Open Android "Location source" settings screen
		dialog.cancel();
	}
}
