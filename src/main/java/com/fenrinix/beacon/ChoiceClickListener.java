/*
 * Handles a tap in a single-choice list of email strings by copying the tapped entry into the
 * static selectedEmail field of ActivityAddContact.
 */
package com.fenrinix.beacon;

import android.content.DialogInterface;

final class ChoiceClickListener implements DialogInterface.OnClickListener {

	final SingleChoiceEmailDialogFragment owner;
	private final String[] choices;

	public ChoiceClickListener(SingleChoiceEmailDialogFragment owner,
			String[] choices) {
		this.owner = owner;
		this.choices = choices;
	}
	
	/**
	 * which indexes choices directly, so the array must be the same one whose entries the dialog
	 * lists.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Remember the chosen item
		ActivityAddContact.selectedEmail = choices[which];
	}
}
