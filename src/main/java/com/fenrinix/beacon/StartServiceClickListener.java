/*
 * Reacts to taps on the start-service checkbox. The preference toggles itself before calling its
 * click listener, so isChecked gives the new state. When the box is turned on, reporting is
 * scheduled only if a data connection exists and the location provider flags are above 0;
 * otherwise the user is told why and the box is unchecked again. When it is turned off, reporting
 * is cancelled.
 */
package com.fenrinix.beacon;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;

import com.fenrinix.beacon.util.BeaconUtils;
import com.fenrinix.beacon.util.MessageDialogFragment;

import android.app.Fragment;
import android.app.FragmentTransaction;

final class StartServiceClickListener implements Preference.OnPreferenceClickListener
{
	final SettingsFragment settingsFragment;

	StartServiceClickListener(SettingsFragment fragment) 
	{
		this.settingsFragment = fragment;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) 
	{
		if (this.settingsFragment.startServicePref.isChecked())
		{
			if (BeaconUtils.isNetworkConnected(this.settingsFragment.getActivity().getApplicationContext()))
			{
				// Flags of 0 lead to the location-off dialog instead of scheduling.
				if (BeaconUtils.getLocationProviderFlags(this.settingsFragment.getActivity().getApplicationContext()) > 0)
				{
					BeaconUtils.scheduleReporting(this.settingsFragment.getActivity().getApplicationContext(), 2000);	
				}				
				else
				{
					final Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
					
					AlertDialog.Builder builder = new AlertDialog.Builder(this.settingsFragment.getActivity());
	        		builder.setTitle(R.string.Attention);
	        		builder.setMessage(R.string.loc_oth_dlg_loc_off_bdy);
					
					// Enable is added only when some activity handles the location settings
					// intent, so LocationSettingsClickListener is never handed an intent with no
					// target.
					if (this.settingsFragment.getActivity().getPackageManager().resolveActivity(intent, 0) != null)
					{
						builder.setPositiveButton(R.string.Enable, new LocationSettingsClickListener(this, intent));
					}
					builder.setNegativeButton(R.string.Cancel, new DialogCancelListener(this));
					builder.create().show();
					
					// Reverts the toggle, so the stored setting matches the fact that reporting
					// was not scheduled.
					this.settingsFragment.startServicePref.setChecked(false);
				}
			}
			else
			{
				final String tag = this.settingsFragment.getString(R.string.no_dta_conn_detail);
				FragmentTransaction ft = this.settingsFragment.getFragmentManager().beginTransaction();
				
				// Remove old dialog if exists
				Fragment oldFragment = this.settingsFragment.getFragmentManager().findFragmentByTag(tag);
				// Any earlier no-connection dialog with the same tag is removed first, so only one
				// is shown.
				if (oldFragment != null) 
				{
					ft.remove(oldFragment).commit();
				}
				MessageDialogFragment.newInstance(R.string.no_dta_connection, tag).show(this.settingsFragment.getFragmentManager(), tag);
				this.settingsFragment.startServicePref.setChecked(false);
			}
		}
		else
		{
			// Turning the box off cancels reporting without any network or location checks.
			BeaconUtils.cancelReporting(this.settingsFragment.getActivity().getApplicationContext());
		}
		// True marks the click as handled in every branch.
		return true;
	}
}
