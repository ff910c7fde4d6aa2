package com.fenrinix.beacon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;

/**
 * Offers the pro features; Subscribe starts the store purchase, which SubscriptionFragment verifies.
 */
public class ActivitySubscribeProFeatures extends Activity implements CheckSubscriptionListener {

	SubscriptionFragment workerFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		this.setContentView(R.layout.activity_subscribe_pro_features);
		this.setProgressBarIndeterminateVisibility(false);

		((TextView) this.findViewById(R.id.pro_features_text)).setText(Html.fromHtml(this.getString(R.string.pro_features_info_text)));
		this.findViewById(R.id.btn_subscribe).setOnClickListener(new PurchaseClickListener(this));

		this.workerFragment = (SubscriptionFragment) this.getFragmentManager().findFragmentByTag("work");
		if (this.workerFragment == null) {
			this.workerFragment = new SubscriptionFragment();
			this.getFragmentManager().beginTransaction().add(this.workerFragment, "work").commit();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The worker fragment is attached by now; the check loads the SKUs that a purchase needs.
		this.workerFragment.startSync(this);
	}

	@Override
	public void showProgress(String step) {
		this.setProgressBarIndeterminateVisibility(true);
	}

	@Override
	public void showMessage(String step) {
		this.setProgressBarIndeterminateVisibility(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_activity_subscribe_pro_features, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_help) {
			this.startActivity(new Intent(this, ActivityHelp.class).putExtra("HelpFor", 5));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
