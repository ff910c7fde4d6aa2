/*
 * Builds a two-item list dialog that offers GPX and KML export. The tapped position goes to a
 * FileFormatClickListener, which passes the matching code to the contact grid fragment.
 */
package com.fenrinix.beacon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * File format selection dialog.
 *
 */
public final class FileFormatDialog extends DialogFragment {

    /**
     * Create a new instance of the dialog.
     *
     * @return Dialog fragment.
     */
    public static FileFormatDialog newInstance() {
        return new FileFormatDialog();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());

        builder.setTitle(R.string.dlg_gps_ff_title);
        // Positions 0 and 1 of this array are what FileFormatClickListener switches on, and
        // tapping an item also dismisses the dialog.
        builder.setItems(
            new CharSequence[] {
                    getString(R.string.dlg_gps_ff_gpx),
                    getString(R.string.dlg_gps_ff_kml) },
            new FileFormatClickListener(this));

        return builder.create();
    }
}
