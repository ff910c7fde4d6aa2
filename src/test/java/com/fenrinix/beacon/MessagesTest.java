package com.fenrinix.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.Preference;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrinix.beacon.dataobjects.BeaconDetails;
import com.fenrinix.beacon.gcm.GcmRegistry;
import com.fenrinix.beacon.stub.BackEnd;
import com.fenrinix.beacon.util.BeaconUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

/** Text pings, conversations, the unread badge and incoming pushes. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTestBase {

	/**
	 * Shared by every test, and rebuilt before each one.
	 */
	BackEnd server;
	Context ctx;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		ctx = RuntimeEnvironment.getApplication();
		// Committed before my account is added, because the next line takes the registration id
		// from this context.
		BeaconUtils.getDefaultPreferences(ctx).edit().putString("PushToken", "token-me-123456")
				.putString("emailPref", "me@home.example").putString("userPref", "Me").commit();
		server.addAccount(BeaconUtils.getDeviceId(ctx), GcmRegistry.getRegistrationId(ctx), "me@home.example", "Me", "Pixel");
		server.addAccount("isu-ann", "token-ann-123456", "ann@home.example", "Ann", "iPhone");
	}

	private ActivitySendTextPing openPing() {
		// The ping is addressed to Ann with link id 7, and a text is already typed.
		Intent intent = new Intent(ctx, ActivitySendTextPing.class).putExtra("AllowedUsersID", "7")
				.putExtra("UserEmail", "ann@home.example").putExtra("UserName", "Ann");
		ActivitySendTextPing ping = Robolectric.buildActivity(ActivitySendTextPing.class, intent).setup().get();
		((EditText) ping.findViewById(R.id.edit_ping_notification)).setText("On my way");
		return ping;
	}

	private static ListView openList(Intent intent, Class<? extends Activity> type) {
		return (ListView) Robolectric.buildActivity(type, intent).setup().get().findViewById(R.id.myListView);
	}

	private static String rowText(ListView list, int i) {
		// Trimmed, because only the message text is compared.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text)).getText().toString().trim();
	}

	@Test
	public void aSentPingIsDeliveredAndShownInTheConversation() throws Exception {
		final ActivitySendTextPing ping = openPing();
		ping.findViewById(R.id.btn_ping_device).performClick();
		TestSupport.idleUntil(() -> ping.isFinishing());

		BackEnd.Notification sent = server.notifications().get(0);
		// TX marks a text ping. The sent text arrives unchanged.
		assertEquals("ann@home.example|TX|On my way", sent.to + "|" + sent.type + "|" + sent.text);
		Intent next = shadowOf(ping).getNextStartedActivity();
		assertEquals(ActivityNotificationViewSingleUser.class.getName(), next.getComponent().getClassName());
		final ListView list = openList(next, ActivityNotificationViewSingleUser.class);
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 1);
		// My own sent message is marked "OUT".
		assertEquals("OUT", ((BeaconDetails) list.getAdapter().getItem(0)).getUuid());
		assertEquals("On my way", rowText(list, 0));
	}

	@Test
	public void aFailedPingOffersRetryWhichSendsItAgain() throws Exception {
		server.setOffline(true);
		final ActivitySendTextPing ping = openPing();
		ping.findViewById(R.id.btn_ping_device).performClick();
		final String tag = ping.getString(R.string.msg_ntwrk);
		// The retry dialog is found by its tag, which is the network message text itself.
		TestSupport.idleUntil(() -> ping.getFragmentManager().findFragmentByTag(tag) != null);
		// A failed send leaves the screen open and delivers nothing.
		assertTrue(!ping.isFinishing() && server.notifications().isEmpty());

		server.setOffline(false);
		DialogFragment retry = (DialogFragment) ping.getFragmentManager().findFragmentByTag(tag);
		((AlertDialog) retry.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idleUntil(() -> ping.isFinishing());
		// The retry delivers exactly one notification, not a copy from the failed try.
		assertEquals(1, server.notifications().size());
	}

	@Test
	public void anIncomingTextIsCountedOnTheBadgeOpenedAndCleared() throws Exception {
		// A push received the way GCM delivers it, with the fields of a text from Ann.
		ctx.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("APNType", "TX")
				.putExtra("APNMsg", "Where are you?").putExtra("email", "ann@home.example").putExtra("Name", "Ann")
				.putExtra("AllowedUsersID", "7"));
		TestSupport.idle();

		ActivityController<ActivityBeacon> controller = Robolectric.buildActivity(ActivityBeacon.class).setup();
		final ActivityBeacon main = controller.get();
		final View badge = main.findViewById(R.id.pending_notifications);
		TestSupport.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", ((TextView) main.findViewById(R.id.pending_notifications_text)).getText().toString());

		badge.performClick();
		Intent open;
		do {
			// Other screens may be started first. This skips to the conversation.
			open = shadowOf(main).getNextStartedActivity();
		} while (!open.getComponent().getClassName().equals(ActivityNotificationViewSingleUser.class.getName()));
		Activity conversation = Robolectric.buildActivity(ActivityNotificationViewSingleUser.class, open).setup().get();
		final ListView list = (ListView) conversation.findViewById(R.id.myListView);
		// Opening the conversation shows the text and empties the unread store.
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 1
				&& ContactsProvider.loadMessages("unreadmsgs.xml", "ALL").isEmpty());
		assertEquals("Where are you?", rowText(list, 0));
		// The sender's id arrives as a String, so Reply is offered.
		Menu menu = new RoboMenu(conversation);
		conversation.onCreateOptionsMenu(menu);
		conversation.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.menu_reply).isVisible());

		// The badge is read again on resume, and hides once nothing is unread.
		controller.pause().resume();
		TestSupport.idleUntil(() -> badge.getVisibility() == View.GONE);
	}

	@Test
	public void allMessagesWithNoneSaysSo() throws Exception {
		Activity settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
		SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager()
				.findFragmentById(R.id.settings_fragment_container);
		Preference all = fragment.findPreference("prefViewAllMessages");
		// Tapping the row starts ActivityNotificationView, which the test builds next.
		all.getOnPreferenceClickListener().onPreferenceClick(all);

		final Activity view = Robolectric.buildActivity(ActivityNotificationView.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		final String none = view.getString(R.string.act_notifview_dlg_msg_nomsgs);
		// With no messages stored, the screen shows a dialog tagged with the "no messages" text.
		TestSupport.idleUntil(() -> view.getFragmentManager().findFragmentByTag(none) != null);

		// Started with no extras, the screen has no one's messages to show.
		final Activity bare = Robolectric.buildActivity(ActivityNotificationView.class).setup().get();
		TestSupport.idleUntil(() -> bare.getFragmentManager().findFragmentByTag(none) != null);
	}

	@Test
	public void aSilentPingReportsThisDevicesLocationAtOnce() throws Exception {
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.2);
		here.setLongitude(16.37);
		here.setAccuracy(12);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// GPS is on and has a last fix, so the report can use it without waiting for an update.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		// SX is a push with no text that makes this device report where it is.
		ctx.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("APNType", "SX")
				.putExtra("email", "ann@home.example").putExtra("Name", "Ann").putExtra("AllowedUsersID", "7"));
		final BackEnd.Account me = server.account("me@home.example");
		// The fix reaches my account on the server, with the latitude set above.
		TestSupport.idleUntil(() -> me.fixes.size() == 1);
		assertEquals(48.2, me.fixes.get(0).lat, 1e-6);
	}
}
