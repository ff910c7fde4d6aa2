package com.fenrinix.beacon;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

public class ActivitySendTextPing extends Activity implements PingStateListener {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress feature must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        this.setContentView(R.layout.activity_send_text_ping);
        this.setProgressBarIndeterminateVisibility(false);
        
		// Assumes the Intent carries extras; with none, this call would fail.
		this.allowedUsersId = this.getIntent().getExtras().getString("AllowedUsersID");
		this.userEmail = this.getIntent().getExtras().getString("UserEmail");
		this.userName = this.getIntent().getExtras().getString("UserName");
		this.isReply = this.getIntent().getExtras().getBoolean("Reply");

        if (savedInstanceState == null) {
			SendTextPingFragment fragment = new SendTextPingFragment();
			this.getFragmentManager().beginTransaction().add(R.id.text_ping_fragment_container, fragment).commit();


        }

		// Annotate the action bar to let the user know what user he is pinging
		this.getActionBar().setTitle(this.userName);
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
	public final void onPingStart() {
		this.setProgressBarIndeterminateVisibility(Boolean.TRUE);
	}

	@Override
	public final void onPingEnd() {
		this.setProgressBarIndeterminateVisibility(Boolean.FALSE);
	}

	private String allowedUsersId = null;
	private String userEmail = null;
	private String userName = null;
	private boolean isReply = false;
	
	private HttpRequest pingState = new HttpRequest();
    
    private boolean isActive = true;
}
