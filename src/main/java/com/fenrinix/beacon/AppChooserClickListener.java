package com.fenrinix.beacon;

import android.content.DialogInterface;

import java.util.ArrayList;

// when a option picker item is clicked
final class AppChooserClickListener implements DialogInterface.OnClickListener {
    /**
     * Resolves the tapped row to its explicit intent and starts it for request code 3 from the
     * contacts fragment.
     */
    final AppChooserDialogFragment dialog;
    private final ArrayList<AppItem> items;

    AppChooserClickListener(AppChooserDialogFragment dialog,
                            ArrayList<AppItem> items) {
        this.dialog = dialog;
        this.items = items;
    }

    // when an app is chosen in the selector
    public final void onClick(DialogInterface dialog, int item) {
        LocateOthersFragment locateOthers = (LocateOthersFragment) this.dialog.getActivity().getFragmentManager()
                .findFragmentById(R.id.locate_others_fragment_container);
        // If the fragment has gone, the choice is dropped.
        if (locateOthers != null) {
            locateOthers.startActivityForResult(items.get(item).intent, 3);
        }
    }
}
