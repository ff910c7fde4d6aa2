/*
 * Handles a tap in FileFormatDialog's list. Item 0 (GPX) becomes export code 11 and item 1 (KML)
 * becomes code 12. The code goes to doExportToFile on the contact grid fragment found in the
 * dialog's activity, and any other index does nothing.
 */
package com.fenrinix.beacon;

import android.content.DialogInterface;

/**
 * Helper class to facilitate processing of file format selection process in tracking screen.
 *
 */
final class FileFormatClickListener implements
        DialogInterface.OnClickListener {

    /**
     * Owner dialog.
     */
    final FileFormatDialog dialog;

    /**
     * @param fileFormatDialog Owner dialog.
     */
    FileFormatClickListener(FileFormatDialog fileFormatDialog) {
        dialog = fileFormatDialog;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int item) {
        final ContactGridFragment gridFragment;
        // The index follows the order of the items array built in FileFormatDialog.onCreateDialog,
        // so reordering that array needs the same change here.
        switch (item) {
            // GPX selected
            case 0:
                gridFragment = (ContactGridFragment) dialog.getActivity()
                        .getFragmentManager()
                        .findFragmentById(R.id.cotact_grid_fragment_container);
                // A missing fragment in the container skips the export without error.
                if (gridFragment != null) {
                    gridFragment.doExportToFile(11);
                }
                break;
            // KML selected
            case 1:
                gridFragment = (ContactGridFragment) dialog.getActivity()
                        .getFragmentManager()
                        .findFragmentById(R.id.cotact_grid_fragment_container);
                if (gridFragment != null) {
                    gridFragment.doExportToFile(12);
                }
                break;
            default:
                break;
        }
    }
}
