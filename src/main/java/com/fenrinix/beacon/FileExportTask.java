package com.fenrinix.beacon;

import android.os.Bundle;
import android.os.Message;

/**
 * Helper class to export location history to a file in the non-UI thread,
 * and send notification back to UI.
 * 
 */
final class FileExportTask implements Runnable {

    /** Owner fragment. **/
    final ContactGridFragment fragment;
    /** Selected file type. */
    private final int fileType;

    /**
     * @param contactGridFragment Owner fragment.
     * @param fileType Selected file type.
     */
    FileExportTask(ContactGridFragment contactGridFragment, int fileType) {
        fragment = contactGridFragment;
        this.fileType = fileType;
    }

    /**
     * Runs off the UI thread; the file type travels in the message bundle so the handler knows
     * which file to look for.
     */
    @Override
    public final void run() {
        try {
            // loadLocHist sets fragment.success, which gates both the export here and the share
            // step in the handler.
            fragment.loadLocHist();
            if(fragment.success) {
                // 11 = GPX, 12 = KML
                if(fileType == 11) {
                    // Codes must match those checked in FragmentMessageHandler: 11 writes GPX, 12
                    // writes KML; any other code exports nothing.
                    fragment.contactsProvider.exportGpx(
                            fragment.requestService.getLocationHistory(),
                            fragment.contact.getId());
                } else if(fileType == 12) {
                    fragment.contactsProvider.exportKml(
                            fragment.requestService.getLocationHistory(),
                            fragment.contact.getId());
                }
            }
        } catch (Exception ignored) {
            // A failed export shares nothing.
            fragment.success = false;
        }
        // The done message is always sent, even after an exception, so the UI never waits forever.
        Bundle fileTypeBundle = new Bundle();
        fileTypeBundle.putInt("FileType", fileType);
        Message responseMessage = new Message();
        responseMessage.what = FragmentMessageHandler.EXPORT_FILE_DONE_MSG;
        responseMessage.setData(fileTypeBundle);
        fragment.callbackHandler.sendMessage(responseMessage);
    }
}
