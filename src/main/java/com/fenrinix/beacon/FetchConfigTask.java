package com.fenrinix.beacon;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.fenrinix.beacon.d.sync.FeedLoader;
import com.fenrinix.beacon.dataobjects.AppConfig;
import com.fenrinix.beacon.gcm.GcmRegistry;
import com.fenrinix.beacon.util.BeaconUtils;

import java.util.ArrayList;

/**
 * Runnable that fetches the account configuration and contacts, stores user preferences, and posts
 * the merged list to the handler as message 1.
 */
final class FetchConfigTask implements Runnable {
    final LocateOthersFragment fragment;
    private final boolean startAddContact;

    FetchConfigTask(LocateOthersFragment fragment,
                    boolean startAddContact) {
        this.fragment = fragment;
        this.startAddContact = startAddContact;
    }

    public final void run() {
        ArrayList list = new ArrayList();
        String serverContactsURL = "https://tracker.example/fleet/api.php?action=GetXMLConfig&DeviceToken="
                + GcmRegistry.getRegistrationId(fragment.getActivity())
                + "&isu="
                + BeaconUtils.getDeviceId(fragment.getActivity().getApplicationContext())
                + "&AccountManager="
                + BeaconUtils.getGoogleAccountName(fragment.getActivity())
                + "&v=1.2&os="
                + BeaconUtils.encodedOsVersion
                + "&AppEdition=1";

        FeedLoader loader = new FeedLoader();
        loader.setUrl(serverContactsURL);
        // Clears old entries so a failed load cannot leave stale contacts.
        loader.clear();

        int attempt = 0;
        // call server to get contact list, retrying once on failure
        boolean loaded;
        // This allows at most two attempts: attempt is 1 after the first try and 2 after the
        // retry, which ends the loop.
        do {
            loaded = loader.load(fragment.getActivity());
            attempt++;
        } while ((!loaded) && (attempt <= 1));

        // Settings are saved only when the load succeeded and the activity is still running.
        if (loaded && (fragment.getActivity() != null) && !fragment.getActivity().isFinishing()) {
            // A user id of four characters or fewer is treated as not set, and preferences are
            // left unchanged.
            if (AppConfig.getUserId().length() > 4) {
                SharedPreferences preferences = BeaconUtils.getDefaultPreferences(fragment.getActivity());
                SharedPreferences.Editor editor = preferences.edit();
                String notEntered = "Nothing has been entered";
                String pref = preferences.getString("userPref", notEntered);
                // The check uses reference equality on purpose: getString returns the same default
                // object only when the key is missing.
                if ((pref == null) || (pref.length() <= 0) || (pref == notEntered)) {
                    editor.putString("userPref", AppConfig.getServerUrl());
                }
                editor.putString("emailPref", AppConfig.getUserId());
                editor.commit();
            }
            // Pending contacts are cleared only after a successful load, because the server list
            // replaces them.
            fragment.pendingMap.clear();
            if (loader.getCount() > 0) list.addAll(loader.getEntries());
        }
        Bundle bundle = new Bundle();
        // Sent on failure too, so the handler can react; the list then holds only pending
        // contacts.
        bundle.putBoolean("Success", loaded);
        bundle.putBoolean("StartAddContact", startAddContact);
        bundle.putParcelableArrayList("TheContactsList", fragment.mergePendingContacts(list));
        Message message = new Message();
        message.what = 1;
        message.setData(bundle);
        fragment.cropHandler.sendMessage(message);
    }
}
