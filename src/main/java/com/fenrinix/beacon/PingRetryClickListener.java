/*
 * Retry button handler that finds the ping fragment by its container id and, when one is there,
 * repeats what PingClickListener does: it signals the start and sends on a new thread.
 */
package com.fenrinix.beacon;

import android.content.DialogInterface;

final class PingRetryClickListener implements DialogInterface.OnClickListener {

	final PingRetryDialogFragment dialog;
	
	PingRetryClickListener(PingRetryDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface dlg, int which) {
		SendTextPingFragment fragment = (SendTextPingFragment) dialog.getActivity().getFragmentManager().findFragmentById(R.id.text_ping_fragment_container);
		if (fragment != null)
		{
			fragment.listener.onPingStart();
			new Thread(new SendPingTask(fragment)).start();
		}
		
	}
}
