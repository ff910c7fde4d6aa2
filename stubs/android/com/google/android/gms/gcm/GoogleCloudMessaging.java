// Stand-in for Google Play services' GoogleCloudMessaging push client (only what GcmRegistry calls).
// It hands out one token per install and sender, kept like the real service keeps it, and fails
// like the real one when there is no network.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context.getApplicationContext());
	}

	/** Blocking; call it off the main thread. */
	public String register(String... senderIds) throws IOException {
		// Unlike the real client, no MAIN_THREAD error here: a main-thread call also runs.
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			throw new IOException("SERVICE_NOT_AVAILABLE");
		SharedPreferences store = context.getSharedPreferences("com.google.android.gms.gcm", Context.MODE_PRIVATE);
		String key = "token." + senderIds[0];
		String token = store.getString(key, null);
		if (token == null) {
			token = "APA91b" + UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
			store.edit().putString(key, token).commit();
		}
		return token;
	}
}
