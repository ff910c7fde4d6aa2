package com.fenrinix.beacon;

import android.content.DialogInterface;

/**
 * Cancel button of the invitation dialog; only closes it.
 */
final class CancelInvitationClickListener
    implements android.content.DialogInterface.OnClickListener
{

    CancelInvitationClickListener(ContactsMessageHandler contactsmessagehandler)
    {
        handler = contactsmessagehandler;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // cancel() rather than dismiss(), so any cancel listener on the dialog also runs.
        dialoginterface.cancel();
    }

    final ContactsMessageHandler handler;
}
