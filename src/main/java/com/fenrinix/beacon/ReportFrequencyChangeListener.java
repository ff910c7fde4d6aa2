package com.fenrinix.beacon;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.preference.Preference;

final class ReportFrequencyChangeListener implements Preference.OnPreferenceChangeListener 
{
	final SettingsFragment settingsFragment;

	ReportFrequencyChangeListener(SettingsFragment fragment) 
	{
		this.settingsFragment = fragment;
	}
	
	@Override
	public final boolean onPreferenceChange(final Preference preference, final Object newValue)
	{
		String value = newValue.toString();
		// Values above 3 ask the user to confirm first; a value that is not a number throws
		// NumberFormatException.
		if (Integer.parseInt(value) > 3) // ask user what he wants
		{
			final String message = this.settingsFragment.getString(R.string.sttngs_dlg_rep_fr);

			FragmentTransaction ft = this.settingsFragment.getActivity().getFragmentManager().beginTransaction();
			// Remove old
			Fragment oldFragment = this.settingsFragment.getActivity().getFragmentManager().findFragmentByTag(message);
			if (oldFragment != null) 
			{
				ft.remove(oldFragment).commit();
			}
			// Create and show the dialog.
			ReportFrequencyDialog.newInstance(message, value).show(this.settingsFragment.getActivity().getFragmentManager(), message);
		}
		else
		{			
			int index = this.settingsFragment.reportFrequencyPref.findIndexOfValue(value); // Show the selected entry as summary				
			this.settingsFragment.reportFrequencyPref.setSummary(this.settingsFragment.reportFrequencyPref.getEntries()[index]); 
			// setValue saves the setting itself, since returning false stops the default save.
			this.settingsFragment.reportFrequencyPref.setValue(value);
		}
		return false; // Do not do default action "set summary and save setting"
	}
}
