package com.fenrinix.beacon;

import com.fenrinix.beacon.gcm.GcmRegistry;
import com.fenrinix.beacon.util.BeaconUtils;

/**
 * Runnable that asks the server to remove a tracked email for this device; it sends no handler
 * message, so callers get no result.
 */
final class DeleteOthersUserTask implements Runnable {
    final LocateOthersFragment fragment;

    private final String email;

    DeleteOthersUserTask(LocateOthersFragment fragment, String email) {
        this.fragment = fragment;
        this.email = email;
    }

    public final void run() {
        String serverDelUser = "https://tracker.example/fleet/api.php?action=DelLocateOthersUser&DeviceToken="
                + GcmRegistry.getRegistrationId(fragment.getActivity())
                + "&isu="
                + BeaconUtils.getDeviceId(fragment.getActivity()
                .getApplicationContext())
                + "&TrackedEmail="
                + BeaconUtils.urlEncode(email)
                + "&v=1.2"
                + "&os="
                + BeaconUtils.encodedOsVersion
                + "&AppEdition=1";

        fragment.pendingItems.setUrl(serverDelUser);

        // The return value is ignored; a failed delete is not reported or retried here.
        fragment.pendingItems.load();
    }
}
