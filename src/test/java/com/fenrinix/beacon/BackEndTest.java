package com.fenrinix.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.fenrinix.beacon.d.sync.FeedLoader;
import com.fenrinix.beacon.d.sync.TrackListLoader;
import com.fenrinix.beacon.d.sync.TrackingLoader;
import com.fenrinix.beacon.dataobjects.AppConfig;
import com.fenrinix.beacon.dataobjects.BeaconDetails;
import com.fenrinix.beacon.dataobjects.BeaconTrail;
import com.fenrinix.beacon.dataobjects.ContactLocateMe;
import com.fenrinix.beacon.dataobjects.ContactLocateOthers;
import com.fenrinix.beacon.inappbillingV3.utils.BillingHelper;
import com.fenrinix.beacon.stub.BackEnd;
import com.fenrinix.beacon.util.BeaconUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 3: each server action through the app's task that calls it, the parsers, the stores, licence and purchase. */
@RunWith(RobolectricTestRunner.class)
public class BackEndTest extends AppTestBase {

	static final String TOKEN = "push-token-0123456789";
	static final String ANN = "ann@x.example", BOB = "bob@x.example";
	static final String API = "https://service.example/fleet/api.php?isu=";

	BackEnd server;
	Application app;
	String isu;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		isu = BeaconUtils.getDeviceId(app);
		AppConfig.setLoaded(false);
	}

	/** This device is the account of the given person, with its push token uploaded. */
	private void signIn(String email, String name) {
		BeaconUtils.getDefaultPreferences(app).edit().putString("emailPref", email).putString("userPref", name)
				.putString("PushToken", TOKEN).putString("GcmRegistrationId", TOKEN).commit();
		server.addAccount(isu, TOKEN, email, name, "Robolectric");
	}

	/** The main screen once its first config load has ended behind the licence block. */
	private LocateOthersFragment mainScreen() throws Exception {
		final ActivityBeacon activity = Robolectric.buildActivity(ActivityBeacon.class).setup().get();
		TestSupport.idleUntil(() -> activity.getFragmentManager().findFragmentByTag("Buy Now") != null);
		return (LocateOthersFragment) activity.getFragmentManager().findFragmentById(R.id.locate_others_fragment_container);
	}

	@Test
	public void configReplyFillsAppConfigAndCacheButTheListStaysBehindTheLicence() throws Exception {
		signIn(ANN, "Ann");
		server.addAccount("isuB", "tokB", BOB, "Bob", "iPhone");
		BackEnd.Link accepted = server.allow(ANN, BOB);
		server.addLocation(BOB, 48.1, 11.5, 12, System.currentTimeMillis());
		server.allow(ANN, "cy@x.example").allowed = false;

		LocateOthersFragment f = mainScreen();
		assertEquals(ANN, AppConfig.getEmail());
		assertEquals("Ann", AppConfig.getServerUrl());
		assertTrue(AppConfig.isEmailValidated());
		assertTrue(AppConfig.isUnlicensed());
		assertTrue(AppConfig.isLoaded());
		assertEquals(0, AppConfig.getSyncState());
		for (Object row : f.contacts)
			assertFalse(BOB.equals(((ContactLocateOthers) row).getAddress()));

		// The raw reply is cached and read back by the cached-list loader.
		TestSupport.idleUntil(() -> f.storageAdapter.fileExists(".tmp.xml"));
		TrackListLoader cache = new TrackListLoader();
		assertTrue(cache.load(app.openFileInput(".tmp.xml")));
		List<ContactLocateOthers> rows = new ArrayList<ContactLocateOthers>(cache.getTracks());
		assertEquals(2, rows.size());
		ContactLocateOthers bob = rows.get(0);
		assertEquals(String.valueOf(accepted.id), bob.getContactId());
		assertEquals("Bob", bob.getPhone());
		assertEquals("iPhone", bob.getNote());
		assertTrue(bob.isNotify() && bob.isLocatable());
		assertFalse(bob.isActive());
		assertFalse(rows.get(1).isNotify());
	}

	@Test
	public void unknownDeviceGetsAnEmptyConfigSoTheAppRegisters() throws Exception {
		AppConfig.setUserId(ANN);
		FeedLoader loader = new FeedLoader();
		loader.setUrl("https://tracker.example/fleet/api.php?action=GetXMLConfig&isu=nobody");
		assertTrue(loader.load(null));
		assertEquals("", AppConfig.getEmail());
		assertTrue(AppConfig.isLoaded());
		server.setOffline(true);
		assertFalse(loader.load(null));
	}

	@Test
	public void checkUserAuthRequestAndDeleteGoThroughTheServer() throws Exception {
		signIn(ANN, "Ann");
		LocateOthersFragment f = mainScreen();

		new CheckUserTask(f, BOB, "Bob").run();
		TestSupport.idleUntil(() -> f.getFragmentManager().findFragmentByTag("Send Invitation Email or Cancel") != null);

		new SendAuthRequestTask(f, BOB, "Bob", 404).run();
		BackEnd.Link link = server.link(ANN, BOB);
		assertTrue(link.requested && !link.allowed);
		assertEquals("Bob", link.trackedName);
		String sent = f.getString(R.string.loc_oth_dlg_req_snt_bdy2) + BOB + f.getString(R.string.loc_oth_dlg_req_snt_bdy3);
		TestSupport.idleUntil(() -> f.getFragmentManager().findFragmentByTag(sent) != null);
		List out = ContactsProvider.loadMessages("msgs.xml", BOB);
		assertEquals(1, out.size());
		assertEquals("OUT", ((BeaconDetails) out.get(0)).getUuid());
		assertEquals("Bob", ((BeaconDetails) out.get(0)).getInstance());

		new DeleteOthersUserTask(f, BOB).run();
		assertNull(server.link(ANN, BOB));

		// A registered person is asked at once.
		server.addAccount("isuB", "tokB", BOB, "Bob", "iPhone");
		new CheckUserTask(f, BOB, "Bob").run();
		TestSupport.idleUntil(() -> server.link(ANN, BOB) != null);
	}

	@Test
	public void signUpTaskRegistersTheAccountFromTheSettings() throws Exception {
		signIn(ANN, "Ann");
		LocateOthersFragment f = mainScreen();
		BeaconUtils.getDefaultPreferences(app).edit().putString("userPref", "Ann B").commit();
		new NewAppUserTask(f).run();
		TestSupport.idleUntil(() -> app.getString(R.string.email_sent).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Ann B", server.account(ANN).name);
		assertEquals(isu, server.account(ANN).isu);
	}

	@Test
	public void allowingATrackerShowsItInLocateMeAndDeletingRemovesIt() throws Exception {
		signIn(BOB, "Bob");
		server.addAccount("isuA", "tokA", ANN, "Ann", "Pixel");
		server.allow(ANN, BOB).allowed = false;
		final ActivityLocateMe activity = Robolectric.buildActivity(ActivityLocateMe.class).setup().get();
		final LocateMeFragment f = (LocateMeFragment) activity.getFragmentManager().findFragmentById(R.id.locate_me_fragment_container);
		TestSupport.idleUntil(() -> f.contacts.size() == 1);
		assertEquals("Single Adapter Item", ((ContactLocateMe) f.contacts.get(0)).getAction());

		f.registerLocateMe("Ann", ANN);
		TestSupport.idleUntil(() -> f.contacts.size() == 1 && ANN.equals(((ContactLocateMe) f.contacts.get(0)).getEmail()));
		ContactLocateMe ann = (ContactLocateMe) f.contacts.get(0);
		assertEquals("Ann", ann.getName());
		assertEquals("Pixel", ann.getDevice());
		assertTrue(server.link(ANN, BOB).allowed);

		f.deleteLocateMe(ANN, 0);
		TestSupport.idleUntil(() -> "Single Adapter Item".equals(((ContactLocateMe) f.contacts.get(0)).getAction()));
		assertNull(server.link(ANN, BOB));
	}

	/** Loads GetLoc as the map does; with a trail for the given contact id. */
	private TrackingLoader locations(String trailOf) {
		TrackingLoader loader = new TrackingLoader(app);
		assertTrue(loader.loadFromUrl(API + isu + "&action=GetLoc" + (trailOf == null ? "" : "&Breadcrumbs=1&AllowedUsersID=" + trailOf)));
		return loader;
	}

	@Test
	public void withoutAVerifiedPurchaseTheMapIsExpiredAndVerificationRefuses() throws Exception {
		signIn(ANN, "Ann");
		server.addAccount("isuB", "tokB", BOB, "Bob", "iPhone");
		server.allow(ANN, BOB);
		server.addLocation(BOB, 48.1, 11.5, 12, System.currentTimeMillis());
		TrackingLoader expired = locations(null);
		assertTrue(expired.getStatus().isExpired());
		assertFalse(expired.getStatus().wasSubscribed());
		assertEquals(0, expired.getCount());

		LocateOthersFragment f = mainScreen();
		BillingHelper.addPurchase("beacon_pro_monthly", "{\"productId\":\"beacon_pro_monthly\"}", "sig");
		f.workerFragment.startSync(f.getActivity());
		TestSupport.idleUntil(() -> TestSupport.subscriptionStatuses().contains(4));
		assertEquals(0, AppConfig.getState());
		assertTrue(server.purchases().isEmpty());
		assertTrue(locations(null).getStatus().isExpired());
	}

	@Test
	public void aVerifiedPurchaseOpensPositionsAndTrailsButNotTheLicence() throws Exception {
		signIn(ANN, "Ann");
		server.addAccount("isuB", "tokB", BOB, "Bob", "iPhone");
		BackEnd.Link link = server.allow(ANN, BOB);
		long now = System.currentTimeMillis();
		server.addLocation(BOB, 48.0, 11.0, 30, now - 600000);
		server.addLocation(BOB, 48.2, 11.2, 10, now);
		server.addLocation(BOB, 48.1, 11.1, 20, now - 300000);
		server.addLocation(BOB, 47.0, 10.0, 5, now - 2 * 86400000L);
		LocateOthersFragment f = mainScreen();

		server.acceptPurchases(ANN);
		BillingHelper.addPurchase("beacon_pro_monthly", "{\"productId\":\"beacon_pro_monthly\"}", "sig");
		f.workerFragment.startSync(f.getActivity());
		TestSupport.idleUntil(() -> TestSupport.subscriptionStatuses().contains(1));
		assertEquals(1, AppConfig.getState());
		assertTrue(server.account(ANN).isPro());
		assertEquals(1, server.purchases().size());

		TrackingLoader positions = locations(null);
		assertFalse(positions.getStatus().isExpired());
		assertTrue(positions.getStatus().wasSubscribed());
		assertEquals(1, positions.getCount());
		BeaconTrail bob = positions.getUserTrack(0);
		assertEquals(String.valueOf(link.id), bob.getUserId());
		assertEquals("Bob", bob.getTitle());
		assertEquals(1, bob.getSightings().size());
		assertEquals(48.2, bob.getSightings().get(0).getLatitude(), 1e-9);

		BeaconTrail trail = locations(String.valueOf(link.id)).getLocationHistory();
		assertEquals(3, trail.getSightings().size());
		assertEquals(48.0, trail.getSightings().get(2).getLatitude(), 1e-9);
		BeaconUtils.getDefaultPreferences(app).edit().putString("breadcrumbsDays", "3").commit();
		assertEquals(4, locations(String.valueOf(link.id)).getLocationHistory().getSightings().size());
		assertTrue(locations("999").getCount() == 0);

		// The licence stays refused.
		f.refresh(false);
		TestSupport.idle();
		assertTrue(AppConfig.isUnlicensed());
	}

	@Test
	public void sampleLocationsAreAnOpenTrailOfUserOne() throws Exception {
		TrackingLoader loader = new TrackingLoader(app);
		assertTrue(loader.loadFromStream(app.getResources().openRawResource(R.raw.sample_locations)));
		assertFalse(loader.getStatus().isExpired());
		assertEquals("1", loader.getUserTrack(0).getUserId());
		assertEquals(5, loader.getUserTrack(0).getSightings().size());
		assertFalse(loader.loadFromStream(new java.io.ByteArrayInputStream("<locations>".getBytes())));
		assertEquals(5, loader.getUserTrack(0).getSightings().size());
	}

	private static BeaconDetails message(String email, String text) {
		return new BeaconDetails("", "OUT", BeaconUtils.currentTimestamp(), text, email, "N", "3", "");
	}

	@Test
	public void messageFilesKeepTheHistoryLimitAndFilterByEmail() throws Exception {
		ContactsProvider store = new ContactsProvider(app);
		BeaconUtils.getDefaultPreferences(app).edit().putString("MessageHistory", "3").commit();
		store.appendMessages("msgs.xml", new ArrayList(Arrays.asList(message(BOB, "1"), message("cy@x.example", "2"))));
		store.appendMessages("msgs.xml", new ArrayList(Arrays.asList(message(BOB, "3"), message("cy@x.example", "4"))));
		List all = ContactsProvider.loadMessages("msgs.xml", "ALL");
		assertEquals(3, all.size());
		assertEquals("2", ((BeaconDetails) all.get(0)).getUrl());
		assertEquals(3, ((BeaconDetails) all.get(0)).getTxPower());
		assertEquals(1, ContactsProvider.loadMessages("msgs.xml", "BOB@x.example").size());

		BeaconUtils.getDefaultPreferences(app).edit().putString("MessageHistory", "2").commit();
		store.appendMessages("msgs.xml", null);
		assertEquals(2, ContactsProvider.loadMessages("msgs.xml", "ALL").size());
		store.removeMessages("msgs.xml", BOB);
		assertEquals("4", ((BeaconDetails) ContactsProvider.loadMessages("msgs.xml", "ALL").get(0)).getUrl());
		store.removeMessages("msgs.xml", "ALL");
		assertEquals(0, ContactsProvider.loadMessages("msgs.xml", "ALL").size());
		store.deleteFile("msgs.xml", ".Beacon/msgs");
		assertNull(store.findFile("msgs.xml", ".Beacon/msgs"));
	}
}
