package com.fenrinix.beacon;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fenrinix.beacon.util.BeaconUtils;

import java.lang.ref.WeakReference;

/**
 * Ends the sign-in on the UI thread: what = 200 stores the name and e-mail and returns Submitted,
 * anything else offers a retry.
 */
final class SignInHandler extends Handler {
	private final WeakReference<ActivitySignIn> activityRef;

	SignInHandler(ActivitySignIn activity) {
		this.activityRef = new WeakReference<ActivitySignIn>(activity);
	}

	@Override
	public final void handleMessage(Message message) {
		ActivitySignIn activity = this.activityRef.get();
		if (activity == null || activity.isFinishing())
			return;
		activity.spinner.setVisibility(View.GONE);
		if (message.what == 200) {
			BeaconUtils.getDefaultPreferences(activity).edit()
					.putString("userPref", activity.nameEdit.getText().toString().trim())
					.putString("emailPref", activity.emailEdit.getText().toString().trim()).commit();
			activity.setResult(ActivitySignIn.RESULT_OK, new Intent().putExtra("Submitted", true));
			activity.finish();
		} else {
			ActivitySignIn.showSignInErrorDialog(activity, activity.getString(R.string.msg_ntwrk));
		}
	}
}
