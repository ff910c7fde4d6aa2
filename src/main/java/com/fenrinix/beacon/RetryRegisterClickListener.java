package com.fenrinix.beacon;

import android.content.DialogInterface;

/**
 * Retry button that sends the registration again through the contacts fragment, if it is still
 * attached.
 */
final class RetryRegisterClickListener implements DialogInterface.OnClickListener {
    final RetryDialogFragment dialog;
    private final String email;
    private final String name;
    private final int existsOnServer;

    RetryRegisterClickListener(RetryDialogFragment dialog,
                               int existsOnServer, String name, String email) {
        this.dialog = dialog;
        this.existsOnServer = existsOnServer;
        this.name = name;
        this.email = email;
    }


    public final void onClick(DialogInterface dialog, int which) {
        // The fragment is looked up by container id when clicked rather than held, so the current
        // instance is used.
        LocateOthersFragment locateOthers = (LocateOthersFragment) this.dialog.getActivity()
                .getFragmentManager().findFragmentById(R.id.locate_others_fragment_container);
        // Nothing happens if the fragment is no longer in the container.
        if (locateOthers != null) {
            locateOthers.registerLocateOthers(existsOnServer, name, email);
        }
    }
}
