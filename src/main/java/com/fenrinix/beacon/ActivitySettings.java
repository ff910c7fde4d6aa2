package com.fenrinix.beacon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Hosts SettingsFragment, which its dialogs find by container id.
 */
public class ActivitySettings extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_settings);

		if (savedInstanceState == null) {
			this.getFragmentManager().beginTransaction().add(R.id.settings_fragment_container, new SettingsFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_activity_settings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_help) {
			this.startActivity(new Intent(this, ActivityHelp.class).putExtra("HelpFor", 3));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
