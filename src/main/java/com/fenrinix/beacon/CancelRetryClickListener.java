/*
 * Listener for the Cancel button of the retry dialog shown when the contact lookup fails; clicking
 * it cancels the dialog and starts no new check.
 */
package com.fenrinix.beacon;

import android.content.DialogInterface;

final class CancelRetryClickListener
    implements android.content.DialogInterface.OnClickListener
{

    CancelRetryClickListener(ContactsMessageHandler handler)
    {
        this.handler = handler;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }

    final ContactsMessageHandler handler;
}
