package com.fenrinix.beacon;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * Opens the phone's contact picker; the activity receives the result (request 1).
 */
final class PickContactClickListener implements View.OnClickListener {

	final AddContactFragment fragment;

	PickContactClickListener(AddContactFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.getActivity().startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), ActivityAddContact.PICK_CONTACT);
	}
}
