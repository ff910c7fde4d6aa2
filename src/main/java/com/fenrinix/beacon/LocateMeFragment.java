/*
 * Shows the user's locate-me contacts and lets the user add and delete them and set their photos.
 * Network work runs on new threads through ConfigFetchTask, RegisterUserTask and DeleteUserTask,
 * which post results to handler as messages 1, 2 and 3. The contacts list is shared with
 * LocateMeAdapter and saved in the instance state. Photo work goes through PhotoCapture, from the
 * camera or gallery to a crop app chosen here or in CropAppChooserDialog, and each step comes back
 * through onActivityResult under the request codes below. Progress is reported to the host
 * activity through FragmentLocateMeListener.
 */
package com.fenrinix.beacon;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrinix.beacon.adapter.LocateMeAdapter;
import com.fenrinix.beacon.dataobjects.AppConfig;
import com.fenrinix.beacon.dataobjects.ContactLocateMe;
import com.fenrinix.beacon.util.BeaconUtils;
import com.fenrinix.beacon.util.MessageDialogFragment;
import com.fenrinix.beacon.util.PhotoCapture;

import java.util.ArrayList;
import java.util.List;

public final class LocateMeFragment extends Fragment {

	// Activity request codes
	static final int ADD_CONTACT = 1;
	static final int FETCH_IMAGE = 2;
	/**
	 * CROP_FILE is also passed directly to onActivityResult when no crop app exists or the chooser
	 * is cancelled.
	 */
	static final int CROP_FILE = 3;
	static final int CAMERA = 4;

	/**
	 * One HTTP client shared by the register and delete tasks, which call setUrl and then
	 * fetchStatus on it from their own threads.
	 */
	HttpRequest serverClient = new HttpRequest();

	/**
	 * Raw list of ContactLocateMe objects. The adapter is built on this same instance, so it is
	 * changed in place and followed by notifyDataSetChanged.
	 */
	ArrayList contacts = new ArrayList();
	private ListView listView;
	LocateMeAdapter adapter;
	LocateMeMessageHandler handler = new LocateMeMessageHandler(this);
	/**
	 * Email and photo key of the contact whose picture is being taken; they are saved in
	 * onSaveInstanceState so PhotoCapture can be given them again after recreation.
	 */
	private String contactImageEmail = "";
	private String contactImageTag = "";
	PhotoCapture pictureHandler;
	/**
	 * Created once per fragment, registered in onCreateView and unregistered in onDestroyView.
	 */
	private final BroadcastReceiver redrawReceiver = new RedrawReceiver(this);

