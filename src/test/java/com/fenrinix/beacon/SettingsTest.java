package com.fenrinix.beacon;

import static com.fenrinix.beacon.TestSupport.click;
import static com.fenrinix.beacon.TestSupport.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListView;

import com.fenrinix.beacon.dataobjects.BeaconDetails;
import com.fenrinix.beacon.dataobjects.ContactLocateMe;
import com.fenrinix.beacon.dataobjects.ContactLocateOthers;
import com.fenrinix.beacon.gcm.GcmRegistry;
import com.fenrinix.beacon.stub.BackEnd;
import com.fenrinix.beacon.util.BeaconUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

	private BackEnd server;
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		prefs = BeaconUtils.getDefaultPreferences(app);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	/**
	 * Opens the list dialog first, then taps the row of that value; a value that is not among the
	 * entries gives index -1.
	 */
	private static void choose(SettingsFragment f, String key, String value) throws Exception {
		click(f, key);
		ListPreference pref = (ListPreference) f.findPreference(key);
		((AlertDialog) pref.getDialog()).getListView().performItemClick(null, pref.findIndexOfValue(value), 0);
		TestSupport.idle();
	}

	/**
	 * Confirming with OK hands the text to the preference's change listener.
	 */
	private static void type(SettingsFragment f, String key, String text) throws Exception {
		click(f, key);
		EditTextPreference pref = (EditTextPreference) f.findPreference(key);
		pref.getEditText().setText(text);
		press(pref.getDialog(), DialogInterface.BUTTON_POSITIVE);
	}

	private static void press(Dialog dialog, int button) throws Exception {
		((AlertDialog) dialog).getButton(button).performClick();
		TestSupport.idle();
	}

	/**
	 * Dialog fragments here are tagged with their message text; null unless such a dialog is
	 * showing.
	 */
	private static Dialog shown(SettingsFragment f, int messageRes) {
		DialogFragment d = (DialogFragment) f.getFragmentManager().findFragmentByTag(f.getString(messageRes));
		return d == null || d.getDialog() == null || !d.getDialog().isShowing() ? null : d.getDialog();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void linkPreferencesOpenTheirScreens() throws Exception {
		SettingsFragment f = settings();
		click(f, "prefAbout");
		Intent about = shadowOf(f.getActivity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, about.getAction());
		assertTrue(about.getDataString().startsWith("http://app.vendor.example/fleet/app-redirects/settings-about.php?v=1.2"));
		click(f, "prefActivityLocateMe");
		assertEquals(ActivityLocateMe.class.getName(),
				shadowOf(f.getActivity()).getNextStartedActivity().getComponent().getClassName());
		click(f, "prefViewAllMessages");
		Intent all = shadowOf(f.getActivity()).getNextStartedActivity();
		assertEquals(ActivityNotificationView.class.getName(), all.getComponent().getClassName());
		// ALL in place of one address, as loadMessages is given below.
		assertEquals("ALL", all.getStringExtra("UserEmail"));
	}

	@Test
	public void choicesShowInSummariesAndHistoryFollowsTheLimit() throws Exception {
		// Thirty messages one second apart, stored as both read and unread, so the limit has more
		// to cut than it keeps.
		ArrayList<BeaconDetails> msgs = new ArrayList<BeaconDetails>();
		for (int i = 0; i < 30; i++)
			msgs.add(new BeaconDetails("", "IN", BackEnd.timestamp(i * 1000L), "Bob: hi " + i, "bob@example.com", "Bob", "1", ""));
		new ContactsProvider(app).appendMessages("msgs.xml", msgs);
		new ContactsProvider(app).appendMessages("unreadmsgs.xml", msgs);
		SettingsFragment f = settings();

		choose(f, "mapDisplayMode", "true");
		assertEquals("true", prefs.getString("mapDisplayMode", null));
		assertEquals("Satellite", f.findPreference("mapDisplayMode").getSummary());
		choose(f, "unitsDistance", "imperial");
		assertEquals("imperial", prefs.getString("unitsDistance", null));
		assertEquals("Feet and miles", f.findPreference("unitsDistance").getSummary());
		choose(f, "breadcrumbsDays", "7");
		assertEquals("7 days", f.findPreference("breadcrumbsDays").getSummary());

		// A limit of 25 drops 5 of the 30 at once, without a restart.
		choose(f, "MessageHistory", "25");
		assertEquals(25, ContactsProvider.loadMessages("msgs.xml", "ALL").size());
		assertTrue(f.findPreference("MessageHistory").getSummary().toString().contains(" 25 "));

		// Deleting empties both files and reports it with a toast.
		click(f, "prefDelMessageHistory");
		assertEquals(0, ContactsProvider.loadMessages("msgs.xml", "ALL").size());
		assertEquals(0, ContactsProvider.loadMessages("unreadmsgs.xml", "ALL").size());
		assertEquals(f.getString(R.string.msgs_cleared), ShadowToast.getTextOfLatestToast());
	}

	private static boolean offersPhoto(ListView list) {
		return list.getChildAt(0).findViewById(R.id.icon).isClickable();
	}

	/** The contact-photos box redraws the shown rows of the main list and the Locate Me list. */
	@Test
	public void contactPhotosRedrawBothLists() throws Exception {
		// The device's account on the server matches these preferences; ann then shows first in
		// the Locate Me list, as waited for below.
		prefs.edit().putString("PushToken", "token-me-123456").putString("GcmRegistrationId", "token-me-123456")
				.putString("emailPref", "me@example.com").commit();
		server.addAccount(BeaconUtils.getDeviceId(app), "token-me-123456", "me@example.com", "Me", "Pixel");
		server.allow("ann@example.com", "me@example.com");
		// Cy is only unconfirmed, yet still shows first in the main list.
		ContactLocateOthers cy = new ContactLocateOthers();
		cy.setPhone("Cy");
		cy.setAddress("cy@example.com");
		LinkedHashMap<String, ContactLocateOthers> pending = new LinkedHashMap<String, ContactLocateOthers>();
		pending.put("cy@example.com", cy);
		new ContactsProvider(app).saveUnconfirmed(pending);
		ActivityBeacon main = Robolectric.buildActivity(ActivityBeacon.class).setup().get();
		ListView others = (ListView) main.findViewById(R.id.myListView);
		ListView locateMe = (ListView) Robolectric.buildActivity(ActivityLocateMe.class).setup().get().findViewById(R.id.myListView);
		// Waits for the Buy Now dialog on the main screen and for ann in the Locate Me list; the
		// extra idle lets remaining posted work run.
		TestSupport.idleUntil(() -> main.getFragmentManager().findFragmentByTag("Buy Now") != null
				&& locateMe.getCount() > 0 && "ann@example.com".equals(((ContactLocateMe) locateMe.getItemAtPosition(0)).getEmail()));
		TestSupport.idle();
		assertEquals("Cy", ((ContactLocateOthers) others.getItemAtPosition(0)).getPhone());
		// offersPhoto reads the first row, so both lists need one; photos start off.
		assertFalse(offersPhoto(others) || offersPhoto(locateMe));
		// Ticked on a new settings screen while both other activities stay alive, so their lists
		// must redraw without a restart.
		click(settings(), "checkboxPrefUseContactPhotos");
		assertTrue(BeaconUtils.shouldUseContactPhotos(app));
		assertTrue(offersPhoto(others) && offersPhoto(locateMe));
	}

	@Test
	public void newEmailIsRegisteredWithTheServerWithTheUserName() throws Exception {
		SettingsFragment f = settings();
		type(f, "userPref", "Ann");
		assertEquals("Ann", f.findPreference("userPref").getSummary());
		// The spaces around the address are trimmed before it is saved and registered.
		type(f, "emailPref", " ann@example.com ");
		TestSupport.idleUntil(() -> shown(f, R.string.sttngs_dlg_em_reg) != null);
		assertEquals("ann@example.com", prefs.getString("emailPref", null));
		// The name typed just before is sent with the registration, as is the device id.
		assertEquals("Ann", server.account("ann@example.com").name);
		assertEquals(BeaconUtils.getDeviceId(app), server.account("ann@example.com").isu);
	}

	@Test
	public void anEmailReplyAfterTheScreenClosedStillSavesTheAddress() throws Exception {
		ActivityController<ActivitySettings> screen = Robolectric.buildActivity(ActivitySettings.class).setup();
		SettingsFragment f = (SettingsFragment) screen.get().getFragmentManager().findFragmentById(R.id.settings_fragment_container);
		Preference pref = f.findPreference("emailPref");
		// The server holds its answer (its lock) until the screen has closed.
		synchronized (server) {
			// Called directly, not through the dialog, so the request starts while the lock is
			// held.
			pref.getOnPreferenceChangeListener().onPreferenceChange(pref, "ann@example.com");
			// A BLOCKED thread with a BackEnd frame on top is the app's request waiting for the
			// lock, so it is in flight before the screen goes.
			TestSupport.idleUntil(() -> Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey().getState() == Thread.State.BLOCKED
					&& t.getValue()[0].getClassName().equals(BackEnd.class.getName())));
			// Leaving the block releases the server's answer only after the screen is destroyed.
			screen.pause().stop().destroy();
		}
		// The address is saved although no screen is left to show the result.
		TestSupport.idleUntil(() -> "ann@example.com".equals(prefs.getString("emailPref", null)));
	}

	@Test
	public void refusedEmailChangeIsKeptBackAndRetried() throws Exception {
		SettingsFragment f = settings();
		// Offline, registering fails and the network dialog offers a retry; nothing is saved until
		// the server accepts the address.
		server.setOffline(true);
		type(f, "emailPref", "ann@example.com");
		TestSupport.idleUntil(() -> shown(f, R.string.msg_ntwrk) != null);
		assertNull(prefs.getString("emailPref", null));
		server.setOffline(false);
		// Back online before the retry, which resends the kept-back address.
		press(shown(f, R.string.msg_ntwrk), DialogInterface.BUTTON_POSITIVE);
		TestSupport.idleUntil(() -> "ann@example.com".equals(prefs.getString("emailPref", null)));
		assertNotNull(server.account("ann@example.com"));
	}

	@Test
	public void frequencyOverThreeIsAskedForFirst() throws Exception {
		SettingsFragment f = settings();
		// Values are reports per hour: 1 gives 3,600,000 ms, 2 gives 1,800,000 ms and 6 gives
		// 600,000 ms between alarms; above 3 the user must confirm.
		choose(f, "ReportFrequency", "6");
		// Declining leaves 1 stored and an hourly alarm.
		press(shown(f, R.string.sttngs_dlg_rep_fr), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("1", prefs.getString("ReportFrequency", null));
		assertEquals(3600000L, alarms().peekNextScheduledAlarm().interval);

		choose(f, "ReportFrequency", "6");
		press(shown(f, R.string.sttngs_dlg_rep_fr), DialogInterface.BUTTON_POSITIVE);
		assertEquals("6", prefs.getString("ReportFrequency", null));
		assertEquals("Every 10 minutes", f.findPreference("ReportFrequency").getSummary());
		assertEquals(600000L, alarms().peekNextScheduledAlarm().interval);

		// 2 is not over three, so it is saved without asking.
		choose(f, "ReportFrequency", "2");
		assertNull(shown(f, R.string.sttngs_dlg_rep_fr));
		assertEquals("2", prefs.getString("ReportFrequency", null));
		assertEquals(1800000L, alarms().peekNextScheduledAlarm().interval);
	}

	@Test
	public void reportingCheckboxSchedulesAndCancels() throws Exception {
		SettingsFragment f = settings();
		CheckBoxPreference box = (CheckBoxPreference) f.findPreference("checkboxPrefStartService");
		// Reporting is already scheduled on a new install.
		assertTrue(BeaconUtils.isReportingScheduled(app));
		click(f, "checkboxPrefStartService");
		assertFalse(BeaconUtils.isReportingScheduled(app));

		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With both providers off, ticking the box shows the location-off dialog instead.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Intent locationSettings = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
		// Registers an activity for the location-settings intent, which the OK button then starts.
		ResolveInfo settingsApp = new ResolveInfo();
		settingsApp.activityInfo = new ActivityInfo();
		settingsApp.activityInfo.packageName = "com.android.settings";
		settingsApp.activityInfo.name = "LocationSettings";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(locationSettings, settingsApp);
		click(f, "checkboxPrefStartService");
		assertFalse(box.isChecked());
		assertFalse(BeaconUtils.isReportingScheduled(app));
		AlertDialog locationOff = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(f.getString(R.string.loc_oth_dlg_loc_off_bdy), shadowOf(locationOff).getMessage());
		press(locationOff, DialogInterface.BUTTON_POSITIVE);
		assertEquals(locationSettings.getAction(), shadowOf(f.getActivity()).getNextStartedActivity().getAction());

		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept to restore the network after the no-data case.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		click(f, "checkboxPrefStartService");
		assertFalse(box.isChecked());
		// With no active network the box stays unticked and the no-data dialog shows.
		assertNotNull(shown(f, R.string.no_dta_conn_detail));

		shadowOf(cm).setActiveNetworkInfo(network);
		click(f, "checkboxPrefStartService");
		assertTrue(box.isChecked());
		assertTrue(BeaconUtils.isReportingScheduled(app));
	}

	@Test
	public void theReportingAlarmSendsTheLocationToTheServer() throws Exception {
		server.addAccount(BeaconUtils.getDeviceId(app), GcmRegistry.getRegistrationId(app), "me@example.com", "Me", "Pixel");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.5);
		fix.setLongitude(9.25);
		fix.setAccuracy(12);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		// Robolectric's alarm manager only records alarms, so the scheduled intent is sent by
		// hand.
		BeaconUtils.scheduleReporting(app, 0);
		alarms().peekNextScheduledAlarm().operation.send();
		// The report is sent from a background thread, so this waits for exactly one fix.
		TestSupport.idleUntil(() -> server.account("me@example.com").fixes.size() == 1);
		BackEnd.Fix sent = server.account("me@example.com").fixes.get(0);
		assertEquals(48.5, sent.lat, 1e-6);
		assertEquals(9.25, sent.lon, 1e-6);
		assertEquals(12, sent.acc, 1e-6);
	}
}
