package com.fenrinix.beacon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Lets the user choose one e-mail of a picked contact that has several.
 */
public final class SingleChoiceEmailDialogFragment extends DialogFragment {

	static SingleChoiceEmailDialogFragment newInstance(String name, String[] emails) {
		SingleChoiceEmailDialogFragment f = new SingleChoiceEmailDialogFragment();
		Bundle args = new Bundle();
		args.putString("TheName", name);
		args.putStringArray("Emails", emails);
		f.setArguments(args);
		return f;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		String name = getArguments().getString("TheName");
		String[] emails = getArguments().getStringArray("Emails");
		// The first item is preselected, so OK without a tap confirms it.
		ActivityAddContact.selectedEmail = emails[0];
		return new AlertDialog.Builder(getActivity())
				.setTitle(name)
				.setSingleChoiceItems(emails, 0, new ChoiceClickListener(this, emails))
				.setPositiveButton(R.string.OK, new ConfirmEmailClickListener(this, name))
				.setNegativeButton(R.string.Cancel, new EmailChoiceCancelListener(this))
				.create();
	}
}
