/*
 * Routes a click on the pro features preference using the flag set by SettingsFragment.onResume.
 * When the flag is set, it opens the subscribe screen; otherwise it opens the store details page
 * for this app's package.
 */
package com.fenrinix.beacon;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class ProFeaturesClickListener implements Preference.OnPreferenceClickListener
{
	final SettingsFragment settingsFragment;

	ProFeaturesClickListener(SettingsFragment fragment) 
	{
		this.settingsFragment = fragment;
	}				

	@Override
	public final boolean onPreferenceClick(final Preference preference) 
	{
		// onResume sets this to true for every subscription state except an active subscription
		// with nonzero state.
		if (this.settingsFragment.subscriptionExpired)
		{
			final Intent intent = new Intent(this.settingsFragment.getActivity(), ActivitySubscribeProFeatures.class);
			this.settingsFragment.startActivity(intent);
		}
		else
		{
			final Intent intent = new Intent(Intent.ACTION_VIEW);									 
			intent.setData(Uri.parse("market://details?id=" + this.settingsFragment.getActivity().getPackageName()));
			this.settingsFragment.startActivity(intent);
		}
		
		return true;
	}
}
