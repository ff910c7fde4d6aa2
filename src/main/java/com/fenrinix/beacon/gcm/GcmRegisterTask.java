package com.fenrinix.beacon.gcm;

import android.content.Context;
import android.content.Intent;

import com.fenrinix.beacon.util.BeaconUtils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Gets a token from the push service when none is given, uploads it, then broadcasts UPDATE_UI
 * with the outcome.
 */
final class GcmRegisterTask implements Runnable {
	final Context context;
	final String token;

	GcmRegisterTask(Context context, String token) {
		this.context = context;
		this.token = token;
	}

	@Override
	public final void run() {
		// 4 is the failure Status. It stays 4 when registering or uploading throws.
		int status = 4;
		try {
			String registrationId = this.token;
			// A null token means a new one is fetched and stored as PushToken before the upload.
			if (registrationId == null) {
				registrationId = GoogleCloudMessaging.getInstance(this.context).register(GcmRegistry.SENDER_ID);
				BeaconUtils.getDefaultPreferences(this.context).edit().putString("PushToken", registrationId).commit();
			}
			status = GcmRegistry.upload(this.context, registrationId);
		} catch (IOException e) {
			// The push service is unavailable: status stays 4.
		}
		// Sent on every path, failure included, so listeners always receive a Status.
		this.context.sendBroadcast(new Intent("com.fenrinix.beacon.UPDATE_UI").putExtra("Status", status));
	}
}
