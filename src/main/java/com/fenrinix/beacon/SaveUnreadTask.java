/*
 * Removes the fragment user's entries from unreadmsgs.xml; any failure is dropped and nothing is
 * reported back.
 */
package com.fenrinix.beacon;

final class SaveUnreadTask implements Runnable {

	final MessagesFragment fragment;
	
	SaveUnreadTask(MessagesFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void run() {
		try {
			fragment.messageStore.removeMessages("unreadmsgs.xml", fragment.userEmail);
		} catch (Exception e) {}
	}
	
}
