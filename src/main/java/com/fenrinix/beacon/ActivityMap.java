package com.fenrinix.beacon;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.fenrinix.beacon.dataobjects.AppConfig;

public class ActivityMap extends Activity implements LoadingListener {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        this.setContentView(R.layout.activity_map);
        this.setProgressBarIndeterminateVisibility(false);

		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			// Missing or null id falls back to an empty string so the fragment never receives
			// null.
			this.allowedUsersId = extras.getString("AllowedUsersID") != null ? this.getIntent().getExtras().getString("AllowedUsersID") : "";
			this.breadcrumbs = extras.getBoolean("IsBreadcrumbs");
			this.listView = extras.getBoolean("IsListView");
			
			// In the case that this map is being used for breadcrum and only one user is to be used to perform breadcrumbs, then allowedUserID has to be set to a dumb value
			if (this.isSingleUserMode()) {
				// In single user breadcrumb mode the fragment gets the fixed id "1" in place of
				// the one passed.
				this.allowedUsersId = "1";
			}
		}

        if (savedInstanceState == null) {

			BeaconMapFragment map = BeaconMapFragment.newInstance(this.allowedUsersId, this.breadcrumbs, this.listView);
			// A fragment built with newInstance has no tag yet, so this adds it with a null tag.
			this.getFragmentManager().beginTransaction().add(R.id.map_fragment_content, map, map.getTag()).commit();
		}

		this.sampleText = (TextView)this.findViewById(R.id.sample_text);

	}

	@Override
	public void onResume() {
		super.onResume();

		// Show the rotated sample label in single user mode
		if (this.isSingleUserMode()) {
			this.sampleText.setVisibility(View.VISIBLE);
			RotateAnimation rotate = (RotateAnimation)AnimationUtils.loadAnimation(this, R.anim.sample_text_rotate);
			rotate.setFillAfter(true);
			this.sampleText.startAnimation(rotate);
		}

	}

	/**
	 * In list view mode the back key is handled by the map fragment.
	 *
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// In list view the back key is always consumed here, even when the fragment is not found,
		// so the Activity never closes on back in that mode.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && this.listView) {

			FragmentManager fragmentManager = this.getFragmentManager();
			if (fragmentManager != null) {

				// Get a reference of the Fragment
				BeaconMapFragment fragment = (BeaconMapFragment)fragmentManager.findFragmentById(R.id.map_fragment_content);
				if (fragment != null) {
					fragment.handleBack();
				}

			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}


	/**
	 * Populate the MenuItems, custom behavior has not been added
	 *
	 */
	@Override
     public boolean onCreateOptionsMenu (Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_activity_map, menu);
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
		else if (item.getItemId() == R.id.menu_help) {
			Intent intent = new Intent(this, ActivityHelp.class);
			intent.putExtra("HelpFor", 4);
			this.startActivity(intent);
			result = true;
		}
		else {
			// Call the super as the action bar action handler
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private boolean isSingleUserMode() {
		boolean result = false;
		// Single user mode is breadcrumbs with an app state other than 1.
		if (this.breadcrumbs && AppConfig.getState() != 1) {
			result = true;
		}
		return result;
	}


	private String allowedUsersId = "";

	private boolean breadcrumbs = false;
	private boolean listView = false;
	private TextView sampleText;

	@Override
	public final void onLoadingStart() {
		this.setProgressBarIndeterminateVisibility(Boolean.TRUE);
	}

	@Override
	public final void onLoadingEnd() {
		this.setProgressBarIndeterminateVisibility(Boolean.FALSE);
	}


}
