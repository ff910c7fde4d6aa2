package com.fenrinix.beacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * SUBSCRIPTIONS_CHECKED: a verified subscription (Status 1) reloads the list; 4 (failed) and 2
 * (none) leave it as it is.
 */
final class SubscriptionsCheckedReceiver extends BroadcastReceiver {
	final LocateOthersFragment fragment;

	SubscriptionsCheckedReceiver(LocateOthersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getIntExtra("Status", 4) == 1 && this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing())
			this.fragment.refresh(false);
	}
}
