/*
 * Hosts the text ping form. It holds the input, the loud option and the recipient details read
 * from the launching intent, which SendPingTask reads whenever the ping button or a retry fires.
 * The host activity must implement PingStateListener, and showMessage opens a retry dialog with
 * the given text.
 */
package com.fenrinix.beacon;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.fenrinix.beacon.util.BeaconUtils;

public final class SendTextPingFragment extends Fragment {
	
	PingStateListener listener;
	/**
	 * Created with the fragment; SendPingTask posts its result here as message 10.
	 */
	UserSubmitHandler pingHandler = new UserSubmitHandler(this);
	EditText messageInput;
	RadioButton loudCheckBox;
	
	String allowedUsersId = "";
	String trackedEmail = "";
	String userName = "";
	boolean replyRequested = false;
	
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// This makes sure that the container activity has implemented
			// the callback interface. If not, it throws an exception
			listener = (PingStateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement FragmentSendTextPinListener");
		}
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_send_text_ping, container, false);

		messageInput = (EditText) view.findViewById(R.id.edit_ping_notification);
		messageInput.setFilters(new InputFilter[] { BeaconUtils.controlCharFilter });
		
		loudCheckBox = (RadioButton) view.findViewById(R.id.radio_loud);
		Button pingButton = (Button) view.findViewById(R.id.btn_ping_device);
		pingButton.setOnClickListener(new PingClickListener(this));

		Bundle bundle = getActivity().getIntent().getExtras();
		// A bundle lacking one of these keys sets that field to null, replacing the empty default;
		// with no extras at all the activity is closed.
		if (bundle != null) {
			allowedUsersId = bundle.getString("AllowedUsersID");
			trackedEmail = bundle.getString("UserEmail");
			userName = bundle.getString("UserName");
			replyRequested = bundle.getBoolean("Reply");
		} else
			getActivity().finish();
		
		return view;
	}

	void showMessage(String message) {
		// The message text doubles as the dialog's fragment tag.
		PingRetryDialogFragment.newInstance(message).show(getFragmentManager(), message);
	}
	
}
