package com.fenrinix.beacon;

import android.content.DialogInterface;

/**
 * Cancel button of the failed-check dialog; only closes it.
 */
final class CancelRetryClickListener
    implements android.content.DialogInterface.OnClickListener
{

    CancelRetryClickListener(ContactsMessageHandler contactsmessagehandler)
    {
        handler = contactsmessagehandler;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Cancelling ends the flow with no further request.
        dialoginterface.cancel();
    }

    final ContactsMessageHandler handler;
}
