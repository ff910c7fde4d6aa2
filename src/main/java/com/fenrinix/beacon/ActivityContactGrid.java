package com.fenrinix.beacon;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import com.fenrinix.beacon.util.BeaconUtils;
import com.fenrinix.beacon.dataobjects.ContactLocateOthers;

/**
 *
 * Hosts the grid fragment for a single contact.
 *
 */
public class ActivityContactGrid extends Activity implements StatusListener {

	/**
	 * Loads the contact from the Intent and adds the grid fragment the first time the Activity is created
	 *
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or the spinner in the
        // title cannot be shown.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        this.setContentView(R.layout.activity_contact_grid);
        this.setProgressBarIndeterminateVisibility(false);

		// Get a reference of the contact
		this.contact = this.getIntent().getParcelableExtra("TheContact");
		// Without a contact there is nothing to show, and the action bar title below would fail,
		// so the Activity closes at once.
		if (this.contact == null) {
			this.finish();
			return;
		}

        if (savedInstanceState == null) {
			ContactGridFragment fragment = ContactGridFragment.newInstance(ActivityContactGrid.this.contact);
			this.getFragmentManager().beginTransaction().add(R.id.cotact_grid_fragment_container, fragment).commit();
        }

		// Show the contact and its short device name
		this.getActionBar().setTitle(this.contact.getPhone() + " - " + BeaconUtils.getDeviceShortName(this.contact.getNote()));
		
	}

	/**
	 * Called when any item has been selected on the screen
	 *
	 */
	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		boolean result = false;
		// If the home button was pressed then terminate the Activity
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			result = true;
		}
		else {
			// Call the super as the action bar action handler
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public final void onSuccess() {
		// Success turns the spinner on and failure turns it off; this listener uses the two calls
		// as start and end of loading.
		this.setProgressBarIndeterminateVisibility(Boolean.TRUE);
	}

	@Override
	public final void onFailure() {
		this.setProgressBarIndeterminateVisibility(Boolean.FALSE);
	}

	private ContactLocateOthers contact;
}
