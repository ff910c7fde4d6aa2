package com.fenrinix.beacon;

/**
 * Runnable that writes pending contacts to storage off the UI thread.
 */
final class UpdateContactsTask implements Runnable {
    final LocateOthersFragment fragment;

    UpdateContactsTask(LocateOthersFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        // save the pending contacts
        fragment.storageAdapter.saveUnconfirmed(fragment.pendingMap);
    }
}
