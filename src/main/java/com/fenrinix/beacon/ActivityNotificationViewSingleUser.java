package com.fenrinix.beacon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

public class ActivityNotificationViewSingleUser extends Activity implements HistoryListener {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_notification_view);

        if (savedInstanceState == null) {
			MessagesFragment fragment = new MessagesFragment();
			this.getFragmentManager().beginTransaction().replace(R.id.notifications_list_fragment_container, fragment).commit();
        }

		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			this.userName = extras.getString("UserName") != null ? extras.getString("UserName") : "";
			this.allowedUsersId = extras.getString("AllowedUsersID");
			this.userEmail = extras.getString("UserEmail");
			this.getActionBar().setTitle(this.userName);
		}

		try {
			// Null or non-numeric ids become -1, which hides reply and map in
			// onPrepareOptionsMenu.
			this.allowedUserNumber = Integer.parseInt(this.allowedUsersId);
		} catch (NumberFormatException nfe) {
			this.allowedUserNumber = -1;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Populate the MenuItems, custom behavior has not been added
	 *
	 */
	@Override
     public boolean onCreateOptionsMenu (Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_activity_notifications_view_single_user, menu);
		return true;
     }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Reply and map are only shown for a valid allowed user id
		if (this.allowedUserNumber > 0) {
			menu.findItem(R.id.menu_reply).setVisible(true);
			menu.findItem(R.id.menu_map).setVisible(true);
		}
		else {
			menu.findItem(R.id.menu_reply).setVisible(false);
			menu.findItem(R.id.menu_map).setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		boolean result = false;
		// If the home button was pressed then terminate the Activity
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			result = true;
		} else if (item.getItemId() == R.id.menu_reply) {
			Intent intent = new Intent(this, ActivitySendTextPing.class);
			intent.putExtra("AllowedUsersID", ActivityNotificationViewSingleUser.this.allowedUsersId);
			intent.putExtra("UserEmail", ActivityNotificationViewSingleUser.this.userEmail);
			intent.putExtra("UserName", ActivityNotificationViewSingleUser.this.userName);
			// Marks the ping screen as a reply to this user's message.
			intent.putExtra("Reply", true);
			this.startActivity(intent);
			result = true;
		}
		else if (item.getItemId() == R.id.menu_map) {
			Intent intent = new Intent(this, ActivityMap.class);
			intent.putExtra("AllowedUsersID", ActivityNotificationViewSingleUser.this.allowedUsersId);
			this.startActivity(intent);
			result = true;
		}
		else {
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
