package com.fenrinix.beacon;

import static com.fenrinix.beacon.TestSupport.click;
import static com.fenrinix.beacon.TestSupport.dialog;
import static com.fenrinix.beacon.TestSupport.showing;
import static com.fenrinix.beacon.TestSupport.started;
import static com.fenrinix.beacon.TestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrinix.beacon.dataobjects.BeaconDetails;
import com.fenrinix.beacon.dataobjects.ContactLocateOthers;
import com.fenrinix.beacon.gcm.GcmRegistry;
import com.fenrinix.beacon.stub.BackEnd;
import com.fenrinix.beacon.util.BeaconUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** The main screen, push registration, sign-in and the jobs of the Locate Others list. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

	static final String ME = "me@example.com";
	BackEnd server;
	Application app;
	ActivityController<ActivityBeacon> controller;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		// Both providers are on, so only the test that turns them off sees the location-off
		// dialog.
		location(true, true);
	}

	void location(boolean network, boolean gps) {
		LocationManager lm = (LocationManager) app.getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
	}

	ActivityBeacon start() {
		controller = Robolectric.buildActivity(ActivityBeacon.class).setup();
		return controller.get();
	}

	static LocateOthersFragment list(Activity a) {
		return (LocateOthersFragment) a.getFragmentManager().findFragmentById(R.id.locate_others_fragment_container);
	}

	/**
	 * Counts logged requests for one action. The trailing "&" keeps "action=X&" from matching an
	 * action that merely starts with X.
	 */
	int count(String action) {
		int n = 0;
		for (String request : server.requests())
			if (request.contains("action=" + action + "&"))
				n++;
		return n;
	}

	/** A device that signed in before: name and validated e-mail stored, its push token uploaded. */
	void signedIn() throws Exception {
		// The server holds no push token yet; registering uploads it.
		server.addAccount(BeaconUtils.getDeviceId(app), "", ME, "Me", "Pixel 8");
		BeaconUtils.getDefaultPreferences(app).edit().putString("emailPref", ME).putString("userPref", "Me").commit();
		GcmRegistry.register(app);
		// BeaconUtils' copy stays empty until the token has been uploaded (see the new-device
		// test), so wait for a full-length id.
		TestSupport.idleUntil(() -> BeaconUtils.getGcmRegistrationId(app).length() > 15);
	}

	/**
	 * Ann accepted, Bob (no account) was asked and has not answered, Cy is a local pending request.
	 * A first start downloads the list and meets the licence gate; the screen started again while
	 * the server cannot be reached shows the list from the last download, with a retry offer.
	 */
	ActivityBeacon cachedList() throws Exception {
		signedIn();
		server.addAccount("isu-ann", "token-ann-0123456789", "ann@example.com", "Ann", "Pixel 7");
		server.allow(ME, "ann@example.com");
		BackEnd.Link bob = server.allow(ME, "bob@example.com");
		// Bob's link exists but is not accepted. trackedName gives his row a name, since Bob has
		// no account.
		bob.allowed = false;
		bob.trackedName = "Bob";
		ContactLocateOthers cy = new ContactLocateOthers();
		cy.setPhone("Cy");
		// Stored under the lower-cased key while the address keeps its case.
		cy.setAddress("Cy@Example.com");
		LinkedHashMap<String, ContactLocateOthers> pending = new LinkedHashMap<String, ContactLocateOthers>();
		pending.put("cy@example.com", cy);
		new ContactsProvider(app).saveUnconfirmed(pending);
		// The first start runs online until the licence gate shows, so the download has finished
		// before the restart.
		waitFor(start(), "Buy Now");
		controller.pause().stop().destroy();
		server.setOffline(true);
		ActivityBeacon a = start();
		waitFor(a, "Refresh Data Failed");
		// Back online before returning, so the retry in the callers succeeds.
		server.setOffline(false);
		return a;
	}

	/**
	 * Rows are matched by getPhone, which holds the display name here. Returns -1 when absent.
	 */
	int row(Activity a, String name) {
		ArrayList<ContactLocateOthers> rows = list(a).contacts;
		for (int i = 0; i < rows.size(); i++)
			if (name.equals(rows.get(i).getPhone()))
				return i;
		return -1;
	}

	boolean contextItem(Activity a, int id, String name) {
		// No view is given; position and id are both the row index (-1 if the name is missing).
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, row(a, name), row(a, name));
		return list(a).onContextItemSelected(new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
	}

	@Test
	public void newDeviceRegistersSignsInConfirmsItsEmailAndMeetsTheLicenceGate() throws Exception {
		ActivityBeacon a = start();
		Intent signInIntent = started(a);
		assertEquals(ActivitySignIn.class.getName(), signInIntent.getComponent().getClassName());
		assertTrue(GcmRegistry.getRegistrationId(app).length() > 15);
		// Before sign-in the id exists on the device but has not been uploaded.
		assertEquals("", BeaconUtils.getGcmRegistrationId(app));

		ActivitySignIn signIn = Robolectric.buildActivity(ActivitySignIn.class, signInIntent).setup().get();
		signIn.nameEdit.setText("Me");
		signIn.emailEdit.setText("not an e-mail");
		signIn.findViewById(R.id.btn_sign_in_save).performClick();
		TestSupport.idle();
		// The missing-data dialog has the empty tag.
		assertTrue(showing(signIn, ""));
		assertEquals(signIn.getString(R.string.Data_missing), shadowOf((AlertDialog) dialog(signIn, "").getDialog()).getTitle());
		signIn.emailEdit.setText(ME);
		server.setOffline(true);
		signIn.findViewById(R.id.btn_sign_in_save).performClick();
		String failed = signIn.getString(R.string.msg_ntwrk);
		waitFor(signIn, failed);
		// The sign-in screen stays open on a network failure, so the retry can be offered.
		assertFalse(signIn.isFinishing());
		server.setOffline(false);
		click(signIn, failed, AlertDialog.BUTTON_POSITIVE);
		TestSupport.idleUntil(() -> signIn.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
		assertTrue(shadowOf(signIn).getResultIntent().getBooleanExtra("Submitted", false));
		BackEnd.Account account = server.account(ME);
		assertEquals("Me", account.name);
		assertEquals(BeaconUtils.getDeviceId(app), account.isu);
		assertEquals(GcmRegistry.getRegistrationId(app), account.token);

		// The result is delivered while the screen is stopped, then it restarts, as when returning
		// from another screen.
		controller.pause().stop();
		shadowOf(a).receiveResult(signInIntent, Activity.RESULT_OK, shadowOf(signIn).getResultIntent());
		controller.restart().resume();
		// The address waits for its confirmation: Resend e-mail signs up again, retried when that fails.
		waitFor(a, "User Not Validated");
		// Until the address is confirmed the list shows only the placeholder.
		assertEquals("Single Adapter Item", list(a).contacts.get(0).getContactId());
		int signUps = count("NewAppUser");
		server.setOffline(true);
		click(a, "User Not Validated", AlertDialog.BUTTON_POSITIVE);
		waitFor(a, "Sign Up User Failed");
		server.setOffline(false);
		click(a, "Sign Up User Failed", AlertDialog.BUTTON_POSITIVE);
		TestSupport.idleUntil(() -> a.getString(R.string.email_sent).equals(ShadowToast.getTextOfLatestToast()));
		// Both the failed sign-up and its retry are counted; requests made offline are logged too.
		assertEquals(signUps + 2, count("NewAppUser"));
		waitFor(a, "User Not Validated");

		server.validate(ME);
		shadowOf(a).clickMenuItem(R.id.menu_refresh);
		waitFor(a, "Buy Now");
		assertEquals(GcmRegistry.getRegistrationId(app), BeaconUtils.getGcmRegistrationId(app));
		// The licence dialog can't be dismissed. Buy Now opens the store page and closes the app's
		// screen.
		assertFalse(dialog(a, "Buy Now").isCancelable());
		click(a, "Buy Now", AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=" + app.getPackageName(), started(a).getDataString());
		assertTrue(a.isFinishing());
	}

	@Test
	public void signInNotSubmittedClosesTheMainScreen() throws Exception {
		ActivityBeacon a = start();
		Intent signInIntent = started(a);
		// Cancelling sign-in leaves nothing to show, so the main screen finishes.
		shadowOf(a).receiveResult(signInIntent, Activity.RESULT_CANCELED, null);
		assertTrue(a.isFinishing());
	}

	@Test
	public void settingsMenuOpensTheSettingsScreen() throws Exception {
		ActivityBeacon a = start();
		assertTrue(shadowOf(a).clickMenuItem(R.id.menu_settings));
		assertEquals(ActivitySettings.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedPushRegistrationOffersRetry() throws Exception {
		server.addAccount(BeaconUtils.getDeviceId(app), "", ME, "Me", "Pixel 8");
		BeaconUtils.getDefaultPreferences(app).edit().putString("emailPref", ME).putString("userPref", "Me").commit();
		// Offline from the start, so getting a registration id fails.
		server.setOffline(true);
		ActivityBeacon a = start();
		waitFor(a, "GCM Failed to get a Reg ID");
		assertEquals("", BeaconUtils.getGcmRegistrationId(app));
		server.setOffline(false);
		click(a, "GCM Failed to get a Reg ID", AlertDialog.BUTTON_POSITIVE);
		waitFor(a, "Buy Now");
		assertEquals(GcmRegistry.getRegistrationId(app), server.account(ME).token);
	}

	@Test
	public void cachedListShowsWhileTheServerIsAwayReportingRunsAndRetryRefreshes() throws Exception {
		ActivityBeacon a = cachedList();
		ListView rows = (ListView) a.findViewById(R.id.myListView);
		// Ann, Bob and Cy. Only Ann, who accepted, has notify on.
		assertEquals(3, rows.getAdapter().getCount());
		assertTrue(list(a).contacts.get(row(a, "Ann")).isNotify());
		assertFalse(list(a).contacts.get(row(a, "Bob")).isNotify());
		assertFalse(list(a).contacts.get(row(a, "Cy")).isNotify());
		ShadowAlarmManager.ScheduledAlarm reporting = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
		assertEquals("com.fenrinix.beacon.ReportingReceiver", shadowOf(reporting.operation).getSavedIntent().getComponent().getClassName());
		// Reporting repeats every 3600000 ms, i.e. hourly.
		assertEquals(3600000L, reporting.interval);
		click(a, "Refresh Data Failed", AlertDialog.BUTTON_POSITIVE);
		waitFor(a, "Buy Now");
	}

	@Test
	public void locationOffDialogShowsOncePerScreen() throws Exception {
		signedIn();
		location(false, false);
		ActivityBeacon a = start();
		String tag = "Some Network Providers are Disabled";
		waitFor(a, tag);
		assertEquals(a.getString(R.string.loc_oth_dlg_loc_off_bdy),
				((TextView) dialog(a, tag).getDialog().findViewById(android.R.id.message)).getText().toString());
		// Dismissed once, it stays away for this screen; the refresh below must not bring it back.
		click(a, tag, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(showing(a, tag));
		waitFor(a, "Buy Now");
		// Without a network the refresh only says so.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		int refreshes = count("GetXMLConfig");
		list(a).refresh(false);
		waitFor(a, a.getString(R.string.no_dta_conn_detail));
		assertFalse(showing(a, tag));
		assertEquals(refreshes, count("GetXMLConfig"));
	}

	@Test
	public void resendAsksTheServerAndSendsTheRequestOrAnInvitation() throws Exception {
		ActivityBeacon a = cachedList();
		// Bob has no account: he is invited.
		assertTrue(contextItem(a, R.id.resend, "Bob"));
		waitFor(a, "Send Invitation Email or Cancel");
		// The invitation choice can't be dismissed; it must be answered.
		assertFalse(dialog(a, "Send Invitation Email or Cancel").isCancelable());
		int requests = count("SendAuthReq");
		click(a, "Send Invitation Email or Cancel", AlertDialog.BUTTON_POSITIVE);
		waitFor(a, a.getString(R.string.loc_oth_dlg_req_snt_bdy2) + "bob@example.com" + a.getString(R.string.loc_oth_dlg_req_snt_bdy3));
		assertEquals(requests + 1, count("SendAuthReq"));
		waitFor(a, "Buy Now");

		// The check fails: Retry checks again; Bob has an account by now, so the request goes out.
		server.setOffline(true);
		assertTrue(contextItem(a, R.id.resend, "Bob"));
		waitFor(a, "Check If User Exists on the Server Failed");
		server.setOffline(false);
		// The account appears while the failure dialog is up, so the retry's check finds it.
		server.addAccount("isu-bob", "token-bob-0123456789", "bob@example.com", "Bob", "iPhone");
		click(a, "Check If User Exists on the Server Failed", AlertDialog.BUTTON_POSITIVE);
		waitFor(a, a.getString(R.string.loc_oth_dlg_req_snt_bdy1));
		assertEquals(requests + 2, count("SendAuthReq"));
	}

	@Test
	public void addedContactIsAskedForAndRetriedWhenTheRequestFails() throws Exception {
		signedIn();
		ActivityBeacon a = start();
		waitFor(a, "Buy Now");
		server.setOffline(true);
		// Delivered directly as the add screen's result. The row is added before the request goes
		// out, so it exists even offline.
		list(a).onActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("UserExistsOnServer", 404)
				.putExtra("Name", "Dee").putExtra("Email", "Dee@Example.com"));
		assertTrue(row(a, "Dee") >= 0);
		String failed = a.getString(R.string.loc_oth_dlg_req_nsnt_bdy1) + "Dee" + a.getString(R.string.loc_oth_dlg_req_nsnt_bdy2);
		waitFor(a, failed);
		server.setOffline(false);
		click(a, failed, AlertDialog.BUTTON_POSITIVE);
		waitFor(a, a.getString(R.string.loc_oth_dlg_req_snt_bdy2) + "Dee@Example.com" + a.getString(R.string.loc_oth_dlg_req_snt_bdy3));
		// The server keys the link by the lower-cased address.
		assertTrue(server.link(ME, "dee@example.com").requested);
	}

	@Test
	public void deleteRemovesAcceptedOnTheServerAndPendingForGood() throws Exception {
		ActivityBeacon a = cachedList();
		// Deleting an accepted contact removes the server link asynchronously. A pending one is
		// removed at once, locally.
		assertTrue(contextItem(a, R.id.delete, "Ann"));
		TestSupport.idleUntil(() -> server.link(ME, "ann@example.com") == null);
		assertEquals(-1, row(a, "Ann"));
		assertTrue(contextItem(a, R.id.delete, "Cy"));
		assertEquals(-1, row(a, "Cy"));
		TestSupport.idle();
		controller.pause().stop().destroy();
		// Offline restart shows the cached list: Bob is still there and Cy stays gone, so the
		// local deletion persisted.
		server.setOffline(true);
		ActivityBeacon again = start();
		waitFor(again, "Refresh Data Failed");
		assertTrue(row(again, "Bob") >= 0);
		assertEquals(-1, row(again, "Cy"));
	}

	@Test
	public void rowsOpenTheGridTheMapOrANotice() throws Exception {
		ActivityBeacon a = cachedList();
		ListView rows = (ListView) a.findViewById(R.id.myListView);
		ContactLocateOthers ann = list(a).contacts.get(row(a, "Ann"));
		shadowOf(rows).performItemClick(row(a, "Ann"));
		Intent grid = started(a);
		assertEquals(ActivityContactGrid.class.getName(), grid.getComponent().getClassName());
		// The grid receives the whole contact as a parcelable.
		assertEquals("ann@example.com", ((ContactLocateOthers) grid.getParcelableExtra("TheContact")).getAddress());

		assertTrue(contextItem(a, R.id.view, "Ann"));
		Intent map = started(a);
		assertEquals(ActivityMap.class.getName(), map.getComponent().getClassName());
		assertEquals(ann.getContactId(), map.getStringExtra("AllowedUsersID"));

		int refreshes = count("GetXMLConfig");
		// An unanswered request shows a notice and also triggers a refresh.
		shadowOf(rows).performItemClick(row(a, "Bob"));
		waitFor(a, "Bob" + a.getString(R.string.blank_space) + a.getString(R.string.loc_oth_dlg_noaccpt_bdy));
		TestSupport.idleUntil(() -> count("GetXMLConfig") > refreshes);
	}

	@Test
	public void unreadBadgeWithNoMessageSaysThereIsNone() throws Exception {
		signedIn();
		ActivityBeacon empty = start();
		View badge = empty.findViewById(R.id.pending_notifications);
		TestSupport.idle();
		// The badge is hidden with nothing unread; clicking it anyway says there are no messages.
		assertEquals(View.GONE, badge.getVisibility());
		badge.performClick();
		waitFor(empty, empty.getString(R.string.loc_oth_dlg_nomsg_bdy));
	}

	@Test
	public void verifiedSubscriptionReloadsTheList() throws Exception {
		signedIn();
		ActivityBeacon a = start();
		waitFor(a, "Buy Now");
		int refreshes = count("GetXMLConfig");
		// Status 2 must not reload the list; status 1 must.
		a.sendBroadcast(new Intent("com.fenrinix.beacon.SUBSCRIPTIONS_CHECKED").putExtra("Status", 2));
		TestSupport.idle();
		assertEquals(refreshes, count("GetXMLConfig"));
		a.sendBroadcast(new Intent("com.fenrinix.beacon.SUBSCRIPTIONS_CHECKED").putExtra("Status", 1));
		TestSupport.idleUntil(() -> count("GetXMLConfig") > refreshes);
	}

	@Test
	public void photoOptionsPickFromTheGalleryOrRemoveThePhoto() throws Exception {
		signedIn();
		ActivityBeacon a = start();
		TestSupport.idle();
		String tag = "Choose how to set up image";
		a.showImageSetupChoice("Photo Ann", "ann@example.com", "ann@example.com.1");
		waitFor(a, tag);
		shadowOf((AlertDialog) dialog(a, tag).getDialog()).clickOnItem(1);
		Intent pick = started(a);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// With two crop apps a chooser asks; cancelling it ends the crop step.
		for (String name : new String[] {"A", "B"}) {
			ResolveInfo cropper = new ResolveInfo();
			cropper.activityInfo = new ActivityInfo();
			cropper.activityInfo.packageName = "com.example.crop";
			cropper.activityInfo.name = name;
			cropper.activityInfo.applicationInfo = app.getApplicationInfo();
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("com.android.camera.action.CROP").setType("image/*"), cropper);
		}
		// The picked file need not exist for the crop step to start.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "p.jpg"))));
		waitFor(a, "Choose a cropping app");
		dialog(a, "Choose a cropping app").getDialog().cancel();
		TestSupport.idle();
		assertFalse(showing(a, "Choose a cropping app"));
		// Photos live under external files in ".Beacon" when storage is mounted, otherwise in the
		// cache dir; the remove option must delete the file from here.
		File dir = "mounted".equals(Environment.getExternalStorageState()) ? new File(app.getExternalFilesDir(null), ".Beacon") : app.getCacheDir();
		File photo = new File(dir, "ann@example.com.1.jpg");
		photo.getParentFile().mkdirs();
		assertTrue(photo.createNewFile());
		a.showImageSetupChoice("Photo Ann", "ann@example.com", "ann@example.com.1");
		waitFor(a, tag);
		shadowOf((AlertDialog) dialog(a, tag).getDialog()).clickOnItem(2);
		assertFalse(photo.exists());
	}
}
