package com.fenrinix.beacon;

import android.content.DialogInterface;

/**
 * Helper class to implement cancel retry networking.
 * 
 */
final class RetryCancelListener implements DialogInterface.OnClickListener {
    
    final RetryDialog dialog;
    
    /**
     * @param dialog Owner dialog.
     */
    RetryCancelListener(RetryDialog dialog) {
        this.dialog = dialog;
    }
    
    /**
     * Cancel only closes the dialog; nothing is retried.
     */
    @Override
    public final void onClick(final DialogInterface _dialog, final int item) {
        // user cancels
    }
}
