package com.fenrinix.beacon;

import android.content.DialogInterface;

/**
 * Cancel needs no action beyond the dialog closing.
 */
final class SubscribeCancelListener2 implements DialogInterface.OnClickListener {

	final SubscribeDialogFragment dialog;
	
	SubscribeCancelListener2(SubscribeDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {}
	
}
