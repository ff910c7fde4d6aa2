package com.fenrinix.beacon;

import android.content.DialogInterface;

/**
 * Helper class to implement cancel subscription in pop-up dialog.
 * 
 */
final class SubscribeCancelListener implements DialogInterface.OnClickListener {
    
    final SubscribeDialog dialog;
    
    /**
     * @param dialog Owner dialog.
     */
    SubscribeCancelListener(SubscribeDialog dialog) {
        this.dialog = dialog;
    }
    
    /**
     * Cancel only closes the dialog; no subscription is started.
     */
    @Override
    public final void onClick(final DialogInterface _dialog, final int item) {
        // user cancels
    }
}
