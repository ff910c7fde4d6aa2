package com.fenrinix.beacon;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button that starts the stored intent and then dismisses the dialog.
 */
final class StartIntentClickListener implements DialogInterface.OnClickListener {
    final LocateOthersFragment fragment;
    private final Intent intent;

    StartIntentClickListener(LocateOthersFragment fragment, Intent intent) {
        this.fragment = fragment;
        this.intent = intent;
    }

    public final void onClick(DialogInterface dialog,
                              int which) {
        // The activity starts before the dialog is cancelled.
        fragment.startActivity(this.intent);
        dialog.cancel();
    }
}
