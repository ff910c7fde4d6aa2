package com.fenrinix.beacon;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MarketOpenCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    MarketOpenCancelListener(ContactsMessageHandler handler, LocateOthersFragment fragment)
    {
        this.handler = handler;
        this.fragment = fragment;
    }

    public final void onCancel(DialogInterface dialog)
    {
        Uri uri = Uri.parse((new StringBuilder("market://details?id=")).append(fragment.getActivity().getPackageName()).toString());
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        try
        {
            // ActivityNotFoundException is swallowed, so finish() below still runs on devices with
            // no app for market URIs.
            fragment.startActivity(intent);
        }
        catch (android.content.ActivityNotFoundException e) { }
        fragment.getActivity().finish();
    }

    private final LocateOthersFragment fragment;
    final ContactsMessageHandler handler;
}
