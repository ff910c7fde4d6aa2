/*
 * Worker-thread task that registers a contact by name and email on the server. It builds an
 * addLocateMeUser URL with the device id and the URL-encoded email and name, and asks the
 * fragment's shared HttpRequest for a status. It then posts message 2 with the result, name and
 * email to the fragment's handler.
 */
package com.fenrinix.beacon;

import android.os.Bundle;
import android.os.Message;

import com.fenrinix.beacon.util.BeaconUtils;

final class RegisterUserTask implements Runnable {

	final LocateMeFragment owner;
	private final String email, name;
	
	RegisterUserTask(LocateMeFragment owner, String email, String name) {
		this.owner = owner;
		this.email = email;
		this.name = name;
	}
	
	@Override
	public final void run() {
		final StringBuilder url = new StringBuilder();
		// Unlike the config and delete requests, this sends no DeviceToken parameter and reads the
		// device id from the activity rather than the application context.
		url.append("https://service.example/fleet/beacon.php?action=addLocateMeUser")
		.append("&isu=")
		.append(BeaconUtils.getDeviceId(owner.getActivity()))
		.append("&email=")
		.append(BeaconUtils.urlEncode(email))
		.append("&Name=")
		.append(BeaconUtils.urlEncode(name))
		.append("&v=1.2&os=")
		.append(BeaconUtils.encodedOsVersion)
		.append("&AppEdition=1");
		
				
		owner.serverClient.setUrl(url.toString());
		
		final boolean result = owner.serverClient.fetchStatus();
		final Bundle bundle = new Bundle();
		bundle.putBoolean("UserRegisteredOnServer", result);
		bundle.putString("TheName", name);
		bundle.putString("TheEmail", email);
		final Message msg = new Message();
		msg.what = 2;
		msg.setData(bundle);
		owner.handler.sendMessage(msg);
	}
}
