/*
 * Positive-button handler of RetryDialog: on Retry it looks up the contact grid fragment in the
 * dialog's activity and calls its retryConnection.
 */
package com.fenrinix.beacon;

import android.content.DialogInterface;

/**
 * Helper class to implement retry networking.
 * 
 */
final class ContactGridRetryListener implements
        DialogInterface.OnClickListener {
    
    final RetryDialog dialog;
    
    /**
     * @param dialog Owner dialog.
     */
    ContactGridRetryListener(RetryDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final DialogInterface _dialog,
            final int item) {
        final ContactGridFragment fragment2 = (ContactGridFragment) dialog.getActivity()
                .getFragmentManager().findFragmentById(R.id.cotact_grid_fragment_container);
        // findFragmentById gives null when no fragment sits in that container, and the retry is
        // then skipped.
        if(fragment2 != null) {
            fragment2.retryConnection();
        }
    }
}
