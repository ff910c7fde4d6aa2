package com.fenrinix.beacon;

import android.os.Bundle;
import android.os.Message;

import com.fenrinix.beacon.dataobjects.BeaconDetails;
import com.fenrinix.beacon.util.BeaconUtils;

import java.util.ArrayList;

/**
 * Runnable that sends an authorization request for a tracked contact and reports the outcome to
 * the handler as message 4.
 */
final class SendAuthRequestTask implements Runnable {
    final LocateOthersFragment fragment;

    private final String email;
    private final String name;
    private final int existsOnServer;

    SendAuthRequestTask(LocateOthersFragment fragment, String email,
                        String name, int existsOnServer) {
        this.fragment = fragment;
        this.email = email;
        this.name = name;
        this.existsOnServer = existsOnServer;
    }

    public final void run() {
        String serverSendAuthReq = "https://tracker.example/fleet/api.php?action=SendAuthReq&isu="
                + BeaconUtils.getDeviceId(fragment.getActivity())
                + "&TrackedEmail="
                + BeaconUtils.urlEncode(this.email)
                + "&TrackedName="
                + BeaconUtils.urlEncode(this.name)
                + "&v=1.2&os="
                + BeaconUtils.encodedOsVersion
                + "&AppEdition=1";

        fragment.pendingItems.setUrl(serverSendAuthReq);

        // Only a successful send records an outgoing entry; the handler message below is posted
        // either way.
        boolean sent = fragment.pendingItems.load();
        if (sent)  {
            String markerMessageTime = BeaconUtils.currentTimestamp();

            // The entry is marked "OUT" and stamped with the current time, and its text combines
            // the name, a localized notice and the email.
            BeaconDetails outgoingMessage = new BeaconDetails("",
                    "OUT",
                    markerMessageTime,
                    "To "
                    + name
                    + ": "
                    + fragment.getString(R.string.loc_oth_ntf_msg)
                    + email,
                    email,
                    name,
                    "",
                    "");

            // list
            ArrayList<BeaconDetails> newMessage = new ArrayList();
            newMessage.add(outgoingMessage);

            // save
            ContactsProvider storageAdapter = new ContactsProvider(fragment.getActivity());
            // Appends rather than replaces, so earlier entries in msgs.xml are kept.
            storageAdapter.appendMessages("msgs.xml", newMessage);
        }

        Bundle bundle = new Bundle();
        // The earlier existence code is passed through unchanged so the handler can retry with the
        // same value.
        bundle.putInt("UserExistsOnServer", existsOnServer);
        bundle.putBoolean("UserRegisteredOnServer", sent);
        bundle.putString("TheName", name);
        bundle.putString("TheEmail", email);
        Message message = new Message();
        message.what = 4;
        message.setData(bundle);
        fragment.cropHandler.sendMessage(message);
    }
}
