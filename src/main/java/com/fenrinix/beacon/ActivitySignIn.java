package com.fenrinix.beacon;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.fenrinix.beacon.util.BeaconUtils;
import com.fenrinix.beacon.util.MessageDialogFragment;

public class ActivitySignIn extends Activity {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_sign_in);


		this.spinner = (ProgressBar)findViewById(R.id.spinner);

		this.nameEdit = (EditText)findViewById(R.id.edit_sign_in_name);
		// Filter the characters allowed in the name
		this.nameEdit.setFilters(new InputFilter[]{BeaconUtils.controlCharFilter});

		this.emailEdit = (EditText)findViewById(R.id.edit_sign_in_email);


		Button btnSave = (Button)this.findViewById(R.id.btn_sign_in_save);
		btnSave.setOnClickListener(new SignInClickListener(this));

	}

	// Shows the spinner and runs the sign in on a background thread
	static void startSignIn(ActivitySignIn activity) {
		activity.spinner.setVisibility(View.VISIBLE);
		// The sign in runs off the UI thread; the spinner is shown first so it appears at once.
		new Thread(new SignInRunnable(activity)).start();
	}

	static void showSignInErrorDialog(ActivitySignIn activity, String tag) {
		FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
		// Remove previous object if it exists
		Fragment prev = activity.getFragmentManager().findFragmentByTag(tag);
		// Any earlier dialog with this tag is removed so only one error dialog shows.
		if (prev != null) { fragmentTransaction.remove(prev).commit(); }
		SignInErrorDialog.newInstance(tag).show(activity.getFragmentManager(), tag);
	}

	static void showDataMissingDialog(ActivitySignIn activity, String tag) {
		FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
		// Remove previous object if it exists
		Fragment prev = activity.getFragmentManager().findFragmentByTag(tag);
		// Same as above for the data missing message.
		if (prev != null) { fragmentTransaction.remove(prev).commit(); }
		MessageDialogFragment.newInstance(R.string.Data_missing, tag).show(activity.getFragmentManager(), tag);
	}


	ProgressBar spinner;

	EditText nameEdit;
	EditText emailEdit;

	// Store some state for Http Requests
	int retryDelayMs = 200;


	HttpRequest signInRequest = new HttpRequest();

	SignInHandler signInHandler = new SignInHandler(this);


}
