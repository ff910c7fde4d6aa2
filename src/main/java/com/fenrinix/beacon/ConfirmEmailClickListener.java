package com.fenrinix.beacon;

import android.content.DialogInterface;

/**
 * Confirms the chosen email and passes it to the add-contact activity along with the name.
 */
final class ConfirmEmailClickListener implements DialogInterface.OnClickListener {
    final SingleChoiceEmailDialogFragment fragment;
    private final String name;

    ConfirmEmailClickListener(SingleChoiceEmailDialogFragment fragment,
                              String name) {
        this.fragment = fragment;
        this.name = name;
    }

    /**
     * Reads the selection from a static field, so that field must be set before the dialog is
     * confirmed.
     */
    public final void onClick(DialogInterface dialog, int which) {
        ((ActivityAddContact) fragment.getActivity())
                .setContactDetails(name,
                        ActivityAddContact.selectedEmail);
    }
}
