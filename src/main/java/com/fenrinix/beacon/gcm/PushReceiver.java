package com.fenrinix.beacon.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenrinix.beacon.ActivityNotificationViewSingleUser;
import com.fenrinix.beacon.ContactsProvider;
import com.fenrinix.beacon.R;
import com.fenrinix.beacon.dataobjects.BeaconDetails;
import com.fenrinix.beacon.util.BeaconUtils;

import java.util.ArrayList;

/**
 * Incoming push. APNType "SX" (silent ping) sends this device's location at once, as the
 * reporting alarm does; a text ("TX") is added to msgs.xml and unreadmsgs.xml and notified.
 * Extras: APNType, APNMsg, email, Name, AllowedUsersID (the sender's id in our list, or "").
 */
public final class PushReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A silent ping has no text, so nothing is stored or notified. The explicit broadcast
		// reaches the same receiver as the reporting alarm.
		if ("SX".equals(intent.getStringExtra("APNType"))) {
			context.sendBroadcast(new Intent().setClassName(context, "com.fenrinix.beacon.ReportingReceiver"));
			return;
		}
		String name = intent.getStringExtra("Name");
		String email = intent.getStringExtra("email");
		String allowedUsersId = intent.getStringExtra("AllowedUsersID");
		// Both files get the same one-row list.
		ArrayList list = new ArrayList();
		// Same row order as the OUT entries (SendPingTask); the id goes in the 7th place.
		list.add(new BeaconDetails("", "IN", BeaconUtils.currentTimestamp(),
				name + ": " + intent.getStringExtra("APNMsg"), email, name, allowedUsersId, ""));
		ContactsProvider store = new ContactsProvider(context);
		store.appendMessages("msgs.xml", list);
		store.appendMessages("unreadmsgs.xml", list);

		// The notification tag is the sender's e-mail with id 1, so a newer message from that
		// sender replaces the older notification. All these notifications share one PendingIntent
		// (same activity, request code 0). FLAG_UPDATE_CURRENT gives it the extras of the latest
		// push.
		Intent open = new Intent(context, ActivityNotificationViewSingleUser.class)
				.putExtra("AllowedUsersID", allowedUsersId).putExtra("UserEmail", email).putExtra("UserName", name)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(email, 1,
				new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher).setContentTitle(name)
						.setContentText(intent.getStringExtra("APNMsg")).setAutoCancel(true)
						.setContentIntent(PendingIntent.getActivity(context, 0, open,
								PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build());
	}
}
