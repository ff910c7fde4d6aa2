package com.fenrinix.beacon;

import android.content.DialogInterface;

/**
 * Retry button after a failed existence check; reruns the check with the same name and email.
 */
final class RetrySignUpClickListener
    implements android.content.DialogInterface.OnClickListener
{

    RetrySignUpClickListener(ContactsMessageHandler contactsmessagehandler, LocateOthersFragment locateOthersfragment, String s, String s1)
    {
        handler = contactsmessagehandler;
        fragment = locateOthersfragment;
        name = s;
        email = s1;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Restarts at the existence check, so its result arrives again as message 3.
        fragment.checkLocateOthers(name, email);
    }

    private final String name;
    private final String email;
    private final LocateOthersFragment fragment;
    final ContactsMessageHandler handler;
}
