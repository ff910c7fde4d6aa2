/*
 * Opens ActivityNotificationView for all messages, passing "ALL" in place of an email and the
 * localized all-messages label as the name.
 */
package com.fenrinix.beacon;

import android.content.Intent;
import android.preference.Preference;

final class ViewAllMessagesClickListener implements Preference.OnPreferenceClickListener 
{
	final SettingsFragment settingsFragment;

	ViewAllMessagesClickListener(SettingsFragment fragment) 
	{
		this.settingsFragment = fragment;
	}
	
	@Override
	public final boolean onPreferenceClick(final Preference preference) 
	{
		final Intent intent = new Intent(this.settingsFragment.getActivity(), ActivityNotificationView.class);				
		intent.putExtra("UserEmail", "ALL");
		intent.putExtra("UserName", this.settingsFragment.getString(R.string.menu_all_msgs));								
		this.settingsFragment.startActivity(intent);
		return true;
	}			
}
