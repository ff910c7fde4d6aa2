/*
 * Turns completion messages from SendNotificationTask and FileExportTask into UI feedback for a
 * ContactGridFragment, on the thread whose Looper this handler was built on. Each task sets the
 * fragment's loaded or success flag before posting. This handler reads that flag to choose a
 * confirmation, an error dialog, or an email chooser carrying the exported file. The fragment is
 * held weakly, so a message that arrives after the fragment is gone or detached is dropped.
 */
package com.fenrinix.beacon;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Handler for processing network request responses and other messages about
 * long-running operations sent back to UI thread from the inner class running
 * in a background.
 *
 */
final class FragmentMessageHandler extends Handler {

    /** Weak reference to the owner fragment. **/
    private final WeakReference fragmentRef;

    /**
     * @param fragment Owner fragment.
     */
    public FragmentMessageHandler(ContactGridFragment fragment) {
        // Weak so that a queued message does not keep a discarded fragment alive.
        fragmentRef = new WeakReference(fragment);
    }

    /** File export done. */
    static final int EXPORT_FILE_DONE_MSG = 1;

    /** Request done. */
    static final int NETWORK_REQUEST_DONE_MSG = 10;

    @Override
    public final void handleMessage(Message response) {
        ContactGridFragment fragment = (ContactGridFragment) fragmentRef.get();
        if(fragment == null) {
            // fragment already collected
            return;
        }
        if (fragment.getActivity() == null) {
            // detached from activity, continuing leads to NPE
            return;
        }
        switch (response.what) {
            case NETWORK_REQUEST_DONE_MSG:
                // Both handled message types call the listener's onFailure before looking at the
                // result flag.
                fragment.listener.onFailure();
                // loaded is written by SendNotificationTask just before it posts this message;
                // true means the request went through.
                if (fragment.loaded) {
                    // A finishing activity gets neither the confirmation nor the error dialog.
                    if(!fragment.getActivity().isFinishing()) {
                        fragment.notifySent(fragment
                            .getString(R.string.loc_oth_dlg_png_snt_bdy));
                    }
                } else {
                    if(!fragment.getActivity().isFinishing()) {
                        fragment.showNetworkError(
                            fragment.getString(R.string.msg_ntwrk));
                    }
                }
                break;
            case EXPORT_FILE_DONE_MSG:
                fragment.listener.onFailure();
                // success is written by FileExportTask; when it is false (history load failed or
                // the export threw), nothing further happens here.
                if (fragment.success) {
                    // FileType comes from FileExportTask: 11 is GPX and 12 is KML; any other value
                    // leaves exportFile null and nothing is shared.
                    Bundle fileTypeBundle = response.getData();
                    int fileType = fileTypeBundle.getInt("FileType");
                    File exportFile = null;
                    // 11 = GPX, 12 = KML
                    if (fileType == 11) {
                        // Both formats are looked up by a fixed file name, with ".Beacon" as the
                        // second argument to findFile.
                        exportFile = fragment.contactsProvider.findFile(
                                "Beacon.gpx",
                                ".Beacon");
                    } else if (fileType == 12) {
                        exportFile = fragment.contactsProvider.findFile(
                                "Beacon.kml",
                                ".Beacon");
                    }
                    if (exportFile != null) {
                        Intent emailIntent = new Intent(
                                Intent.ACTION_SEND);
                        // Sent as ACTION_SEND with an rfc822 type and the exported file attached
                        // as a file Uri in EXTRA_STREAM.
                        emailIntent.setType("text/rfc822");
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                            fragment.getString(R.string.email_brdcrmbs_subj));
                        emailIntent.putExtra(Intent.EXTRA_TEXT,
                            fragment.getString(R.string.email_brdcrmbs_body));
                        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri
                                .fromFile(exportFile));
                        try {
                            // Wrapped in a chooser; if no activity can take it, a short toast
                            // replaces the exception.
                            fragment.startActivity(Intent.createChooser(
                                    emailIntent, fragment.getString(
                                            R.string.email_brdcrmbs_ch)));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(
                                fragment.getActivity(),
                                fragment.getString(R.string.email_brdcrmbs_n),
                                Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
