package com.fenrinix.beacon;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import java.util.LinkedHashMap;

/**
 * The main screen: hosts the Locate Others list and shows the progress and status of its server
 * calls.
 */
public class ActivityBeacon extends Activity implements ServerResponseListener, CheckSubscriptionListener {

	private ProgressBar progressBar;

	private LinkedHashMap<String, String> pendingRequests = new LinkedHashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		this.setContentView(R.layout.activity_beacon);
		this.setProgressBarIndeterminateVisibility(false);
		this.progressBar = (ProgressBar) findViewById(R.id.progress_bar_center_of_screen);
		if (savedInstanceState == null) {
			this.getFragmentManager().beginTransaction().add(R.id.locate_others_fragment_container, new LocateOthersFragment(), "FragmentLocateOthersTag").commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_activity_beacon, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_settings) {
			this.startActivity(new Intent(this, ActivitySettings.class));
			return true;
		} else if (item.getItemId() == R.id.menu_help) {
			this.startActivity(new Intent(this, ActivityHelp.class).putExtra("HelpFor", 1));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private LocateOthersFragment getLocateOthersFragment() {
		return (LocateOthersFragment) this.getFragmentManager().findFragmentById(R.id.locate_others_fragment_container);
	}

	public final void showImageSetupChoice(String title, String address, String photoKey) {
		String tag = "Choose how to set up image";
		Fragment prev = this.getFragmentManager().findFragmentByTag(tag);
		if (prev != null) { this.getFragmentManager().beginTransaction().remove(prev).commit(); }
		ChoosePhotoDialogFragment.newInstance(title, address, photoKey).show(this.getFragmentManager(), tag);
	}

	/** Camera. */
	public final void takePictureFromCamera(String address, String photoKey) {
		LocateOthersFragment fragment = getLocateOthersFragment();
		if (fragment != null) fragment.startCamera(address, photoKey);
	}

	/** Gallery. */
	public final void pickPictureFromGallery(String address, String photoKey) {
		LocateOthersFragment fragment = getLocateOthersFragment();
		if (fragment != null) fragment.startGallery(address, photoKey);
	}

	/** Remove the photo. */
	public final void removeContactPhoto(String address, String photoKey) {
		LocateOthersFragment fragment = getLocateOthersFragment();
		if (fragment != null) fragment.updateContactImage(address, photoKey);
	}

	/**
	 * A step starts: 1 adds it to the title spinner's steps, 2 shows the centre progress bar.
	 */
	@Override
	public final synchronized void onStatus(int command, String step) {
		if (command == 1) {
			this.pendingRequests.put(step, step);
			this.setProgressBarIndeterminateVisibility(true);
		} else if (command == 2) {
			this.progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A step ends: 1 removes it (the spinner stops with the last one), 2 hides the centre
	 * progress bar.
	 */
	@Override
	public final synchronized void onResult(int command, String step) {
		if (command == 1) {
			this.pendingRequests.remove(step);
			if (this.pendingRequests.isEmpty())
				this.setProgressBarIndeterminateVisibility(false);
		} else if (command == 2) {
			this.progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onMessage(String fragmentTag) {
	}

	/**
	 * A message with a button for the action (1 refresh, 2 push registration, 3 and 4 sign-up
	 * e-mail) and Cancel; one dialog per tag.
	 */
	@Override
	public final void onStatusDetailed(int titleRes, String message, int buttonRes, int action, String tag) {
		Fragment prev = this.getFragmentManager().findFragmentByTag(tag);
		if (prev != null) { this.getFragmentManager().beginTransaction().remove(prev).commit(); }
		ConfirmDialogFragment.newInstance(titleRes, message, buttonRes, action).show(this.getFragmentManager(), tag);
	}

	/** The subscription check starts. */
	@Override
	public final void showProgress(String step) {
		onStatus(1, step);
	}

	/** The subscription check ends. */
	@Override
	public final void showMessage(String step) {
		onResult(1, step);
	}
}
