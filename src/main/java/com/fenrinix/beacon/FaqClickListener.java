/*
 * Opens the FAQ web page through any activity that handles ACTION_VIEW for an http URL. The fixed
 * app version "1.2", the OS version and the device description from BeaconUtils go in as query
 * parameters.
 */
package com.fenrinix.beacon;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fenrinix.beacon.util.BeaconUtils;

/**
 * Helper class to start platform default web browser.
 */
final class FaqClickListener implements View.OnClickListener {

    final HelpFragment fragment;

    /**
     * @param fragment Main fragment.
     */
    FaqClickListener(HelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://app.service.example/fleet/app-redirects/help-dialog-faq.php?v=" + "1.2" +
                    "&OSver=" + BeaconUtils.encodedOsVersion +
                    "&DeviceModel=" + BeaconUtils.deviceDescription));
        // Started through the fragment, so the fragment must still be attached to an activity when
        // the click arrives.
        fragment.startActivity(intent);
    }
}
