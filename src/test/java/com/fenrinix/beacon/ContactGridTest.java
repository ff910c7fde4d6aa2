package com.fenrinix.beacon;

import static com.fenrinix.beacon.TestSupport.click;
import static com.fenrinix.beacon.TestSupport.dialog;
import static com.fenrinix.beacon.TestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.fenrinix.beacon.dataobjects.AppConfig;
import com.fenrinix.beacon.dataobjects.BeaconDetails;
import com.fenrinix.beacon.dataobjects.ContactLocateOthers;
import com.fenrinix.beacon.inappbillingV3.utils.BillingHelper;
import com.fenrinix.beacon.stub.BackEnd;
import com.fenrinix.beacon.util.BeaconUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The grid of actions for one tracked person. */
@RunWith(RobolectricTestRunner.class)
public class ContactGridTest extends AppTestBase {

	/**
	 * The signed-in user: stored in preferences and given a server account below.
	 */
	static final String ME = "me@example.com";
	static final String ANN = "ann@example.com";
	BackEnd server;
	Application app;
	ContactLocateOthers ann;
	ActivityContactGrid grid;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		BeaconUtils.getDefaultPreferences(app).edit().putString("emailPref", ME).putString("userPref", "Me").commit();
		// Both ends need server accounts: this device under its own device id, Ann under a made-up
		// one.
		server.addAccount(BeaconUtils.getDeviceId(app), "token-me-0123456789", ME, "Me", "Pixel 8");
		server.addAccount("isu-ann", "token-ann-0123456789", ANN, "Ann", "Pixel 7");
		ann = new ContactLocateOthers();
		// The contact id is the id of the link the server made for ME and Ann; every intent extra
		// checked below must carry it.
		ann.setContactId(String.valueOf(server.allow(ME, ANN).id));
		ann.setPhone("Ann");
		ann.setAddress(ANN);
		Intent intent = new Intent(app, ActivityContactGrid.class).putExtra("TheContact", ann);
		grid = Robolectric.buildActivity(ActivityContactGrid.class, intent).setup().get();
	}

	/**
	 * Clicks the cell at the value's ordinal, so the grid's order must follow Beacon's declaration
	 * order. Returns the next started activity, or null when the tap started none.
	 */
	Intent tap(Beacon cell) throws Exception {
		GridView view = (GridView) grid.findViewById(R.id.grid_view);
		shadowOf(view).performItemClick(cell.ordinal());
		TestSupport.idle();
		return shadowOf(grid).getNextStartedActivity();
	}

	@Test
	public void cellsOpenMapTextPingAndMessagesWithTheContact() throws Exception {
		// One cell per Beacon value.
		assertEquals(Beacon.values().length, ((GridView) grid.findViewById(R.id.grid_view)).getAdapter().getCount());
		Intent map = tap(Beacon.MAP);
		assertEquals(ActivityMap.class.getName(), map.getComponent().getClassName());
		assertEquals(ann.getContactId(), map.getStringExtra("AllowedUsersID"));
		assertFalse(map.getBooleanExtra("IsBreadcrumbs", false));

		Intent text = tap(Beacon.FREE_TEXT);
		assertEquals(ActivitySendTextPing.class.getName(), text.getComponent().getClassName());
		assertEquals(ann.getContactId(), text.getStringExtra("AllowedUsersID"));
		assertEquals(ANN, text.getStringExtra("UserEmail"));
		assertEquals("Ann", text.getStringExtra("UserName"));

		Intent messages = tap(Beacon.MESSAGES);
		assertEquals(ActivityNotificationViewSingleUser.class.getName(), messages.getComponent().getClassName());
		assertEquals(ann.getContactId(), messages.getStringExtra("AllowedUsersID"));
		assertEquals(ANN, messages.getStringExtra("UserEmail"));
	}

	@Test
	public void silentPingFailsOffersRetryAndIsSent() throws Exception {
		// Offline first, so the ping fails and the retry dialog appears; nothing reaches the
		// server before the retry.
		server.setOffline(true);
		tap(Beacon.STEALTHP_PING);
		String failed = grid.getString(R.string.msg_ntwrk);
		waitFor(grid, failed);
		assertTrue(server.notifications().isEmpty());
		server.setOffline(false);
		// The network-failure dialog is found by its message text; its positive button retries.
		click(grid, failed, AlertDialog.BUTTON_POSITIVE);
		waitFor(grid, grid.getString(R.string.loc_oth_dlg_png_snt_bdy));
		assertEquals(1, server.notifications().size());
		assertEquals("SX", server.notifications().get(0).type);
		assertEquals(ANN, server.notifications().get(0).to);
		// The sent ping is also kept locally under Ann's address, marked "OUT".
		ArrayList sent = ContactsProvider.loadMessages("msgs.xml", ANN);
		assertEquals(1, sent.size());
		assertEquals("OUT", ((BeaconDetails) sent.get(0)).getUuid());
	}

	/**
	 * Picks an item in the File Format dialog (0 gives GPX, 1 gives KML) and returns the text of
	 * the attached file. The started activity is a chooser, so the ACTION_SEND intent sits in its
	 * EXTRA_INTENT.
	 */
	String export(int item) throws Exception {
		tap(Beacon.HISTORY_EXPORT);
		waitFor(grid, "File Format");
		shadowOf((AlertDialog) dialog(grid, "File Format").getDialog()).clickOnItem(item);
		// The chooser does not start on the click itself; idle until it has.
		TestSupport.idleUntil(() -> shadowOf(grid).peekNextStartedActivity() != null);
		Intent send = shadowOf(grid).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
		return new String(Files.readAllBytes(new File(file.getPath()).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void withoutProTheTrailIsTheSampleAndExportOffersSubscriptionThenProShowsAndExportsTheHistory() throws Exception {
		// One fix an hour ago (3600000 ms) and one a minute ago (60000 ms), so the 48.1 fix is the
		// older.
		long now = System.currentTimeMillis();
		server.addLocation(ANN, 48.1, 11.5, 20, now - 3600000);
		server.addLocation(ANN, 48.2, 11.6, 15, now - 60000);
		ActivityMap sample = Robolectric.buildActivity(ActivityMap.class, tap(Beacon.HISTORY_MAP)).setup().get();
		BeaconMapFragment map = (BeaconMapFragment) sample.getFragmentManager().findFragmentById(R.id.map_fragment_content);
		// Without pro the map shows the 5-point sample trail, not Ann's two fixes.
		TestSupport.idleUntil(() -> map.points.size() == 5);
		assertEquals(View.VISIBLE, sample.findViewById(R.id.sample_text).getVisibility());
		// Without pro, export starts nothing and shows no format dialog; the subscribe offer
		// clicked below takes its place.
		assertEquals(null, tap(Beacon.HISTORY_EXPORT));
		assertEquals(null, dialog(grid, "File Format"));

		// A purchase the store holds and the server accepts makes the pro features active.
		server.acceptPurchases(ME);
		// The store holds the purchase before the subscribe screen opens and checks it.
		BillingHelper.addPurchase("beacon_pro_monthly", "{\"productId\":\"beacon_pro_monthly\"}", "signature");
		click(grid, "Subscribe", AlertDialog.BUTTON_POSITIVE);
		Intent subscribe = shadowOf(grid).getNextStartedActivity();
		assertEquals(ActivitySubscribeProFeatures.class.getName(), subscribe.getComponent().getClassName());
		Robolectric.buildActivity(ActivitySubscribeProFeatures.class, subscribe).setup();
		// Tap again only once the config state has changed to 1.
		TestSupport.idleUntil(() -> AppConfig.getState() == 1);

		Intent trail = tap(Beacon.HISTORY_MAP);
		// The default is false, so this passes only if the extra is present and true.
		assertTrue(trail.getBooleanExtra("IsBreadcrumbs", false));
		// The default is true, so this passes only if the extra is present and false.
		assertFalse(trail.getBooleanExtra("IsListView", true));
		assertEquals(ann.getContactId(), trail.getStringExtra("AllowedUsersID"));
		assertTrue(tap(Beacon.HISTORY_LIST).getBooleanExtra("IsListView", false));

		String gpx = export(0);
		assertTrue(gpx, gpx.contains("<gpx"));
		// Points are written in time order: the older fix comes first.
		assertTrue(gpx, gpx.indexOf("lat=\"48.1\" lon=\"11.5\"") < gpx.indexOf("lat=\"48.2\" lon=\"11.6\""));
		String kml = export(1);
		assertTrue(kml, kml.contains("<kml"));
		// KML writes longitude before latitude.
		assertTrue(kml, kml.contains("<coordinates>11.6,48.2</coordinates>"));
		// No app can send the file: a toast says so.
		shadowOf(app).checkActivities(true);
		tap(Beacon.HISTORY_EXPORT);
		waitFor(grid, "File Format");
		shadowOf((AlertDialog) dialog(grid, "File Format").getDialog()).clickOnItem(0);
		TestSupport.idleUntil(() -> grid.getString(R.string.email_brdcrmbs_n).equals(ShadowToast.getTextOfLatestToast()));
	}
}
