package com.fenrinix.beacon;

import android.content.DialogInterface;

/**
 * Cancel needs no action beyond the dialog closing.
 */
final class MapSubscribeCancelListener implements DialogInterface.OnClickListener {

	final SubscribeDialogFragment dialog;
	
	MapSubscribeCancelListener(SubscribeDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {}
	
}
