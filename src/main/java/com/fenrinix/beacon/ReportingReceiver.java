package com.fenrinix.beacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Started by the reporting alarm (BeaconUtils.scheduleReporting) and by a silent ping
 * (PushReceiver); reports this device's last known location to the server.
 */
public final class ReportingReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		new Thread(new LocationReportTask(context.getApplicationContext())).start();
	}
}
