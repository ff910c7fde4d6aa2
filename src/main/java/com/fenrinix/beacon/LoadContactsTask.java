package com.fenrinix.beacon;

import android.os.Bundle;
import android.os.Message;

import com.fenrinix.beacon.d.sync.TrackListLoader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Runnable that reads saved contacts from .tmp.xml, merges pending contacts, and posts the list to
 * the handler as message 2.
 */
final class LoadContactsTask implements Runnable {
    final LocateOthersFragment fragment;

    LoadContactsTask(LocateOthersFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        ArrayList list = new ArrayList();
        Bundle bundle = new Bundle();
        // load saved contacts
        if (fragment.storageAdapter.fileExists(".tmp.xml")) {
            FileInputStream contactStream = null;
            try {
                // The stream is held outside the try so finally can close it even if parsing
                // fails.
                contactStream = fragment.getActivity().openFileInput(".tmp.xml");

                TrackListLoader loader = new TrackListLoader();
                // Tracks are added only when parsing succeeds and yields at least one entry.
                if (loader.load(contactStream)) {
                    if (loader.getCount() > 0) {
                        list.addAll(loader.getTracks());
                    }
                }

            } catch (FileNotFoundException e) {
            } finally {
                if (contactStream != null) {
                    try {
                        contactStream.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }
        // Pending contacts are merged even when the file is missing or empty, so the handler
        // always receives a list.
        bundle.putParcelableArrayList("TheContactsList", fragment.mergePendingContacts(list));
        Message message = new Message();
        message.what = 2;
        message.setData(bundle);
        fragment.cropHandler.sendMessage(message);
    }
}
