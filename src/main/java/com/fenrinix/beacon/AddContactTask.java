package com.fenrinix.beacon;

import android.os.Bundle;
import android.os.Message;

import com.fenrinix.beacon.gcm.GcmRegistry;
import com.fenrinix.beacon.util.BeaconUtils;

/**
 * Asks the server whether the e-mail belongs to a user and posts the code (200 / 404 / -1) with
 * the name and e-mail to the fragment's handler.
 */
final class AddContactTask implements Runnable {
	final AddContactFragment fragment;
	private final String name;
	private final String email;

	AddContactTask(AddContactFragment fragment, String name, String email) {
		this.fragment = fragment;
		this.name = name;
		this.email = email;
	}

	@Override
	public final void run() {
		fragment.request.setUrl("https://tracker.example/fleet/api.php?action=checkuser&DeviceToken="
				+ GcmRegistry.getRegistrationId(fragment.getActivity())
				+ "&email="
				+ BeaconUtils.urlEncode(email)
				+ "&v=1.2&os="
				+ BeaconUtils.encodedOsVersion
				+ "&AppEdition=1");
		fragment.request.load();

		Bundle bundle = new Bundle();
		bundle.putInt("UserExistsOnServer", fragment.request.getResultCode());
		bundle.putString("TheName", name);
		bundle.putString("TheEmail", email);
		Message message = new Message();
		message.setData(bundle);
		fragment.handler.sendMessage(message);
	}
}
