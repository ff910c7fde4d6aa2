/*
 * Runs on a background thread started by EmailChangeListener to register the pending email with
 * the server. It builds a request URL from fragment fields and device data, and fetches its status
 * through the fragment's shared HttpRequest. It then stores that status in resultCode and signals
 * the fragment's handler.
 */
package com.fenrinix.beacon;

import com.fenrinix.beacon.gcm.GcmRegistry;
import com.fenrinix.beacon.util.BeaconUtils;

/* Add new App User Request to Map Server */
final class NewUserRequestTask implements Runnable 
{
	final SettingsFragment settingsFragment;
	
	NewUserRequestTask(SettingsFragment fragment) 
	{
		this.settingsFragment = fragment;
	}

	@Override
	public final void run() 
	{	
	// Only the email and user name are URL-encoded here; the other values are appended as their
	// methods and fields return them.
	final String url = "https://app.vendor.example/fleet/beacon.php?action=NewAppUser" +
		"&DeviceToken=" + GcmRegistry.getRegistrationId(this.settingsFragment.getActivity().getApplicationContext()) + 
		"&email=" + BeaconUtils.urlEncode(this.settingsFragment.pendingEmail) + 
		"&Name=" + BeaconUtils.urlEncode(this.settingsFragment.userNamePref.getText()) +
		"&DeviceDescription=" + BeaconUtils.deviceDescription +
		"&isu=" + BeaconUtils.getDeviceId(this.settingsFragment.getActivity().getApplicationContext()) +
		"&cd=0&vrf=" + BeaconUtils.getMaskedDeviceId(this.settingsFragment.getActivity().getApplicationContext())  +
		"&v=1.2" + 
		"&AccountManager=" + BeaconUtils.getGoogleAccountName(this.settingsFragment.getActivity().getApplicationContext()) + 
		"&AppEdition=1&os=" + BeaconUtils.encodedOsVersion;
	    
	    this.settingsFragment.serverRequest.setUrl(url);
	    this.settingsFragment.serverRequest.fetchStatus();
	    // resultCode is written before the message is sent, so the handler reads this request's
	    // status rather than an older one.
	    this.settingsFragment.resultCode =	this.settingsFragment.serverRequest.getStatus();
	    // Message code 1 is sent after each new-user request completes.
	    this.settingsFragment.handler.sendEmptyMessage(1);
	}
}
