package com.fenrinix.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each help page from the screen that opens it, and the help screen's links. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest extends AppTestBase {

	/**
	 * The stub server runs before any screen here starts.
	 */
	@Before
	public void startServer() throws Exception {
		TestSupport.server();
	}

	/** Clicks the screen's help item and opens the help page it asks for; returns that page. */
	private static ActivityHelp openHelp(Activity screen, int helpFor) throws Exception {
		// Let pending work finish before the menu is clicked.
		TestSupport.idle();
		assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_help));
		Intent intent = shadowOf(screen).getNextStartedActivity();
		// Other screens the activity started earlier sit ahead of the help intent in the queue;
		// skip them in order.
		while (!ActivityHelp.class.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(screen).getNextStartedActivity();
		}
		// HelpFor picks the page: 1 to 5, one per screen, as the test below shows.
		assertEquals(helpFor, intent.getIntExtra("HelpFor", 0));
		return Robolectric.buildActivity(ActivityHelp.class, intent).setup().get();
	}

	private static CharSequence content(Activity help) {
		return ((TextView) help.findViewById(R.id.content)).getText();
	}

	/** The page starts with the heading, drawn in the heading style. */
	private static void assertHeading(Activity help, int headingRes) {
		Spanned text = (Spanned) content(help);
		String heading = help.getString(headingRes);
		assertTrue(text.toString(), text.toString().startsWith(heading));
		// Spans covering the first character. Only the first one is checked, by comparing its text
		// size with the heading style's.
		TextAppearanceSpan[] spans = text.getSpans(0, 1, TextAppearanceSpan.class);
		assertEquals(new TextAppearanceSpan(help, R.style.HelpScreenHeadings).getTextSize(), spans[0].getTextSize());
	}

	@Test
	public void everyPageOpensFromItsScreenWithItsHeading() throws Exception {
		ActivityHelp help = openHelp(Robolectric.buildActivity(ActivityBeacon.class).setup().get(), 1);
		assertHeading(help, R.string.dlg_help_locateothers_usrs);
		assertEquals(View.VISIBLE, help.findViewById(R.id.tutorial_track_via_web).getVisibility());

		help = openHelp(Robolectric.buildActivity(ActivityLocateMe.class).setup().get(), 2);
		assertHeading(help, R.string.allowed_to_track_me);
		// The format arguments are filled in.
		assertTrue(content(help).toString().contains(help.getString(R.string.allowed_to_track_me) + " list"));

		help = openHelp(Robolectric.buildActivity(ActivitySettings.class).setup().get(), 3);
		assertHeading(help, R.string.dlg_help_settings_ntwrk);
		assertEquals(View.GONE, help.findViewById(R.id.heading_pic_tut).getVisibility());

		// The map screen is opened with a contact id.
		Intent map = new Intent().putExtra("AllowedUsersID", "1");
		help = openHelp(Robolectric.buildActivity(ActivityMap.class, map).setup().get(), 4);
		assertHeading(help, R.string.dlg_help_map_accuracy);

		help = openHelp(Robolectric.buildActivity(ActivitySubscribeProFeatures.class).setup().get(), 5);
		// Page 5 has no heading resource to check; its text starts with a fixed phrase.
		assertTrue(content(help).toString().startsWith("Pro features"));
		assertEquals(View.GONE, help.findViewById(R.id.dialog_help_faq_text).getVisibility());
		assertEquals(View.GONE, help.findViewById(R.id.contact_explanation_text).getVisibility());
	}

	private static String clickedAddress(Activity activity, View link) {
		assertTrue(link.performClick());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void linksOpenTheBrowserWithTheirAddresses() throws Exception {
		// Page 2 shows all three tutorial links.
		Intent intent = new Intent().putExtra("HelpFor", 2);
		ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class, intent).setup().get();
		// The query carries the app and OS versions. The OS value depends on the runtime, so only
		// the prefix up to "OSver=" is compared.
		String query = "?v=1.2&OSver=";
		String base = "http://app.service.example/fleet/app-redirects/help-dialog-";
		assertTrue(clickedAddress(help, help.findViewById(R.id.tutorial_track_via_phone)).startsWith(base + "track-via-phone.php" + query));
		assertTrue(clickedAddress(help, help.findViewById(R.id.tutorial_track_via_web)).startsWith(base + "track-via-web.php" + query));
		assertTrue(clickedAddress(help, help.findViewById(R.id.dialog_help_faq_text)).startsWith(base + "faq.php" + query));

		assertTrue(shadowOf(help).clickMenuItem(R.id.menu_www));
		// The www menu item uses a different host from the in-page links.
		assertTrue(shadowOf(help).getNextStartedActivity().getDataString()
				.startsWith("http://help.example/fleet/app-redirects/help-dialog-locate-me-www.php" + query));
	}
}
