package com.fenrinix.beacon;

import android.app.Activity;
import android.os.Bundle;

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
}
