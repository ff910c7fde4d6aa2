package com.fenrinix.beacon;

import android.content.DialogInterface;

/**
 * Runs the failed action again on the LocateMeFragment in the container; nothing happens if that
 * fragment is gone.
 */
final class LocateMeRetryClickListener implements DialogInterface.OnClickListener {

	final LocateMeRetryDialogFragment owner;
	private final int action;
	private final String name;
	private final String email;
	private final int index;

	public LocateMeRetryClickListener(LocateMeRetryDialogFragment owner, int action, String name, String email, int index) {
		this.owner = owner;
		this.action = action;
		this.name = name;
		this.email = email;
		this.index = index;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		final LocateMeFragment fragment;
		
		switch (action) {
		case 1:
			fragment = (LocateMeFragment)owner.getActivity().getFragmentManager()
					.findFragmentById(R.id.locate_me_fragment_container);
			if (fragment != null) {
				fragment.loadContacts();
			}
			break;
		case 2:
			fragment = (LocateMeFragment)owner.getActivity().getFragmentManager()
					.findFragmentById(R.id.locate_me_fragment_container);
			if (fragment != null) {
				fragment.registerLocateMe(name, email);
			}
			break;
		case 3:
			fragment = (LocateMeFragment)owner.getActivity().getFragmentManager()
					.findFragmentById(R.id.locate_me_fragment_container);
			if (fragment != null) {
				fragment.deleteLocateMe(email, index);
			}
			break;
		default:
			break;
		}
	}
}
