package com.fenrinix.beacon;

/**
 * Runnable that reloads all unread entries into the fragment's temporary list and then always
 * signals the handler with message 7.
 */
final class LoadUnreadMessagesTask implements Runnable {
    final LocateOthersFragment fragment;

    LoadUnreadMessagesTask(LocateOthersFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        try {
            // Clearing first empties the old list even if loading below throws.
            if ( (fragment.tempList != null) && (fragment.tempList.size() > 0) )  {
                fragment.tempList.clear();
            }
            fragment.tempList = ContactsProvider.loadMessages("unreadmsgs.xml", "ALL");

        } catch (Exception e) {
            // do nothing
        }
        // Sent outside the try, so the handler runs even when loading failed and the list may be
        // empty or stale.
        fragment.cropHandler.sendEmptyMessage(7);
    }
}
