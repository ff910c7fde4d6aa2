package com.fenrinix.beacon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * Camera, gallery or remove for a contact photo; serves both ActivityBeacon and ActivityLocateMe
 * (OptionClickListener picks the host).
 */
public final class ChoosePhotoDialogFragment extends DialogFragment {

	public static ChoosePhotoDialogFragment newInstance(String title, String email, String photoKey) {
		ChoosePhotoDialogFragment fragment = new ChoosePhotoDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("email", email);
		args.putString("photoKey", photoKey);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString("title"))
				.setItems(R.array.photo_options, new OptionClickListener(this,
						getArguments().getString("email"), getArguments().getString("photoKey")))
				.create();
	}

	@Override
	public final void show(FragmentManager manager, String tag) {
		try {
			super.show(manager, tag);
		} catch (Throwable e) {}
	}
}
