package com.fenrinix.beacon;

import android.content.DialogInterface;

/**
 * Dialog button that only cancels the dialog; the fragment reference is not used.
 */
final class DialogCancelClickListener implements DialogInterface.OnClickListener {
    final LocateOthersFragment fragment;

    DialogCancelClickListener(LocateOthersFragment fragment) {
        this.fragment = fragment;
    }


    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
