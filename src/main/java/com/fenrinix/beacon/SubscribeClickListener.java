/*
 * Subscribe-button handler of SubscribeDialog: on a tap it finds the contact grid fragment in the
 * dialog's activity and calls its subscribe, skipping the call when no fragment sits in that
 * container.
 */
package com.fenrinix.beacon;

import android.content.DialogInterface;

/**
 * Helper class to implement subscription in pop-up dialog.
 * 
 */
final class SubscribeClickListener implements
        DialogInterface.OnClickListener {
    
    final SubscribeDialog dialog;
    
    /**
     * @param dialog Owner dialog
     */
    SubscribeClickListener(SubscribeDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final DialogInterface _dialog,
            final int item) {
        final ContactGridFragment fragment2 = (ContactGridFragment) dialog.getActivity()
                .getFragmentManager().findFragmentById(R.id.cotact_grid_fragment_container);
        if(fragment2 != null) {
            fragment2.subscribe();
        }
    }
    
    
}
