package com.fenrinix.beacon;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MarketOpenClickListener
    implements android.content.DialogInterface.OnClickListener
{

    MarketOpenClickListener(ContactsMessageHandler handler, LocateOthersFragment fragment)
    {
        this.handler = handler;
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        Uri uri = Uri.parse((new StringBuilder("market://details?id=")).append(fragment.getActivity().getPackageName()).toString());
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        try
        {
            // If no app handles the market URI, ActivityNotFoundException is ignored and the
            // activity is still finished.
            fragment.startActivity(intent);
        }
        catch (android.content.ActivityNotFoundException e) { }
        fragment.getActivity().finish();
    }

    private final LocateOthersFragment fragment;
    final ContactsMessageHandler handler;
}
