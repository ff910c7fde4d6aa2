/*
 * Listener for the Cancel button of the invite-or-cancel dialog that ContactsMessageHandler
 * builds; clicking it only cancels the dialog, so no invitation is sent.
 */
package com.fenrinix.beacon;

import android.content.DialogInterface;

final class CancelInvitationClickListener
    implements android.content.DialogInterface.OnClickListener
{

    CancelInvitationClickListener(ContactsMessageHandler handler)
    {
        this.handler = handler;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }

    final ContactsMessageHandler handler;
}
