/*
 * Reloads the fragment user's messages from msgs.xml into fetchedMessages, then always posts
 * message 1 to the fragment's handler.
 */
package com.fenrinix.beacon;

final class LoadMessagesTask implements Runnable {

	final MessagesFragment fragment;
	
	LoadMessagesTask(MessagesFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void run() {
		try {
			// Clearing first means a failed load leaves the list empty, which the handler treats
			// as no messages.
			fragment.fetchedMessages.clear();
			fragment.fetchedMessages.addAll(ContactsProvider.loadMessages("msgs.xml", fragment.userEmail));
		} catch (Exception e) {}
		fragment.messageHandler.sendEmptyMessage(1);
	}
	
}
