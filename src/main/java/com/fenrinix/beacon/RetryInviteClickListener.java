/*
 * Positive-button listener for the dialog shown when the contact lookup returns 404. It keeps the
 * status code, name and email from that result and, on click, hands them unchanged to
 * registerLocateOthers, so the contact is registered even though no account exists.
 */
package com.fenrinix.beacon;

import android.content.DialogInterface;

final class RetryInviteClickListener
    implements android.content.DialogInterface.OnClickListener
{

    RetryInviteClickListener(ContactsMessageHandler handler, LocateOthersFragment fragment, int statusCode, String name, String email)
    {
        this.handler = handler;
        this.fragment = fragment;
        this.statusCode = statusCode;
        this.name = name;
        this.email = email;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        fragment.registerLocateOthers(statusCode, name, email);
    }

    private final int statusCode;
    private final String name;
    private final String email;
    private final LocateOthersFragment fragment;
    final ContactsMessageHandler handler;
}
