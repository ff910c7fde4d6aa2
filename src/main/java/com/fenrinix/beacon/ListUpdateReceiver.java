package com.fenrinix.beacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that refreshes the contact list when an update is announced.
 */
final class ListUpdateReceiver extends BroadcastReceiver {
    final LocateOthersFragment fragment;

    ListUpdateReceiver(LocateOthersFragment fragment) {
        this.fragment = fragment;
    }

    public final void onReceive(Context context, Intent intent) {
        // The adapter may not exist yet if the list has not been built.
        if (this.fragment.listAdapter != null) {
            this.fragment.listAdapter.notifyDataSetChanged();
        }
    }
}
