package com.fenrinix.beacon;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.fenrinix.beacon.util.BeaconUtils;

/**
 *
 * Displays help information in a fragment.
 *
 */
public class ActivityHelp extends Activity {


	/**
	 * Reads which screen the help is for and adds the help fragment the first time the Activity is created
	 *
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_help);

		Bundle intentBundle = this.getIntent().getExtras();
		// Defaults to 0 when no extras are passed, and 0 matches no help page in the menu handler.
		this.helpFor = 0;
		if (intentBundle != null) {
			this.helpFor = intentBundle.getInt("HelpFor", 0);
		}


		if (savedInstanceState == null) {
			HelpFragment fragment = new HelpFragment();
			this.getFragmentManager().beginTransaction().add(R.id.help_fragment_container, fragment).commit();
        }

	}


	/**
	 * Populate the MenuItems, custom behavior has not been added
	 *
	 */
	@Override
     public boolean onCreateOptionsMenu (Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_activity_help, menu);
		return true;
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
		else if (item.getItemId() == R.id.menu_www) {

			// Open the web help page for the screen the help is for
			if (this.helpFor == 5) {
				// Codes 1 to 5 each pick one help page; for any other code the tap is still
				// consumed but nothing opens.
				this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.example/fleet/app-redirects/pro-features-info-dialog-www.php?v=1.2&OSver=" + BeaconUtils.encodedOsVersion + "&DeviceModel=" + BeaconUtils.deviceDescription)));
			} else if (this.helpFor == 4) {
				this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.example/fleet/app-redirects/help-dialog-map-www.php?v=1.2&OSver=" + BeaconUtils.encodedOsVersion + "&DeviceModel=" + BeaconUtils.deviceDescription)));
			} else if (this.helpFor == 1) {
				this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.example/fleet/app-redirects/help-dialog-locate-others-www.php?v=1.2&OSver=" + BeaconUtils.encodedOsVersion + "&DeviceModel=" + BeaconUtils.deviceDescription)));
			} else if (this.helpFor == 2) {
				this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.example/fleet/app-redirects/help-dialog-locate-me-www.php?v=1.2&OSver=" + BeaconUtils.encodedOsVersion + "&DeviceModel=" + BeaconUtils.deviceDescription)));
			} else if (this.helpFor == 3) {
				this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.example/fleet/app-redirects/help-dialog-settings-www.php?v=1.2&OSver=" + BeaconUtils.encodedOsVersion + "&DeviceModel=" + BeaconUtils.deviceDescription)));
			}
			
			result = true;
		}
		else {
			// Call the super as the action bar action handler
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private int helpFor = 0;
}