	/**
	 * The host activity, set in onAttach.
	 */
	FragmentLocateMeListener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The exception is rethrown with a clearer message, so attaching to an activity without
		// the callbacks fails at once rather than at the first logStep.
		try {
			listener = (FragmentLocateMeListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement FragmentLocateMeListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		setHasOptionsMenu(true);

		View rootView = inflater.inflate(R.layout.fragment_locate_me,
				container, false);

		listView = (ListView) rootView.findViewById(R.id.myListView);
		// The adapter must exist before onActivityCreated, which notifies it after restoring the
		// saved list.
		adapter = new LocateMeAdapter(getActivity(), contacts);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListItemClickListener(this));
		// A long press on a row then calls onCreateContextMenu with this list view.
		registerForContextMenu(listView);

		// Register for list redraw broadcasts
		getActivity().registerReceiver(
				redrawReceiver,
				new IntentFilter("com.fenrinix.beacon.REDRAW_LIST"));

		// The receiver registered above is unregistered in onDestroyView, so each new view
		// registers it once.
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A fresh PhotoCapture is made each time the activity is created; the saved names are put
		// back into it below.
		pictureHandler = new PhotoCapture(this);

		// Restore any non-view state
		if (savedInstanceState != null) {
			// Grab image names
			contactImageEmail = savedInstanceState
					.getString("ContactImageEmail");
			contactImageTag = savedInstanceState.getString("ContactImageTag");
			// getString returns null for a missing key, so names are restored only when both were
			// found.
			if (contactImageEmail != null && contactImageTag != null) {
				pictureHandler.setNames(contactImageEmail, contactImageTag);
			}
			final ArrayList parcelables = savedInstanceState
					.getParcelableArrayList("TheContactsList");
			// Appends the saved entries to contacts; onSaveInstanceState writes this key every
			// time.
			contacts.addAll(parcelables);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reloads from the server on every resume, including the first, so the list is refreshed after
	 * returning from the contact or photo activities.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Check if any new data are available
		loadContacts();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Stop receiving redraw broadcasts
		getActivity().unregisterReceiver(redrawReceiver);
		// Also stops the adapter's image loader thread, since the adapter was created with this
		// view.
		adapter.imageLoader.stopThread();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Save the current list
		outState.putParcelableArrayList("TheContactsList", contacts);
		// Save image names
		outState.putString("ContactImageEmail", contactImageEmail);
		outState.putString("ContactImageTag", contactImageTag);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.menu_fragment_locate_me, menu);
		super.onCreateOptionsMenu(menu, menuInflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success = false;

		switch (item.getItemId()) {
		case R.id.menu_add:
			// The add item opens the contact picker only in debug mode, but it is reported as
			// handled either way, so the activity never receives it.
			if (AppConfig.SINGLETON.isDebugMode()) {
				final Intent intent = new Intent(getActivity(),
						ActivityAddContact.class);
				intent.putParcelableArrayListExtra(
						"TheContactsList",
						new ArrayList());
				intent.putExtra("IsLocateMe", true);
				startActivityForResult(intent, ADD_CONTACT);
			}
			success = true;
			break;
		default:
			success = super.onOptionsItemSelected(item);
			break;
		}
		return success;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);

		MenuInflater menuInflater = getActivity().getMenuInflater();
		if (view.getId() == R.id.myListView) {
			final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// Rows with the "Single Adapter Item" action get no context menu, so delete can only
			// be chosen for other rows.
			if (((ContactLocateMe) contacts.get(info.position))
					.getAction()
					.equals("Single Adapter Item")) {
				return;
			}
			// The header is the contact's name and raw device value separated by blank_space.
			menu.setHeaderTitle(new StringBuilder().append(
					((ContactLocateMe) contacts.get(info.position)).getName()).append(
					getString(R.string.blank_space)).append(
					((ContactLocateMe) contacts.get(info.position)).getDevice()).toString());

			menuInflater.inflate(R.layout.context_menu_locate_me, menu);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean success = false;
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		switch (item.getItemId()) {
		case R.id.delete:
			// info.id is used as the list position, so this holds only while the adapter's item id
			// equals the position.
			deleteLocateMe(((ContactLocateMe) contacts.get((int) info.id)).getEmail(), (int) info.id);
			success = true;
			break;
		default:
			success = super.onContextItemSelected(item);
			break;
		}
		return success;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean cropFailed = false;
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ADD_CONTACT:
			if (resultCode == Activity.RESULT_OK) {
				final String name = data
						.getStringExtra("Name");
				final String email = data
						.getStringExtra("Email");
				// Register the contact
				if (name != null && email != null) {
					registerLocateMe(name, email);
				}
			}
			break;
		case CAMERA:
			listener.showStatus(1, "Get Picture From Camera");
			// On success the captured image goes to cropping; on any other result the pending
			// names are cleared and no crop starts.
			if (resultCode == Activity.RESULT_OK) {
				listener.logStep(1, "Crop Image");

				startCropActivity();
			} else {
				// No image to crop
				pictureHandler.setNames("", "");
			}
			break;
		case CROP_FILE:
			listener.showStatus(1, "Crop Image");
			// Only a successful crop that left a cached image updates the row, by evicting the
			// adapter's photo for the caption before redrawing.
			if (resultCode == Activity.RESULT_OK
					&& pictureHandler.hasCachedImage()) {
				adapter.evictPhoto(pictureHandler.getCaption());
				adapter.notifyDataSetChanged();
			} else if (resultCode != Activity.RESULT_CANCELED) {
				cropFailed = true;
			}
			// Names and the temporary file are cleared on every outcome, so each crop ends the
			// photo flow.
			pictureHandler.setNames("", "");
			pictureHandler.deleteTemp();
			if (cropFailed) {
				// The error dialog is skipped when the activity is gone or finishing.
				if (getActivity() != null && !getActivity().isFinishing()) {
					showStatusDialog(
							R.string.Ooops,
							getString(R.string.Img_not_prcs));
				}
			}
			break;
		case FETCH_IMAGE:
			listener.showStatus(1, "Get Picture From Gallery");
			if (resultCode == Activity.RESULT_OK && data != null) {
				listener.logStep(1, "Fetch Image");
				// The gallery image is handed to PhotoCapture along with the CAMERA code and the
				// message handler; no crop is started here.
				pictureHandler.loadFromUri(data.getData(), CAMERA, handler);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Starts a new ConfigFetchTask thread on each call, and the result arrives later as handler
	 * message 1. An empty list logs step 2 and a shown list logs "Refresh Data". Without a network
	 * connection, only the no-connection dialog is shown and the list is left as it is.
	 */
	public final void loadContacts() {

		if (BeaconUtils.isNetworkConnected(getActivity())) {

			if (contacts.size() == 0) {
				listener.logStep(2, "");
			} else {
				listener.logStep(1, "Refresh Data");
			}

			// Fetch all our user configuration
			new Thread(new ConfigFetchTask(this)).start();

		} else {
			// No network connection
			BeaconUtils.showNoConnectionDialog(getActivity());
		}
	}

	/**
	 * Returns at once; RegisterUserTask posts message 2 with the outcome.
	 */
	public final void registerLocateMe(String name, String email) {
		// Register the friend to the server
		listener.logStep(1, "Register Locate Me To Server");
		// Add it to the server
		new Thread(new RegisterUserTask(this, email, name)).start();
	}

	/**
	 * The lock is held only while the thread starts; the result comes later as message 3 carrying
	 * pos.
	 */
	synchronized void deleteLocateMe(String email, int pos) {
		// Delete the friend from the server
		listener.logStep(1, "Delete Locate Me To Server");
		new Thread(new DeleteUserTask(this, email, pos)).start();
	}

	/**
	 * Records the contact and photo key before opening the camera, and in saved state, so they are
	 * still known if the fragment is recreated meanwhile.
	 */
	public final void takePictureFromCamera(String email, String photoKey) {
		listener.logStep(1, "Get Picture From Camera");
		setContactImage(email, photoKey);
		pictureHandler.launchCamera();
	}

	public final void pickPictureFromGallery(String email, String photoKey) {
		listener.logStep(1, "Get Picture From Gallery");
		setContactImage(email, photoKey);
		pictureHandler.pickImage();
	}

	public final void removeContactPhoto(String email, String photoKey) {
		adapter.removePhoto(photoKey, email);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Keeps the fragment's copy, used for saved state, in step with PhotoCapture's copy.
	 */
	private void setContactImage(String email, String photoKey) {
		contactImageEmail = email;
		contactImageTag = photoKey;
		pictureHandler.setNames(email, photoKey);
	}

	/**
	 * Picks a crop path by counting the apps that answer the crop action. With none, the image is
	 * compressed as it is and a RESULT_OK crop result is simulated. With one, that app is launched
	 * directly. With more, CropAppChooserDialog opens; for example, two matches give size 2 and
	 * the chooser receives both entries and the prepared intent.
	 */
	public final void startCropActivity() {

		// Call a cropping application...
		final Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setType("image/*");

		final List list = getActivity().getPackageManager()
				.queryIntentActivities(intent, 0);

		final int size = list.size();

		if (size == 0) {
			pictureHandler.saveCompressed();
			// No crop application found...Just finish fetching the image
			onActivityResult(CROP_FILE, Activity.RESULT_OK, new Intent());
		} else {
			// tell the image cropper we want to return the cropped image
			intent.setData(pictureHandler.getTempUri());
			// Asks for a square THUMB_SIZE by THUMB_SIZE result at a 1:1 aspect, scaled and
			// written to PhotoCapture's cache URI.
			intent.putExtra("outputX", PhotoCapture.THUMB_SIZE);
			intent.putExtra("outputY", PhotoCapture.THUMB_SIZE);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);

			intent.putExtra("output", pictureHandler.getCacheUri());

			if (size == 1) {
				// just one option...use it
				final Intent cropIntent = new Intent(intent);
				ResolveInfo res = (ResolveInfo) list.get(0);
				cropIntent.setComponent(new ComponentName(res.activityInfo.packageName,
						res.activityInfo.name));
				startActivityForResult(cropIntent, CROP_FILE);
			} else {
				// ask users which cropping application they want to choose
				final FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				// An older chooser with the same tag is removed first, so only one is shown.
				final Fragment prev = getFragmentManager().findFragmentByTag(
						"Choose a cropping app");

				if (prev != null) {
					ft.remove(prev).commit();
				}

				// Create and show the dialog
				DialogFragment newFragment = CropAppChooserDialog.newInstance(
						list, intent);
				newFragment.show(getFragmentManager(), "Choose a cropping app");
			}
		}
	}

	/**
	 * Uses the same remove-then-show pattern as showStatusDialog, but the tag is the action code,
	 * so an older dialog for the same action is replaced; name, email and index are passed on to
	 * the dialog.
	 */
	void showRetryDialog(String message, int action, String name,
			String email, int index) {
		// Remove any currently showing dialog for the same action
		final FragmentTransaction ft = getActivity().getFragmentManager()
				.beginTransaction();
		final Fragment prev = getActivity().getFragmentManager()
				.findFragmentByTag(String.valueOf(action));

		if (prev != null) {
			ft.remove(prev).commit();
		}
		LocateMeRetryDialogFragment.newInstance(message, action, name, email, index)
				.show(getActivity().getFragmentManager(), String.valueOf(action));
	}

	void showStatusDialog(int title, String message) {
		// DialogFragment.show() will take care of adding the fragment
		// in a transaction. We also want to remove any currently showing
		// dialog, so make our own transaction and take care of that here.
		final FragmentTransaction ft = getFragmentManager().beginTransaction();
		// The message text itself is the tag, so identical messages replace each other while
		// different ones can stack.
		final Fragment prev = getFragmentManager().findFragmentByTag(message);

		if (prev != null) {
			ft.remove(prev).commit();
		}
		// Create and show the dialog.
		final DialogFragment newFragment = MessageDialogFragment.newInstance(
				title, message);
		newFragment.show(getFragmentManager(), message);
	}
}
