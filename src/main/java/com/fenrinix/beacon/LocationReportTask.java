package com.fenrinix.beacon;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.fenrinix.beacon.gcm.GcmRegistry;
import com.fenrinix.beacon.util.BeaconUtils;

/**
 * Sends the newest last known location of any enabled provider; without one nothing is sent.
 */
final class LocationReportTask implements Runnable {

	private final Context context;

	LocationReportTask(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		for (String provider : locationManager.getProviders(true)) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null && (last == null || location.getTime() > last.getTime()))
				last = location;
		}
		if (last == null)
			return;

		String url = "https://service.example/fleet/api.php?action=ReportLoc" + "&DeviceToken=" +
				GcmRegistry.getRegistrationId(context) + "&isu=" +
				BeaconUtils.getDeviceId(context) + "&Lat=" + last.getLatitude() + "&Lon=" +
				last.getLongitude() + "&Acc=" + (int) last.getAccuracy() + "&v=1.2" + "&os=" +
				BeaconUtils.encodedOsVersion + "&AppEdition=1";
		HttpRequest request = new HttpRequest();
		request.setUrl(url);
		request.fetchStatus();
	}
}
