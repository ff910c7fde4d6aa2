package com.fenrinix.beacon;

import static com.fenrinix.beacon.TestSupport.click;
import static com.fenrinix.beacon.TestSupport.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrinix.beacon.d.sync.FeedLoader;
import com.fenrinix.beacon.dataobjects.AppConfig;
import com.fenrinix.beacon.gcm.GcmRegistry;
import com.fenrinix.beacon.inappbillingV3.utils.BillingHelper;
import com.fenrinix.beacon.stub.BackEnd;
import com.fenrinix.beacon.util.BeaconUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Tests of the pro subscription: the settings row, the subscribe screen, and how a purchase is
 * verified.
 */
@RunWith(RobolectricTestRunner.class)
public class ProFeaturesTest extends AppTestBase {

	private static final String ME = "me@example.com";
	private BackEnd server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		// My account is keyed by this device's id and its registration id.
		server.addAccount(BeaconUtils.getDeviceId(app), GcmRegistry.getRegistrationId(app), ME, "Me", "Pixel");
		BeaconUtils.getDefaultPreferences(app).edit().putString("emailPref", ME).commit();
	}

	/** Opens the subscribe screen from the settings' pro-features row; its subscription check starts. */
	private static ActivitySubscribeProFeatures subscribeScreen() throws Exception {
		SettingsFragment f = settings();
		click(f, "prefProFeatures");
		Intent intent = shadowOf(f.getActivity()).getNextStartedActivity();
		assertEquals(ActivitySubscribeProFeatures.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ActivitySubscribeProFeatures.class, intent).setup().get();
	}

	private static ActivityMap breadcrumbs(String allowedUsersId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMap.class)
				.putExtra("AllowedUsersID", allowedUsersId).putExtra("IsBreadcrumbs", true);
		return Robolectric.buildActivity(ActivityMap.class, intent).setup().get();
	}

	private String proSummary() {
		return settings().findPreference("prefProFeatures").getSummary().toString();
	}

	@Test
	public void withoutAPurchaseProStaysOffAndBuyingAnswersUnpaid() throws Exception {
		// Without a purchase, the row reads "trial expired", with the last sync time in place of
		// %time%.
		assertTrue(proSummary().startsWith(app.getString(R.string.trial_period_expired).replace("%time%", AppConfig.getLastSync())));
		ActivitySubscribeProFeatures a = subscribeScreen();
		assertTrue(((TextView) a.findViewById(R.id.pro_features_text)).getText().toString().startsWith("Pro features"));
		// Status 2 is recorded when the check finds no purchase.
		TestSupport.idleUntil(() -> TestSupport.subscriptionStatuses().contains(2));

		a.findViewById(R.id.btn_subscribe).performClick();
		TestSupport.idle();
		assertEquals(0, AppConfig.getState());
		// Buying records nothing on the server and leaves the state at 0, so the trail stays the
		// sample.
		assertEquals(0, server.purchases().size());
		assertEquals(View.VISIBLE, breadcrumbs("7").findViewById(R.id.sample_text).getVisibility());
	}

	@Test
	public void verifiedPurchaseTurnsProOnAndTheScreensFollow() throws Exception {
		server.addAccount("bob-device", "bob-token-123456", "bob@example.com", "Bob", "Pixel");
		BackEnd.Link link = server.allow(ME, "bob@example.com");
		// A pro purchase exists, and the server accepts it, so the check ends in status 1.
		BillingHelper.addPurchase("beacon_pro_monthly", "{\"productId\":\"beacon_pro_monthly\"}", "signature");
		server.acceptPurchases(ME);
		subscribeScreen();
		TestSupport.idleUntil(() -> TestSupport.subscriptionStatuses().contains(1));
		assertEquals(1, AppConfig.getState());
		assertTrue(server.account(ME).isPro());
		assertFalse(AppConfig.getLastSync().isEmpty());

		// activate() sets the state only, so the settings read it as a running trial until its end.
		assertTrue(proSummary().startsWith(app.getString(R.string.trial_period_will_expire).replace("%time%", AppConfig.getLastSync())));
		// The next config load reports the paid subscription (active="1"): the row shows its end and opens the store.
		FeedLoader config = new FeedLoader();
		// The device id and edition are in the query. The stub answers with the paid config.
		config.setUrl("https://tracker.example/fleet/api.php?action=GetXMLConfig&isu=" + BeaconUtils.getDeviceId(app) + "&v=1.2&AppEdition=1");
		assertTrue(config.load(app));
		SettingsFragment f = settings();
		assertEquals(app.getString(R.string.pro_features_expires).replace("%time%", AppConfig.getLastSync()),
				f.findPreference("prefProFeatures").getSummary());
		click(f, "prefProFeatures");
		// Once paid, the row opens the store page of this package.
		assertEquals("market://details?id=" + app.getPackageName(),
				shadowOf(f.getActivity()).getNextStartedActivity().getDataString());

		ActivityMap map = breadcrumbs(String.valueOf(link.id));
		assertEquals(View.GONE, map.findViewById(R.id.sample_text).getVisibility());
		// With pro on, the trail is requested for the real link id, not the sample.
		TestSupport.idleUntil(() -> String.valueOf(server.requests()).contains("Breadcrumbs=1&AllowedUsersID=" + link.id));
	}

	@Test
	public void refusedVerificationLeavesProOff() throws Exception {
		// This purchase is not accepted on the server, so verification is asked for and refused
		// (status 4).
		BillingHelper.addPurchase("beacon_pro_monthly", "{\"productId\":\"beacon_pro_monthly\"}", "signature");
		subscribeScreen();
		TestSupport.idleUntil(() -> TestSupport.subscriptionStatuses().contains(4));
		assertEquals(0, AppConfig.getState());
		assertFalse(server.account(ME).isPro());
		assertTrue(String.valueOf(server.requests()).contains("action=inapppurchase"));
	}
}
