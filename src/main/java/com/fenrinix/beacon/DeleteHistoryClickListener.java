/*
 * Clears the stored message history when its preference is clicked. Both message files under
 * .Beacon/msgs are passed to ContactsProvider for deletion, then a short toast confirms.
 */
package com.fenrinix.beacon;

import android.preference.Preference;
import android.widget.Toast;

final class DeleteHistoryClickListener implements Preference.OnPreferenceClickListener 
{
	final SettingsFragment settingsFragment;

	DeleteHistoryClickListener(SettingsFragment fragment) 
	{
		this.settingsFragment = fragment;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) 
	{
		final ContactsProvider contactsProvider = new ContactsProvider(this.settingsFragment.getActivity());
		contactsProvider.deleteFile("msgs.xml", ".Beacon/msgs");
		// Unread messages are kept in a separate file, so it must also go for the history to be
		// cleared.
		contactsProvider.deleteFile("unreadmsgs.xml", ".Beacon/msgs");
		Toast.makeText(this.settingsFragment.getActivity(), this.settingsFragment.getString(R.string.msgs_cleared), Toast.LENGTH_SHORT).show();				
		return true;
	}			
}
