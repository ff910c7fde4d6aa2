/*
 * Applies a finished message load to the messages screen: a non-empty result replaces the
 * displayed list and refreshes the adapter, and an empty one shows a no-messages dialog. The
 * fragment is held weakly, and any message that arrives after the fragment or its activity is gone
 * is ignored.
 */
package com.fenrinix.beacon;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Handler;
import android.os.Message;

import com.fenrinix.beacon.util.MessageDialogFragment;

import java.lang.ref.WeakReference;

final class MessagesHandler extends Handler {

	private final WeakReference fragmentRef;
	
	public MessagesHandler(MessagesFragment fragment) {
		this.fragmentRef = new WeakReference(fragment);
	}
	
	@Override
	public final void handleMessage(Message msg) {
		MessagesFragment fragment = (MessagesFragment) fragmentRef.get();
		if (fragment == null || fragment.getActivity() == null)
    		return;

		switch (msg.what) {
			case 1: // messages loaded
				// An empty fetch leaves the displayed list untouched.
				if (fragment.fetchedMessages.size() > 0) {
					fragment.messages.clear();
					fragment.messages.addAll(fragment.fetchedMessages);
					fragment.adapter.notifyDataSetChanged();
				} else {
					if (!fragment.getActivity().isFinishing()) {
						String message = fragment.getString(R.string.act_notifview_dlg_msg_nomsgs);
						FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
						// The dialog text doubles as its tag, so an earlier copy is found and
						// removed before a new one is shown.
						Fragment prev = fragment.getFragmentManager().findFragmentByTag(message); // Dialog tag
						if (prev != null)
							ft.remove(prev).commit();
						// Create and show the dialog
						MessageDialogFragment newFragment = MessageDialogFragment.newInstance(R.string.act_notifview_dlg_ttl_nomsgs, message);
						newFragment.show(fragment.getFragmentManager(), message);
					}
				}
				
				break;
		}
	}
	
}
