/*
 * Runs on a worker thread to remove one locate-me contact on the server. It builds a
 * DelLocateMeUser URL with the registration id, device id and URL-encoded email. It then asks the
 * fragment's shared HttpRequest for a status and posts message 3 with the result, the list index
 * and the email.
 */
package com.fenrinix.beacon;

import android.os.Bundle;
import android.os.Message;

import com.fenrinix.beacon.gcm.GcmRegistry;
import com.fenrinix.beacon.util.BeaconUtils;

final class DeleteUserTask implements Runnable {

	final LocateMeFragment owner;
	private final String email;
	/**
	 * Position of the contact in the fragment's list; it is passed unchanged into the result
	 * message.
	 */
	private final int index;
	
	DeleteUserTask(LocateMeFragment owner, String email, int index) {
		this.owner = owner;
		this.email = email;
		this.index = index;
	}
	
	@Override
	public final void run() {
		final StringBuilder url = new StringBuilder();
		url.append("https://service.example/fleet/beacon.php?action=DelLocateMeUser&DeviceToken=")
				.append(GcmRegistry.getRegistrationId(owner.getActivity()))
				.append("&isu=")
				.append(BeaconUtils.getDeviceId(owner.getActivity().getApplicationContext()))
				.append("&email=")
				.append(BeaconUtils.urlEncode(email))
				.append("&v=1.2&os=")
				.append(BeaconUtils.encodedOsVersion)
				.append("&AppEdition=1");

		owner.serverClient.setUrl(url.toString());
		
		final boolean result = owner.serverClient.fetchStatus();
		final Bundle bundle = new Bundle();
		bundle.putBoolean("UserDeletedOnServer", result);
		bundle.putInt("IndexToDeleteFromList", index);
		bundle.putString("TheEmail", email);
		final Message msg = new Message();
		// what = 3 marks a delete result; 1 is the config load and 2 a registration.
		msg.what = 3;
		msg.setData(bundle);
		owner.handler.sendMessage(msg);
	}
}
