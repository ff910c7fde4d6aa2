/*
 * Redraws the locate-me list when the REDRAW_LIST broadcast arrives, by notifying the fragment's
 * adapter.
 */
package com.fenrinix.beacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RedrawReceiver extends BroadcastReceiver {

	final LocateMeFragment owner;
	
	RedrawReceiver(LocateMeFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// The adapter is null until the fragment's view has been created.
		if (owner.adapter != null) {
			owner.adapter.notifyDataSetChanged();
		}
	}
}
