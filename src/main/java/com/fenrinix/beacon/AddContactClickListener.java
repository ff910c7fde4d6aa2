package com.fenrinix.beacon;

import android.view.View;

import com.fenrinix.beacon.dataobjects.ContactLocateOthers;
import com.fenrinix.beacon.util.BeaconUtils;

/**
 * Done on the add contact screen: checks the form, then returns the person directly (Locate Me
 * list) or after asking the server whether the e-mail belongs to a user (Locate Others list).
 */
final class AddContactClickListener implements View.OnClickListener {

	final ActivityAddContact activity;
	private final boolean isLocateMe;

	AddContactClickListener(ActivityAddContact activity, boolean isLocateMe) {
		this.activity = activity;
		this.isLocateMe = isLocateMe;
	}

	@Override
	public final void onClick(View v) {
		AddContactFragment fragment = (AddContactFragment) activity.getFragmentManager().findFragmentById(R.id.add_contact_fragment_container);
		if (fragment == null) {
			return;
		}
		String name = fragment.nameEdit.getText().toString().trim();
		String email = fragment.emailEdit.getText().toString().trim();
		if (name.length() == 0 || !BeaconUtils.isValidEmail(email)) {
			fragment.showMessage(activity.getString(R.string.Data_missing));
			return;
		}
		for (ContactLocateOthers contact : fragment.contacts) {
			if (contact.getAddress().equalsIgnoreCase(email)) {
				fragment.showMessage(email + activity.getString(R.string.add_cnt_dupl));
				return;
			}
		}
		if (isLocateMe) {
			activity.onContactFound(0, name, email);
		} else {
			fragment.checkUser(name, email);
		}
	}
}
