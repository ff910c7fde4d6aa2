package com.fenrinix.beacon;

import static com.fenrinix.beacon.TestSupport.dialog;
import static com.fenrinix.beacon.TestSupport.showing;
import static com.fenrinix.beacon.TestSupport.started;
import static com.fenrinix.beacon.TestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrinix.beacon.dataobjects.ContactLocateMe;
import com.fenrinix.beacon.dataobjects.ContactLocateOthers;
import com.fenrinix.beacon.gcm.GcmRegistry;
import com.fenrinix.beacon.stub.BackEnd;
import com.fenrinix.beacon.util.BeaconUtils;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** Adding a person to the Locate Others list or to the Locate Me list. */
@RunWith(RobolectricTestRunner.class)
public class AddContactTest extends AppTestBase {

	static final String ME = "me@example.com";
	/**
	 * The tag under which the add screen shows the dialog for a user the server does not know.
	 */
	static final String NOT_FOUND = "DialogFragmentAddContactSendInvintationEmailOrCancel";
	BackEnd server;
	Application app;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		// Every test starts signed in as ME. Without emailPref, registration stops at Status 5.
		BeaconUtils.getDefaultPreferences(app).edit().putString("emailPref", ME).putString("userPref", "Me").commit();
	}

	/** The add screen as the Locate Others list opens it (request 5). */
	ActivityAddContact open(ArrayList<ContactLocateOthers> list) {
		// The current list goes along so the add screen can reject duplicates.
		Intent intent = new Intent(app, ActivityAddContact.class).putParcelableArrayListExtra("TheContactsList", list);
		return Robolectric.buildActivity(ActivityAddContact.class, intent).setup().get();
	}

	static AddContactFragment form(Activity a) {
		return (AddContactFragment) a.getFragmentManager().findFragmentById(R.id.add_contact_fragment_container);
	}

	static void done(Activity a, String name, String email) throws Exception {
		form(a).nameEdit.setText(name);
		form(a).emailEdit.setText(email);
		// Done lives in the action bar's custom view, not in a menu item.
		a.getActionBar().getCustomView().findViewById(R.id.actionbar_done).performClick();
		TestSupport.idle();
	}

	static void assertResult(Activity a, int code, String name, String email) throws Exception {
		// The result is set only after the server check, so the test waits for finish.
		TestSupport.idleUntil(() -> a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		// -2 tells a missing extra apart from the codes used here (0, 200, 404).
		assertEquals(code, result.getIntExtra("UserExistsOnServer", -2));
		assertEquals(name, result.getStringExtra("Name"));
		assertEquals(email, result.getStringExtra("Email"));
	}

	int checks() {
		int n = 0;
		for (String request : server.requests())
			if (request.contains("action=checkuser&"))
				n++;
		return n;
	}

	@Test
	public void knownUserIsCheckedAddedAsPendingRowAndAsked() throws Exception {
		server.addAccount(BeaconUtils.getDeviceId(app), "", ME, "Me", "Pixel 8");
		server.addAccount("isu-ann", "token-ann-0123456789", "ann@example.com", "Ann", "Pixel 7");
		// Real registration against the stub. A stored uploaded token means the server accepted
		// it.
		GcmRegistry.register(app);
		TestSupport.idleUntil(() -> BeaconUtils.getGcmRegistrationId(app).length() > 15);
		// The list was downloaded once (licence gate); now the server is away and the cached list shows.
		ActivityController<ActivityBeacon> first = Robolectric.buildActivity(ActivityBeacon.class).setup();
		waitFor(first.get(), "Buy Now");
		first.pause().stop().destroy();
		// Offline on the second start, so the cached list is shown. The server is back before the
		// dialog closes, so the add flow can reach it.
		server.setOffline(true);
		ActivityBeacon main = Robolectric.buildActivity(ActivityBeacon.class).setup().get();
		waitFor(main, "Refresh Data Failed");
		server.setOffline(false);
		((AlertDialog) dialog(main, "Refresh Data Failed").getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		LocateOthersFragment list = (LocateOthersFragment) main.getFragmentManager().findFragmentById(R.id.locate_others_fragment_container);
		list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
		Intent request = started(main);

		ActivityAddContact add = Robolectric.buildActivity(ActivityAddContact.class, request).setup().get();
		done(add, "Ann", "ann@example.com");
		assertResult(add, 200, "Ann", "ann@example.com");
		// One Done causes exactly one check.
		assertEquals(1, checks());

		shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		// The new row is appended last, with the name in the phone field and notification off.
		ContactLocateOthers row = list.contacts.get(list.contacts.size() - 1);
		assertEquals("Ann", row.getPhone());
		assertFalse(row.isNotify());
		waitFor(main, main.getString(R.string.loc_oth_dlg_req_snt_bdy1));
		assertTrue(server.link(ME, "ann@example.com").requested);
	}

	@Test
	public void unknownUserIsOfferedAnInvitation() throws Exception {
		ActivityAddContact a = open(new ArrayList<ContactLocateOthers>());
		done(a, "Dan", "dan@example.com");
		waitFor(a, NOT_FOUND);
		TextView text = (TextView) dialog(a, NOT_FOUND).getView().findViewById(R.id.dialog_user_does_not_exist_text);
		// The message starts with the typed e-mail followed by the body text.
		assertTrue(text.getText().toString().startsWith("dan@example.com" + a.getString(R.string.loc_oth_dlg_nousr_bdy1)));
		// Select someone else: the dialog goes, the form stays.
		dialog(a, NOT_FOUND).getView().findViewById(R.id.btn_select_different).performClick();
		TestSupport.idle();
		assertFalse(showing(a, NOT_FOUND));
		assertFalse(a.isFinishing());

		// A second Done checks again, and the dialog returns.
		done(a, "Dan", "dan@example.com");
		waitFor(a, NOT_FOUND);
		dialog(a, NOT_FOUND).getView().findViewById(R.id.btn_send_invitation).performClick();
		// 404 tells the caller to send an invitation.
		assertResult(a, 404, "Dan", "dan@example.com");
	}

	@Test
	public void emptyFieldDuplicateAndNetworkFailureAreReported() throws Exception {
		ContactLocateOthers ann = new ContactLocateOthers();
		ann.setPhone("Ann");
		// Mixed case on purpose: the lower-case entry below still counts as a duplicate.
		ann.setAddress("Ann@Example.com");
		ArrayList<ContactLocateOthers> list = new ArrayList<ContactLocateOthers>();
		list.add(ann);
		ActivityAddContact a = open(list);

		done(a, "", "dan@example.com");
		assertTrue(showing(a, a.getString(R.string.Data_missing)));
		String duplicate = "ann@example.com" + a.getString(R.string.add_cnt_dupl);
		done(a, "Ann", "ann@example.com");
		assertTrue(showing(a, duplicate));
		// Neither the empty field nor the duplicate reached the server.
		assertEquals(0, checks());

		server.setOffline(true);
		done(a, "Dan", "dan@example.com");
		waitFor(a, a.getString(R.string.msg_ntwrk));
		assertFalse(a.isFinishing());
		// Offline, the check is still sent and counted; it fails, and the form stays open.
		assertEquals(1, checks());
	}

	/** The phone's contacts: 1 Eve (one e-mail), 2 Fay (two e-mails), 3 Gil (none). */
	public static final class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Email.CONTENT_URI.toString())) {
				MatrixCursor emails = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Email.DATA});
				if (selection.endsWith("= 1")) {
					emails.addRow(new Object[] {"eve@example.com"});
				} else if (selection.endsWith("= 2")) {
					emails.addRow(new Object[] {"fay@home.example"});
					emails.addRow(new Object[] {"fay@work.example"});
				}
				return emails;
			}
			MatrixCursor contact = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
			// Index 0 is a filler, so contact ids run from 1 to 3; any other id throws.
			contact.addRow(new Object[] {uri.getLastPathSegment(), new String[] {"", "Eve", "Fay", "Gil"}[Integer.parseInt(uri.getLastPathSegment())]});
			return contact;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	Intent pick(ActivityAddContact a, int id) throws Exception {
		a.findViewById(R.id.btn_pick_contact).performClick();
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id))));
		TestSupport.idle();
		return picker;
	}

	@Test
	public void pickedContactFillsTheFormOrAsksWhichEmail() throws Exception {
		// Registered under the contacts authority, so the picked URI resolves to this stub.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ActivityAddContact a = open(new ArrayList<ContactLocateOthers>());
		pick(a, 1);
		assertEquals("Eve", form(a).nameEdit.getText().toString());
		assertEquals("eve@example.com", form(a).emailEdit.getText().toString());

		pick(a, 2);
		assertTrue(showing(a, "Choose an email"));
		AlertDialog choice = (AlertDialog) dialog(a, "Choose an email").getDialog();
		ListView items = choice.getListView();
		assertEquals(2, items.getCount());
		shadowOf(items).performItemClick(1);
		choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals("Fay", form(a).nameEdit.getText().toString());
		assertEquals("fay@work.example", form(a).emailEdit.getText().toString());

		pick(a, 3);
		assertEquals("Gil", form(a).nameEdit.getText().toString());
		// A contact without an e-mail also clears the previously filled address.
		assertEquals("", form(a).emailEdit.getText().toString());
	}

	@Test
	public void locateMePersonIsAddedWithoutCheckAndRowShows() throws Exception {
		server.addAccount(BeaconUtils.getDeviceId(app), "token-me-0123456789", ME, "Me", "Pixel 8");
		ActivityLocateMe screen = Robolectric.buildActivity(ActivityLocateMe.class).setup().get();
		ListView rows = (ListView) screen.findViewById(R.id.myListView);
		// The list starts with one row; tapping it opens the add screen with IsLocateMe.
		TestSupport.idleUntil(() -> rows.getAdapter().getCount() == 1);
		shadowOf(rows).performItemClick(0);
		Intent request = started(screen);
		assertTrue(request.getBooleanExtra("IsLocateMe", false));

		ActivityAddContact add = Robolectric.buildActivity(ActivityAddContact.class, request).setup().get();
		done(add, "Gus", "gus@example.com");
		// Code 0: Locate Me additions skip the server check.
		assertResult(add, 0, "Gus", "gus@example.com");
		assertEquals(0, checks());

		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		// The link runs from the added person to ME, and it is marked allowed.
		TestSupport.idleUntil(() -> server.link("gus@example.com", ME) != null);
		assertTrue(server.link("gus@example.com", ME).allowed);
		// After the refresh, Gus is still the only row.
		TestSupport.idleUntil(() -> rows.getAdapter().getCount() == 1 && "Gus".equals(
				((ContactLocateMe) rows.getAdapter().getItem(0)).getName()));
	}
}
