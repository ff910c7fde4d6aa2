/*
 * Handles taps on the locate-me list. A row whose action is "Single Adapter Item" opens
 * ActivityAddContact with an empty list and the IsLocateMe flag, and the result returns to the
 * fragment as ADD_CONTACT. Any other row opens a status dialog describing the contact's name and
 * device.
 */
package com.fenrinix.beacon;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenrinix.beacon.dataobjects.ContactLocateMe;
import com.fenrinix.beacon.util.BeaconUtils;

import java.util.ArrayList;

final class ListItemClickListener implements AdapterView.OnItemClickListener {

	final LocateMeFragment owner;
	
	ListItemClickListener(LocateMeFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		
		// The fragment's context menu makes the same action test and gives such rows no menu.
		if (((ContactLocateMe) owner.contacts.get(position)).getAction().equals("Single Adapter Item")) {
			
			// Start contact selector
			final Intent intent = new Intent(owner.getActivity(),
					ActivityAddContact.class);
			intent.putParcelableArrayListExtra(
					"TheContactsList",
					new ArrayList());
			intent.putExtra("IsLocateMe", true);
			// The result is handled as a new contact to register.
			owner.startActivityForResult(intent, LocateMeFragment.ADD_CONTACT);			
		} else {

			// The message is the three loc_me_msg strings around the contact's name and
			// describeDevice's text for its device, joined with blank_space; no space is added
			// before loc_me_msg3.
			owner.showStatusDialog(
					0,
					new StringBuilder().append(
							owner.getString(R.string.loc_me_msg1)).append(
							owner.getString(R.string.blank_space)).append(
							((ContactLocateMe) owner.contacts.get(position)).getName()).append(
							owner.getString(R.string.blank_space)).append(
							owner.getString(R.string.loc_me_msg2)).append(
							owner.getString(R.string.blank_space)).append(
							BeaconUtils.describeDevice(((ContactLocateMe) owner.contacts
									.get(position)).getDevice())).append(
							owner.getString(R.string.loc_me_msg3)).toString());
		}
	}
}
