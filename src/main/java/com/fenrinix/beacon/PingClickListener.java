/*
 * On a tap, tells the host that a ping has started, then sends it on a new thread through
 * SendPingTask.
 */
package com.fenrinix.beacon;

import android.view.View;

final class PingClickListener implements View.OnClickListener
{
	final SendTextPingFragment fragment;
	
	PingClickListener(SendTextPingFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
    public final void onClick(View v) {
		fragment.listener.onPingStart();
		new Thread(new SendPingTask(fragment)).start();
	}
	
}
