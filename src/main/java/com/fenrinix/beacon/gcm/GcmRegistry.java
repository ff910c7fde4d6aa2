package com.fenrinix.beacon.gcm;

import android.content.Context;

import com.fenrinix.beacon.HttpRequest;
import com.fenrinix.beacon.util.BeaconUtils;

/**
 * Push registration: gets this install's token from the push service and signs the device up with
 * the server under it. Every call ends with the UPDATE_UI broadcast and its Status extra.
 */
public final class GcmRegistry {

	static final String SENDER_ID = "beacon-push";

	private GcmRegistry() {
	}

	/** The token the push service gave this install, "" before the first registration. */
	public static String getRegistrationId(Context context) {
		return BeaconUtils.getDefaultPreferences(context).getString("PushToken", "");
	}

	public static void register(Context context) {
		// The task gets the application context because its thread can outlive the caller. A null
		// token makes it fetch one from the push service.
		new Thread(new GcmRegisterTask(context.getApplicationContext(), null)).start();
	}

	public static void uploadToken(Context context, String token) {
		new Thread(new GcmRegisterTask(context.getApplicationContext(), token)).start();
	}

	public static void sendRegistrationToServer(Context context, String token) {
		uploadToken(context, token);
	}

	/**
	 * Blocking. Signs the device up (NewAppUser) with the token and keeps it as the uploaded one.
	 * Returns the Status: 1 uploaded, 5 no e-mail yet (sign in first), 4 failed.
	 */
	static int upload(Context context, String token) {
		// Without a stored e-mail the server is not called at all.
		if (BeaconUtils.getDefaultPreferences(context).getString("emailPref", "").length() == 0)
			return 5;
		HttpRequest request = new HttpRequest();
		// Each value is URL-encoded by its helper. The device description and OS version were
		// encoded once, when BeaconUtils loaded.
		request.setUrl("https://tracker.example/fleet/api.php?action=NewAppUser&DeviceToken=" + BeaconUtils.urlEncode(token)
				+ "&email=" + BeaconUtils.getEncodedEmail(context)
				+ "&Name=" + BeaconUtils.getEncodedUser(context)
				+ "&DeviceDescription=" + BeaconUtils.deviceDescription
				+ "&isu=" + BeaconUtils.getDeviceId(context)
				+ "&cd=0&vrf=" + BeaconUtils.getMaskedDeviceId(context)
				+ "&v=1.2&AccountManager=" + BeaconUtils.getGoogleAccountName(context)
				+ "&AppEdition=1&os=" + BeaconUtils.encodedOsVersion);
		if (!request.load() || request.getResultCode() != 200)
			return 4;
		// Written only after a 200, so GcmRegistrationId holds the last token the server accepted.
		// PushToken can differ from it.
		BeaconUtils.getDefaultPreferences(context).edit().putString("GcmRegistrationId", token).commit();
		return 1;
	}
}
