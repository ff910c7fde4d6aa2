package com.fenrinix.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrinix.beacon.dataobjects.ContactLocateMe;
import com.fenrinix.beacon.gcm.GcmRegistry;
import com.fenrinix.beacon.stub.BackEnd;
import com.fenrinix.beacon.util.BeaconUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Locate Me list and contact photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocateMeTest extends AppTestBase {

	/**
	 * Native graphics (set on the class) gives bitmaps real pixels, so jpeg() and isRed() work
	 * with real colours.
	 */
	BackEnd server;
	Context ctx;
	ActivityController<ActivityLocateMe> controller;
	ActivityLocateMe activity;
	ListView list;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		ctx = RuntimeEnvironment.getApplication();
		// Contact photos are switched on, so each row's icon opens the photo options.
		BeaconUtils.getDefaultPreferences(ctx).edit().putString("PushToken", "token-me-123456")
				.putString("emailPref", "me@home.example").putBoolean("checkboxPrefUseContactPhotos", true).commit();
		// The account's token is the app's own registration id, so the server and the device agree
		// on it.
		server.addAccount(BeaconUtils.getDeviceId(ctx), GcmRegistry.getRegistrationId(ctx), "me@home.example", "Me", "Pixel");
	}

	private void open() throws Exception {
		controller = Robolectric.buildActivity(ActivityLocateMe.class).setup();
		activity = controller.get();
		list = (ListView) activity.findViewById(R.id.myListView);
		// The list loads asynchronously. A count above 0 also matches the placeholder row.
		TestSupport.idleUntil(() -> list.getAdapter().getCount() > 0);
	}

	private ContactLocateMe row(int i) {
		return (ContactLocateMe) list.getAdapter().getItem(i);
	}

	/**
	 * Dialog fragments are found by tag. Retry dialogs use "1" (failed load) or "2" (failed add);
	 * the others use their text.
	 */
	private AlertDialog dialog(String tag) throws Exception {
		TestSupport.idleUntil(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
		return (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	@Test
	public void theListComesFromTheServerAndARowTapDescribesTheContact() throws Exception {
		server.addAccount("isu-ann", "token-ann-123456", "ann@home.example", "Ann", "iPhone");
		// Ann may locate me, so Ann appears in my Locate Me list.
		server.allow("ann@home.example", "me@home.example");
		open();
		assertEquals("ann@home.example", row(0).getEmail());
		View view = list.getAdapter().getView(0, null, list);
		assertEquals("ann@home.example", ((TextView) view.findViewById(R.id.bottomtext)).getText().toString());
		// The load step's centre progress bar is gone once the list is in.
		assertEquals(View.GONE, activity.findViewById(R.id.progress_bar_center_of_screen).getVisibility());

		list.performItemClick(view, 0, 0);
		TestSupport.idle();
		String text = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(text, text.contains("Ann") && text.contains(BeaconUtils.describeDevice("iPhone")));
	}

	@Test
	public void addedFromThePlaceholderAndDeletedFromTheContextMenu() throws Exception {
		open();
		// An empty list shows one placeholder row with this action; tapping it starts the add
		// screen.
		assertEquals("Single Adapter Item", row(0).getAction());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
		assertTrue(add.intent.getBooleanExtra("IsLocateMe", false));
		// Going offline before the result makes the add request fail, giving retry dialog "2".
		server.setOffline(true);
		shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK,
				new Intent().putExtra("Name", "Bob").putExtra("Email", "bob@home.example"));
		AlertDialog retry = dialog("2");
		server.setOffline(false);
		retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// The success dialog is tagged with its full message, built from the added address.
		dialog(activity.getString(R.string.loc_me_msg4) + "bob@home.example" + activity.getString(R.string.loc_me_msg5));
		assertTrue(server.link("bob@home.example", "me@home.example").allowed);
		TestSupport.idleUntil(() -> "bob@home.example".equals(row(0).getEmail()));

		final View rowView = list.getAdapter().getView(0, null, list);
		// RoboMenuItem carries no menu info, so the override supplies row 0 as the context-menu
		// target.
		activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.delete) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(rowView, 0, 0);
			}
		});
		// With its only contact deleted, the list falls back to the placeholder row.
		TestSupport.idleUntil(() -> "Single Adapter Item".equals(row(0).getAction()));
		assertNull(server.link("bob@home.example", "me@home.example"));
	}

	@Test
	public void aFailedLoadOffersRetry() throws Exception {
		server.allow("ann@home.example", "me@home.example");
		server.setOffline(true);
		activity = Robolectric.buildActivity(ActivityLocateMe.class).setup().get();
		list = (ListView) activity.findViewById(R.id.myListView);
		AlertDialog retry = dialog("1");
		assertEquals(0, list.getAdapter().getCount());

		server.setOffline(false);
		retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("ann@home.example", row(0).getEmail());
	}

	private static File jpeg(File file) throws Exception {
		// A 300x300 solid red JPEG at quality 90. JPEG loss shifts the colour slightly, which
		// isRed's thresholds allow for.
		Bitmap red = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		red.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	private ImageView icon() {
		return (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.icon);
	}

	private static boolean isRed(ImageView icon) {
		Bitmap b = ((BitmapDrawable) icon.getDrawable()).getBitmap();
		int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		// A red channel above 200 and a green channel below 60 counts as red after compression.
		return Color.red(c) > 200 && Color.green(c) < 60;
	}

	/** The descriptors this process holds open on the file. */
	private static int openHandles(File file) throws Exception {
		int n = 0;
		for (File fd : new File("/proc/self/fd").listFiles())
			n += file.getCanonicalPath().equals(fd.getCanonicalPath()) ? 1 : 0;
		return n;
	}

	/** The live threads that load contact photos. */
	private static Set<Thread> photoThreads() {
		Set<Thread> threads = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().endsWith("ContactPhotoLoader$ImageLoaderThread"))
				threads.add(t);
		return threads;
	}

	private void choosePhotoOption(int item) throws Exception {
		icon().performClick();
		// Item 1 picks from the gallery and item 2 removes the photo, as the tests use them.
		shadowOf(dialog("Choose how to set up image")).clickOnItem(item);
	}

	@Test
	public void aGalleryPhotoWithNoCropAppIsSavedShownAndRemoved() throws Exception {
		server.allow("ann@home.example", "me@home.example");
		Set<Thread> before = photoThreads();
		open();

		choosePhotoOption(1);
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File picked = jpeg(new File(ctx.getCacheDir(), "picked.jpg"));
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		// The contact's photo file: address plus ".1.jpg".
		File saved = new File(ctx.getCacheDir(), "ann@home.example.1.jpg");
		TestSupport.idleUntil(() -> saved.exists());
		final ImageView shown = icon();
		TestSupport.idleUntil(() -> isRed(shown));
		// No descriptor on the saved photo stays open once it is shown.
		assertEquals(0, openHandles(saved));

		choosePhotoOption(2);
		assertFalse(saved.exists());
		final ImageView after = icon();
		TestSupport.idle();
		assertNotNull(after.getDrawable());
		// After removal the icon still has a drawable, but not the red photo.
		assertFalse(isRed(after));
		// The screen's photo loader ends with it.
		controller.pause().stop().destroy();
		// Every photo thread alive now existed before open(); the ones the screen started are
		// gone.
		TestSupport.idleUntil(() -> before.containsAll(photoThreads()));
	}

	@Test
	public void aPictureThatCannotBeReadIsReportedNotProcessed() throws Exception {
		server.allow("ann@home.example", "me@home.example");
		open();
		String notProcessed = activity.getString(R.string.Img_not_prcs);
		File saved = new File(ctx.getCacheDir(), "ann@home.example.1.jpg");
		LocateMeFragment fragment = (LocateMeFragment) activity.getFragmentManager().findFragmentById(R.id.locate_me_fragment_container);
		// The file the camera is told to write into.
		File temp = new File(fragment.pictureHandler.getTempUri().getPath());

		// The camera (the host's part) wrote something that is no picture.
		FileOutputStream out = new FileOutputStream(temp);
		out.write("no picture".getBytes());
		out.close();
		// The camera's picture arrives through the temp file, so the result carries no data.
		fragment.onActivityResult(LocateMeFragment.CAMERA, Activity.RESULT_OK, null);
		dialog(notProcessed).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();

		// The gallery's file can't be read, and an older temp picture is not used in its place.
		jpeg(temp);
		choosePhotoOption(1);
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(ctx.getCacheDir(), "gone.jpg"))));
		dialog(notProcessed);
		assertFalse(saved.exists());
	}

	@Test
	public void aCropAppCropsIntoTheContactsPhotoFile() throws Exception {
		server.allow("ann@home.example", "me@home.example");
		// One app registered for the crop action on images, so the crop intent goes straight to
		// it. With two, a chooser asks (see MainScreenTest).
		ResolveInfo cropper = new ResolveInfo();
		cropper.activityInfo = new ActivityInfo();
		cropper.activityInfo.packageName = "com.example.crop";
		cropper.activityInfo.name = "com.example.crop.Crop";
		cropper.activityInfo.applicationInfo = ctx.getApplicationInfo();
		shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.android.camera.action.CROP").setType("image/*"), cropper);
		open();

		choosePhotoOption(1);
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		File picked = jpeg(new File(ctx.getCacheDir(), "picked.jpg"));
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.example.crop.Crop", crop.intent.getComponent().getClassName());
		// The crop output extra points at the contact's photo file. The test writes the JPEG
		// there, standing in for the crop app.
		File saved = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
		assertEquals("ann@home.example.1.jpg", saved.getName());
		jpeg(saved);
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		final ImageView shown = icon();
		TestSupport.idleUntil(() -> isRed(shown));
	}
}
