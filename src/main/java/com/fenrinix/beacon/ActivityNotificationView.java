package com.fenrinix.beacon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

public class ActivityNotificationView extends Activity implements HistoryListener {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_notification_view);

        if (savedInstanceState == null) {
			MessagesFragment fragment = new MessagesFragment();
			// Replace rather than add, so the container holds only this messages fragment.
			this.getFragmentManager().beginTransaction().replace(R.id.notifications_list_fragment_container, fragment).commit();
        }

		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			this.userName = extras.getString("UserName") != null ? extras.getString("UserName") : "";
			this.allowedUsersId = extras.getString("AllowedUsersID");
			this.userEmail = extras.getString("UserEmail");
			this.getActionBar().setTitle(this.userName);
		}

		// A missing or non-numeric id, including null, gives -1.
		try {
			this.allowedUserNumber = Integer.parseInt(this.allowedUsersId);
		} catch (NumberFormatException nfe) {
			this.allowedUserNumber = -1;
		}
	}

	/**
	 * Overridden with an empty body, so a new Intent delivered to this Activity changes nothing
	 * shown.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
	}

	@Override
	protected void onResume() {
		super.onResume();

	}


	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		boolean result = false;
		// If the home button was pressed then terminate the Activity
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			result = true;
		} else {
			// Call the super as the action bar action handler
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}


	@Override
	public final void onHistorySelected(String historyId) {
		this.title = historyId;
	}

	private String title = "";

	int allowedUserNumber = -1;
	private String allowedUsersId = null;
	private String userEmail = null;
	private String userName = null;
}
