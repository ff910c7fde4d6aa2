/*
 * Handles edits to the email preference by sending a new-user request to the server instead of
 * saving the value directly. The trimmed input is parked in the fragment's pendingEmail, where
 * NewUserRequestTask reads it on a background thread. Without a data connection, a message dialog
 * is shown instead.
 */
package com.fenrinix.beacon;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.preference.Preference;

import com.fenrinix.beacon.util.BeaconUtils;
import com.fenrinix.beacon.util.MessageDialogFragment;

final class EmailChangeListener implements Preference.OnPreferenceChangeListener 
{
	final SettingsFragment settingsFragment;

	EmailChangeListener(SettingsFragment fragment) 
	{
		this.settingsFragment = fragment;
	}
	
	@Override
	public final boolean onPreferenceChange(final Preference preference, final Object newValue) 
	{
		// Stored on the fragment before the checks, so the background task reads the same trimmed
		// value.
		this.settingsFragment.pendingEmail = newValue.toString().trim();			
		// Request App User from the server
		if (!this.settingsFragment.pendingEmail.equals(this.settingsFragment.emailPref.getText()) && BeaconUtils.isValidEmail(this.settingsFragment.pendingEmail))
		{
			// Reached only when the email differs from the saved text and passes isValidEmail; an
			// unchanged or invalid entry is silently ignored.
			if (BeaconUtils.isNetworkConnected(this.settingsFragment.getActivity().getApplicationContext()))
			{
				new Thread(new NewUserRequestTask(this.settingsFragment)).start();
			}
			else
			{
				final String tag = this.settingsFragment.getString(R.string.no_dta_conn_detail);
				FragmentTransaction ft = this.settingsFragment.getFragmentManager().beginTransaction();
				
				// Remove old dialog if exists
				Fragment oldFragment = this.settingsFragment.getFragmentManager().findFragmentByTag(tag);
				// The dialog is tagged with the detail string, so any earlier copy is removed
				// before a new one is shown, leaving one on screen.
				if (oldFragment != null) 
				{
					ft.remove(oldFragment).commit();
				}
				MessageDialogFragment.newInstance(R.string.no_dta_connection, tag).show(this.settingsFragment.getFragmentManager(), tag);
			}
		}
		// Because false is returned in every branch, the preference keeps its old value here
		// whatever happened above.
		return false; // Do not do default action "set summary and save setting"
	}
}
