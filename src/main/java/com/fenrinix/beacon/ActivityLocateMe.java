package com.fenrinix.beacon;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import java.util.LinkedHashMap;

public class ActivityLocateMe extends Activity implements FragmentLocateMeListener {

	@Override
    public synchronized void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress feature is requested before setContentView, as the window requires.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        this.setContentView(R.layout.activity_locate_me);

        this.setProgressBarIndeterminateVisibility(false);

        this.progressBar = (ProgressBar)findViewById(R.id.progress_bar_center_of_screen);
		if (savedInstanceState == null) {

			LocateMeFragment fragment = new LocateMeFragment();
			// The fragment is added under a tag, but the methods below find it by its container id
			// instead.
			this.getFragmentManager().beginTransaction().add(R.id.locate_me_fragment_container, fragment, "FragmentLocateOthersTag").commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}


	/**
	 * Populate the MenuItems, custom behavior has not been added
	 *
	 */
	@Override
     public boolean onCreateOptionsMenu (Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_activity_locate_me, menu);
		return true;
     }

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		boolean result = false;
		// If the home button was pressed then terminate the Activity
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			result = true;
		} else if (item.getItemId() == R.id.menu_refresh) {
			FragmentManager fragmentManager = this.getFragmentManager();
			if (fragmentManager != null) {

				// Get a reference of the Fragment
				LocateMeFragment fragment = (LocateMeFragment)fragmentManager.findFragmentById(R.id.locate_me_fragment_container);
				if (fragment != null) {
					fragment.loadContacts();
				}
			}
			result = true;
		}
		else if (item.getItemId() == R.id.menu_help) {
			Intent intent = new Intent(this, ActivityHelp.class);
			intent.putExtra("HelpFor", 2);
			this.startActivity(intent);
			result = true;
		}
		else {
			// Call the super as the action bar action handler
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Hands over to the fragment's camera capture for the given e-mail and photo key.
	 */
	public final void takePictureFromCamera(String email, String photoKey) {
		// Get a hold of a reference to the Activity FragmentManager
		FragmentManager fragmentManager = this.getFragmentManager();
		if (fragmentManager != null) {

			// Get a reference of the Fragment
			LocateMeFragment fragment = (LocateMeFragment)fragmentManager.findFragmentById(R.id.locate_me_fragment_container);
			if (fragment != null) {
				// Execute the operation of taking a picture from the Fragment
				fragment.takePictureFromCamera(email, photoKey);
			}
		}
	}

	/**
	 * Hands over to the fragment's gallery pick for the given e-mail and photo key.
	 */
	public final void pickPictureFromGallery(String email, String photoKey) {
		// Get a hold of a reference to the Activity FragmentManager
		FragmentManager fragmentManager = this.getFragmentManager();
		if (fragmentManager != null) {

			// Get a reference of the Fragment
			LocateMeFragment fragment = (LocateMeFragment)fragmentManager.findFragmentById(R.id.locate_me_fragment_container);
			if (fragment != null) {
				// Execute the operation of picking a picture from the gallery from the Fragment
				fragment.pickPictureFromGallery(email, photoKey);
			}
		}
	}

	public final void removeContactPhoto(String email, String photoKey) {
		// Get a hold of a reference to the Activity FragmentManager
		FragmentManager fragmentManager = this.getFragmentManager();
		if (fragmentManager != null) {

			// Get a reference of the Fragment
			LocateMeFragment fragment = (LocateMeFragment)fragmentManager.findFragmentById(R.id.locate_me_fragment_container);
			if (fragment != null) {
				// Execute the operation of removing the contact photo from the Fragment
				fragment.removeContactPhoto(email, photoKey);
			}
		}
	}


	public final void showImageSetupChoice(String title, String email, String photoKey) {
		// Take the fragment tag
		String tag = "Choose how to set up image";
		// Removes any earlier image setup dialog before showing a new one under the same tag.
		FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
		// Get this fragment
		Fragment prev = this.getFragmentManager().findFragmentByTag(tag);
		// Remove previous object if it exists
		if (prev != null) { fragmentTransaction.remove(prev).commit(); }
		// Instantiates the choose photo dialog
		ChoosePhotoDialogFragment chooseGalleryOrCamera = ChoosePhotoDialogFragment.newInstance(title, email, photoKey);
		// Load the dialog
		chooseGalleryOrCamera.show(this.getFragmentManager(), tag);
	}

	/**
	 * @param command 1 adds a pending request, 2 shows the center progress bar
	 */
	@Override
	public final synchronized void logStep(int command, String request) {

		// Commands other than 1 and 2 are ignored.
		switch(command) {
			case 1: {
				this.updatePendingRequest(request, 1);
				break;
			}
			case 2: {
				this.progressBar.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * @param command 1 removes a pending request, 2 hides the center progress bar
	 */
	@Override
	public final synchronized void showStatus(int command, String request) {
		switch(command) {
			case 1:
				this.updatePendingRequest(request, 2);
				break;
			case 2:
				this.progressBar.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Action 1 adds the request and shows the title spinner, and action 2 removes it. The spinner
	 * hides only once no request is pending, so overlapping requests keep it shown until the last
	 * one ends.
	 */
	private synchronized void updatePendingRequest(String request, int action) {
		// Add this request to a list
		switch(action) {
			case 1:
				this.setProgressBarIndeterminateVisibility(Boolean.TRUE);
				// Keyed by the request itself, so the same request added twice is one entry and a
				// single remove clears it.
				ActivityLocateMe.this.pendingRequests.put(request, request);
				break;
			case 2:
				ActivityLocateMe.this.pendingRequests.remove(request);
				// Disappear progress bar
				if (ActivityLocateMe.this.pendingRequests.isEmpty()) {
					this.setProgressBarIndeterminateVisibility(Boolean.FALSE);
				}
				break;
		}
	}


	private ProgressBar progressBar;

	private LinkedHashMap pendingRequests = new LinkedHashMap();


}
