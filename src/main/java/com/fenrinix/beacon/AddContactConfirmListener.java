package com.fenrinix.beacon;

import android.app.Dialog;
import android.view.View;

/**
 * Sends an invitation: the contact is returned with the not found code, so the list registers it
 * as an invitation.
 */
final class AddContactConfirmListener implements View.OnClickListener {

	final UserNotFoundDialog owner;
	private final Dialog dialog;

	AddContactConfirmListener(UserNotFoundDialog owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		((AddContactListener) owner.getActivity()).onContactFound(owner.userExistsOnServer, owner.name, owner.email);
	}
}
