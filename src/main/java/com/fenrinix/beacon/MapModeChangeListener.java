/*
 * Keeps the map display mode summary showing the label of the newly chosen value.
 */
package com.fenrinix.beacon;

import android.preference.Preference;

final class MapModeChangeListener implements Preference.OnPreferenceChangeListener 
{
	final SettingsFragment settingsFragment;

	MapModeChangeListener(SettingsFragment fragment) 
	{
		this.settingsFragment = fragment;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) 
	{
		String value = newValue.toString();
		
		// The stored entry is still the old one while this listener runs, so the new value's index
		// is looked up instead; the value must be one of the entry values.
		int index = this.settingsFragment.mapModePref.findIndexOfValue(value);
		this.settingsFragment.mapModePref.setSummary(this.settingsFragment.mapModePref.getEntries()[index]);
		
		// True lets the preference save the new value.
		return true;
	}			
}
