package com.fenrinix.beacon;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fenrinix.beacon.util.BeaconUtils;

/**
 * Helper class to start platform default web browser.
 *
 */
final class TrackViaPhoneClickListener implements View.OnClickListener {

    final HelpFragment fragment;

    /**
     * @param fragment Main fragment.
     */
    TrackViaPhoneClickListener(HelpFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Opens the phone tracking tutorial in a browser, passing app version, OS version and device
     * model as query parameters.
     */
    @Override
    public final void onClick(View view) {
        // Both the OS version and the device description come URL-encoded from BeaconUtils.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://app.service.example/fleet/app-redirects/help-dialog-track-via-phone.php?v=" +
                "1.2" + "&OSver=" + BeaconUtils.encodedOsVersion + "&DeviceModel=" +
                BeaconUtils.deviceDescription));
        fragment.startActivity(intent);
    }
}
