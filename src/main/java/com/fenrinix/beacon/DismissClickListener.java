package com.fenrinix.beacon;

import android.content.DialogInterface;

/**
 * Cancel button; closing is left to the dialog's own handling.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    final RetryDialogFragment dialog;

    DismissClickListener(RetryDialogFragment dialog) {
        this.dialog = dialog;
    }


    public final void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
