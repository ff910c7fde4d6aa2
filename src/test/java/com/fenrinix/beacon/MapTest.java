package com.fenrinix.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fenrinix.beacon.dataobjects.AppConfig;
import com.fenrinix.beacon.dataobjects.BeaconTrail;
import com.fenrinix.beacon.dataobjects.Sighting;
import com.fenrinix.beacon.net.PurchaseVerifier;
import com.fenrinix.beacon.stub.BackEnd;
import com.fenrinix.beacon.util.BeaconUtils;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Robolectric tests of ActivityMap against the BackEnd stub. Each test adds its own people and
 * fixes, and waits on the map's markers, points and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppTestBase {
	/**
	 * One minute in milliseconds. person() turns its "minutes ago" into a timestamp with it.
	 */
	private static final long MIN = 60000;
	private BackEnd server;
	private Application app;
	private BackEnd.Account me;
	private ActivityMap activity;
	private BeaconMapFragment map;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		// My account is keyed by this device's id. Everyone else gets a made-up id from person().
		me = server.addAccount(BeaconUtils.getDeviceId(app), "", "me@example.com", "Me", "Android");
	}

	/** Pro only through the server's acceptance of this test's purchase and the app's own verifier. */
	private void buyPro() {
		server.acceptPurchases(me.email);
		PurchaseVerifier verifier = new PurchaseVerifier();
		verifier.setEndpoint("https://service.example/fleet/service.php?action=inapppurchase");
		assertTrue(verifier.verify("{\"productId\":\"beacon_pro_monthly\"}", "signature"));
		// A state of 1 is what the other tests treat as pro. Without buyPro() the map asks me to
		// subscribe.
		assertEquals(1, AppConfig.getState());
	}

	/** Someone who allowed me to locate them, with fixes given as {lat, lon, acc, minutes ago}. */
	private String person(String name, double[]... fixes) {
		String email = name.toLowerCase() + "@example.com";
		server.addAccount(name + "-isu", "", email, name, "Android");
		// Minutes are cast to long before the multiply, so any fraction is dropped. For example,
		// 50 gives now minus 3,000,000 ms, and 2 * 1440 gives now minus 172,800,000 ms.
		for (double[] fix : fixes)
			server.addLocation(email, fix[0], fix[1], (float) fix[2], System.currentTimeMillis() - (long) fix[3] * MIN);
		// The link id, as a string, is the form the AllowedUsersID extra takes.
		return String.valueOf(server.allow(me.email, email).id);
	}

	private void start(String id, boolean breadcrumbs, boolean list) {
		Intent intent = new Intent(app, ActivityMap.class).putExtra("AllowedUsersID", id)
				.putExtra("IsBreadcrumbs", breadcrumbs).putExtra("IsListView", list);
		// setup() runs the activity through resume, so the map fragment exists by the next line.
		activity = Robolectric.buildActivity(ActivityMap.class, intent).setup().get();
		map = (BeaconMapFragment) activity.getFragmentManager().findFragmentById(R.id.map_fragment_content);
	}

	private AlertDialog awaitDialog() throws Exception {
		// The dialog has to be both created and showing before the test reads it.
		TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private Marker marker(int index) {
		// Indexes follow map.points, not marker creation. The result is null while a point has no
		// marker yet.
		return map.markersByKey.get(map.points.get(index).getKey());
	}

	private String counter() {
		return map.seekBarValue.getText().toString();
	}

	@Test
	public void markersForTwoPeopleWithBalloonTapAndMapType() throws Exception {
		buyPro();
		String ann = person("Ann", new double[] {52.52, 13.40, 30, 5}, new double[] {52.50, 13.30, 20, 50});
		person("Bob", new double[] {48.14, 11.58, 80, 2});
		// These preferences are stored as strings, even the flag. Imperial units show accuracy in
		// feet: 30 m / 0.3048 = 98.4, shown as 98 ft.
		BeaconUtils.getDefaultPreferences(app).edit().putString("mapDisplayMode", "true").putString("unitsDistance", "imperial").commit();
		start(ann, false, false);
		// Ann has two fixes but this is not a trail, so there is one marker per person.
		TestSupport.idleUntil(() -> map.markersByKey.size() == 2);
		// The newest request must be the location load, not some later call.
		assertTrue(server.requests().get(server.requests().size() - 1).contains("action=GetLoc"));
		Marker annMarker = marker(0), bobMarker = marker(1);
		assertEquals("Ann", annMarker.getTitle());
		assertEquals(52.52, annMarker.getPosition().latitude, 1e-9); // the newest fix, latitude from the latitude
		assertEquals(13.40, annMarker.getPosition().longitude, 1e-9);
		assertEquals("Bob", bobMarker.getTitle());
		assertEquals(48.14, bobMarker.getPosition().latitude, 1e-9);
		// The chosen person's balloon opens; no geocoder answers here, so the address is the coordinates.
		assertTrue(annMarker.isInfoWindowShown());
		Sighting annPoint = map.points.get(0);
		TestSupport.idleUntil(() -> annPoint.getTag().length() > 0);
		// 13.40 prints as 13.4, the way a double turns into text.
		assertEquals("52.52, 13.4", annPoint.getTag());
		View balloon = new BalloonAdapter(map, activity).getInfoWindow(annMarker); // as the map builds the balloon
		assertEquals("Within 98 ft of this point", ((TextView) balloon.findViewById(R.id.balloon_item_within_accuracy)).getText().toString());
		assertEquals(View.VISIBLE, map.sliderHolder.getVisibility());
		// The chosen person is point 0, so the counter starts at 1 of 2.
		assertEquals("1 " + app.getString(R.string.of) + " 2", counter());

		map.map.tap(bobMarker);
		assertTrue(bobMarker.isInfoWindowShown());
		assertFalse(annMarker.isInfoWindowShown());
		// The slider is zero-based: tapping Bob's marker moves it to his index.
		assertEquals(1, map.sliderSeekBar.getProgress());
		map.map.tapInfoWindow();
		Intent directions = shadowOf(activity).getNextStartedActivity();
		// saddr stays empty, and daddr is Bob's newest fix.
		assertEquals("http://maps.google.com/maps?saddr=&daddr=48.14,11.58", directions.getDataString());

		// The map type starts at 4. Satellite switches it to 1, and a second tap switches it back.
		assertEquals(4, map.map.getMapType());
		shadowOf(activity).clickMenuItem(R.id.menu_satellite);
		assertEquals(1, map.map.getMapType());
		shadowOf(activity).clickMenuItem(R.id.menu_satellite);
		assertEquals(4, map.map.getMapType());

		// This fix is newer than Bob's two-minute-old one, so a refresh has to move his marker to
		// 48.20.
		server.addLocation("bob@example.com", 48.20, 11.60, 10, System.currentTimeMillis());
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		TestSupport.idleUntil(() -> marker(1) != null && marker(1).getPosition().latitude == 48.20);
	}

	@Test
	public void expiredAccountIsAskedToSubscribe() throws Exception {
		// There is no buyPro() here, so the load ends in the trial-expired dialog instead of
		// markers.
		String ann = person("Ann", new double[] {52.52, 13.40, 30, 5});
		start(ann, false, false);
		AlertDialog dialog = awaitDialog();
		String trial = app.getString(R.string.trial_period_expired);
		// Only the text before %time% is compared, because the placeholder is filled in when
		// shown.
		assertTrue(message(dialog).startsWith(trial.substring(0, trial.indexOf("%time%"))));
		assertTrue(message(dialog).endsWith(app.getString(R.string.please_subscribe_to_continue_service)));
		assertTrue(map.markersByKey.isEmpty());
		assertEquals(View.GONE, map.sliderHolder.getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivitySubscribeProFeatures.class.getName(), next.getComponent().getClassName());
		// The subscribe screen gets the same AllowedUsersID, and the map closes behind it.
		assertEquals(ann, next.getStringExtra("AllowedUsersID"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void proTrailWithSliderAndStepButtons() throws Exception {
		buyPro();
		// The fix of two days ago is past the trail's default of one day.
		String ann = person("Ann", new double[] {52.52, 13.40, 30, 5}, new double[] {52.51, 13.35, 20, 20},
				new double[] {52.50, 13.30, 40, 40}, new double[] {52.40, 13.20, 10, 2 * 1440});
		person("Bob", new double[] {48.14, 11.58, 80, 2});
		start(ann, true, false);
		// Three points, not four: the two-day-old fix is cut off.
		TestSupport.idleUntil(() -> map.points.size() == 3);
		assertTrue(server.requests().get(server.requests().size() - 1).contains("&Breadcrumbs=1&AllowedUsersID=" + ann));
		assertEquals(View.GONE, activity.findViewById(R.id.sample_text).getVisibility());
		// Points run newest first, so index 2 is the fix from 40 minutes ago.
		assertEquals(52.50, marker(2).getPosition().latitude, 1e-9);
		assertEquals("1 " + app.getString(R.string.of) + " 3", counter());

		View plus = activity.findViewById(R.id.slider_plus), minus = activity.findViewById(R.id.slider_minus);
		plus.performClick();
		assertEquals("2 " + app.getString(R.string.of) + " 3", counter());
		assertTrue(marker(1).isInfoWindowShown());
		plus.performClick();
		plus.performClick(); // already at the last point
		// Progress stops at 2, the last index of three points.
		assertEquals(2, map.sliderSeekBar.getProgress());
		assertTrue(marker(2).isInfoWindowShown());
		minus.performClick();
		assertTrue(marker(1).isInfoWindowShown());
		// A drag by the user (a key press counts as one) focuses that point.
		map.sliderSeekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals("1 " + app.getString(R.string.of) + " 3", counter());
		assertTrue(marker(0).isInfoWindowShown());

		// A window of 3 days takes in the two-day-old fix, giving 4 points.
		BeaconUtils.getDefaultPreferences(app).edit().putString("breadcrumbsDays", "3").commit();
		start(ann, true, false);
		TestSupport.idleUntil(() -> map.points.size() == 4);
	}

	@Test
	public void withoutProTheTrailIsTheSampleInAList() throws Exception {
		// Without pro the requested id is replaced by "1", the sample trail of 5 points. No
		// location request is sent.
		start("7", true, true);
		TestSupport.idleUntil(() -> map.points.size() == 5);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sample_text).getVisibility());
		assertEquals("1", map.allowedUsersId);
		assertFalse(server.requests().toString().contains("GetLoc"));
		assertEquals(View.VISIBLE, map.pointList.getVisibility());
		View row = map.pointAdapter.getView(0, null, map.pointList);
		String lat = app.getString(R.string.Lat) + ": 48.85837";
		// The row's bottom text starts with the localized label and the first sample latitude.
		assertTrue(((TextView) row.findViewById(R.id.bottomtext)).getText().toString().startsWith(lat));

		// Picking a row hides the list and focuses that point on both the marker and the slider.
		map.pointList.performItemClick(null, 3, 3);
		assertEquals(View.GONE, map.pointList.getVisibility());
		assertTrue(marker(3).isInfoWindowShown());
		assertEquals(3, map.sliderSeekBar.getProgress());
		// The first Back only brings the list back. The second one closes the screen.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, map.pointList.getVisibility());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	/** Sightings hours apart all stay, also when they come oldest first. */
	@Test
	public void aTrailGivenOldestFirstKeepsEachSighting() {
		// The dates are two hours apart and added oldest first.
		BeaconTrail trail = new BeaconTrail(0, "Ann", "ann@example.com", "");
		trail.addSighting("52.50", "13.30", "40", "2014-06-01 10:00:00");
		trail.addSighting("52.51", "13.35", "20", "2014-06-01 12:00:00");
		trail.addSighting("52.52", "13.40", "30", "2014-06-01 14:00:00");
		assertEquals(3, trail.getSightings().size());
	}

	@Test
	public void networkFailureOffersRetry() throws Exception {
		buyPro();
		// No request is answered while offline.
		server.setOffline(true);
		start("", false, false);
		AlertDialog dialog = awaitDialog();
		assertEquals(app.getString(R.string.msg_ntwrk), message(dialog));
		int tries = 0;
		for (String request : server.requests())
			tries += request.contains("action=GetLoc") ? 1 : 0;
		// The map tries the location load three times before it shows the network dialog.
		assertEquals(3, tries);

		server.setOffline(false);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for a dialog other than the network one, since the retry replaces it.
		TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
		// Loaded now, but nobody has allowed me yet: a notice, and no slider over an empty list.
		assertEquals(app.getString(R.string.mp_vw_dlg_bdy), message((AlertDialog) ShadowDialog.getLatestDialog()));
		assertEquals(View.GONE, map.sliderHolder.getVisibility());
		assertNotNull(map.map);
	}
}
