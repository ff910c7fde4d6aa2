package com.fenrinix.beacon;

import android.os.Bundle;
import android.os.Message;

import com.fenrinix.beacon.gcm.GcmRegistry;
import com.fenrinix.beacon.util.BeaconUtils;

/**
 * Runnable that signs this device and account up with the server and posts the loader's result
 * code to the handler as message 5.
 */
final class NewAppUserTask implements Runnable {
    final LocateOthersFragment fragment;

    NewAppUserTask(LocateOthersFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        // Email and user name come through already encoded helpers, while the device description
        // and OS version are inserted as the static fields hold them.
        String serverNewUser = "https://tracker.example/fleet/api.php?action=NewAppUser&DeviceToken="
                + GcmRegistry.getRegistrationId(fragment.getActivity())
                + "&email="
                + BeaconUtils.getEncodedEmail(fragment.getActivity())
                + "&Name="
                + BeaconUtils.getEncodedUser(fragment.getActivity())
                + "&DeviceDescription="
                + BeaconUtils.deviceDescription
                + "&isu="
                + BeaconUtils.getDeviceId(fragment.getActivity()
                .getApplicationContext())
                + "&cd=0&vrf="
                + BeaconUtils.getMaskedDeviceId(fragment.getActivity())
                + "&v=1.2&AccountManager="
                + BeaconUtils.getGoogleAccountName(fragment.getActivity())
                + "&AppEdition=1&os="
                + BeaconUtils.encodedOsVersion;

        fragment.pendingItems.setUrl(serverNewUser);

        // The result code is read from the shared loader right after this load, before any other
        // task reuses it.
        fragment.pendingItems.load();

        Bundle bundle = new Bundle();
        bundle.putInt("UserSignedUpOnServer",
                fragment.pendingItems.getResultCode());
        Message message = new Message();
        message.what = 5;
        message.setData(bundle);
        fragment.cropHandler.sendMessage(message);
    }
}
