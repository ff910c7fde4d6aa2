/*
 * Opens ActivityLocateMe from the settings screen when its preference is clicked, and reports the
 * click as handled.
 */
package com.fenrinix.beacon;

import android.content.Intent;
import android.preference.Preference;

final class LocateMeClickListener implements Preference.OnPreferenceClickListener 
{
	final SettingsFragment settingsFragment;

	LocateMeClickListener(SettingsFragment fragment) 
	{
		this.settingsFragment = fragment;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) 
	{
		final Intent intent = new Intent(this.settingsFragment.getActivity(), ActivityLocateMe.class);				
		this.settingsFragment.startActivity(intent);
		
		return true;
	}			
}
