package com.fenrinix.beacon;

import android.os.Bundle;
import android.os.Message;

import com.fenrinix.beacon.gcm.GcmRegistry;
import com.fenrinix.beacon.util.BeaconUtils;

/**
 * Runnable that asks the server whether an email belongs to a known user, then posts the result
 * code with the name and email to the fragment's handler as message 3.
 */
final class CheckUserTask implements Runnable {
    final LocateOthersFragment fragment;
    private final String name;
    private final String email;

    CheckUserTask(LocateOthersFragment fragment, String email, String name) {
        this.fragment = fragment;
        this.email = email;
        this.name = name;
    }

    public final void run() {
        String serverCheckUser = "https://tracker.example/fleet/api.php?action=checkuser&DeviceToken="
                + GcmRegistry.getRegistrationId(fragment.getActivity())
                + "&email="
                + BeaconUtils.urlEncode(email)
                + "&v=1.2&os="
                + BeaconUtils.encodedOsVersion
                + "&AppEdition=1";

        // The fragment's shared loader is reused, so its URL must be set before each load and the
        // result read before another task changes it.
        fragment.pendingItems.setUrl(serverCheckUser);

        fragment.pendingItems.load();

        // Read after load() so the code reflects this request; it is posted whether or not the
        // load succeeded.
        int userExistsOnServer = fragment.pendingItems.getResultCode();
        Bundle bundle = new Bundle();
        bundle.putInt("UserExistsOnServer", userExistsOnServer);
        bundle.putString("TheName", name);
        bundle.putString("TheEmail", email);
        Message message = new Message();
        message.what = 3;
        message.setData(bundle);
        fragment.cropHandler.sendMessage(message);
    }
}
