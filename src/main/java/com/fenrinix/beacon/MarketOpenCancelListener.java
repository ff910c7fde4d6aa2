package com.fenrinix.beacon;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Cancel path of the unlicensed dialog, doing the same as the OK button so dismissing it cannot
 * skip the store redirect.
 */
final class MarketOpenCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    MarketOpenCancelListener(ContactsMessageHandler contactsmessagehandler, LocateOthersFragment locateOthersfragment)
    {
        handler = contactsmessagehandler;
        fragment = locateOthersfragment;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        Uri uri = Uri.parse((new StringBuilder("market://details?id=")).append(fragment.getActivity().getPackageName()).toString());
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        try
        {
            // An ActivityNotFoundException is swallowed when no store app is installed; finishing
            // still follows.
            fragment.startActivity(intent);
        }
        catch (android.content.ActivityNotFoundException _ex) { }
        fragment.getActivity().finish();
    }

    private final LocateOthersFragment fragment;
    final ContactsMessageHandler handler;
}
