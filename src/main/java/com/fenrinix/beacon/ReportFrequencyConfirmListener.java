/*
 * OK-button handler for ReportFrequencyDialog that applies the chosen report frequency to the
 * settings screen.
 */
package com.fenrinix.beacon;

import android.content.DialogInterface;

final class ReportFrequencyConfirmListener implements DialogInterface.OnClickListener 
{
	final ReportFrequencyDialog dialog;
	/**
	 * Holds the chosen list value, not display text; it is passed to findIndexOfValue and
	 * setValue.
	 */
	private final String summary;
	
	ReportFrequencyConfirmListener(ReportFrequencyDialog reportDialog, String text)
	{
		this.dialog = reportDialog;
		this.summary = text;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id)
	{
		// The settings fragment is looked up by its container id; if it is not there, nothing is
		// saved.
		SettingsFragment settingsFragment = (SettingsFragment)this.dialog.getActivity().getFragmentManager().findFragmentById(R.id.settings_fragment_container);
		if (settingsFragment != null)
		{
			int index = settingsFragment.reportFrequencyPref.findIndexOfValue(summary); // Show the selected entry as summary	
			settingsFragment.reportFrequencyPref.setSummary(settingsFragment.reportFrequencyPref.getEntries()[index]);
			// Setting the value stores it, which fires onSharedPreferenceChanged while the
			// fragment is resumed and reschedules reporting.
			settingsFragment.reportFrequencyPref.setValue(summary);
		}
	}
}
