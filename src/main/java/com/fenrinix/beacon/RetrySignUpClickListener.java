/*
 * Retry-button listener for the dialog shown when the contact lookup returns neither 200 nor 404.
 * On click it runs checkLocateOthers again with the same name and email it was built with.
 */
package com.fenrinix.beacon;

import android.content.DialogInterface;

final class RetrySignUpClickListener
    implements android.content.DialogInterface.OnClickListener
{

    RetrySignUpClickListener(ContactsMessageHandler handler, LocateOthersFragment fragment, String name, String email)
    {
        this.handler = handler;
        this.fragment = fragment;
        this.name = name;
        this.email = email;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        fragment.checkLocateOthers(name, email);
    }

    private final String name;
    private final String email;
    private final LocateOthersFragment fragment;
    final ContactsMessageHandler handler;
}
