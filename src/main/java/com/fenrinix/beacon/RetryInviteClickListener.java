package com.fenrinix.beacon;

import android.content.DialogInterface;

/**
 * Invitation button for a user not found on the server; repeats registration with the values
 * captured when the dialog was built.
 */
final class RetryInviteClickListener
    implements android.content.DialogInterface.OnClickListener
{

    RetryInviteClickListener(ContactsMessageHandler contactsmessagehandler, LocateOthersFragment locateOthersfragment, int i, String s, String s1)
    {
        handler = contactsmessagehandler;
        fragment = locateOthersfragment;
        // Status, name and email are fixed at construction, so a click always uses the values from
        // the dialog's own message.
        statusCode = i;
        name = s;
        email = s1;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        fragment.registerLocateOthers(statusCode, name, email);
    }

    private final int statusCode;
    private final String name;
    private final String email;
    private final LocateOthersFragment fragment;
    final ContactsMessageHandler handler;
}
