/*
 * Opens the app's about web page in a viewer when the About preference is clicked. The OS version
 * and device description from BeaconUtils are added to the query string.
 */
package com.fenrinix.beacon;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.fenrinix.beacon.util.BeaconUtils;

final class AboutClickListener implements Preference.OnPreferenceClickListener
{
	final SettingsFragment settingsFragment;

	AboutClickListener(SettingsFragment fragment) 
	{
		this.settingsFragment = fragment;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) 
	{
		// Both values are joined into the query as BeaconUtils holds them; no encoding is applied
		// here.
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.vendor.example/fleet/app-redirects/settings-about.php?v=1.2&OSver=" + BeaconUtils.encodedOsVersion + "&DeviceModel=" + BeaconUtils.deviceDescription));							
		this.settingsFragment.startActivity(intent);
		// Returning true marks the click as handled, so no default preference action follows.
		return true;
	}
}
