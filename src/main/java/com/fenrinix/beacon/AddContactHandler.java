package com.fenrinix.beacon;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Turns the server's answer about a new contact into found, not found (invitation offer) or a
 * network error.
 */
final class AddContactHandler extends Handler {

	private final WeakReference<AddContactFragment> fragmentRef;

	AddContactHandler(AddContactFragment fragment) {
		fragmentRef = new WeakReference<AddContactFragment>(fragment);
	}

	@Override
	public final void handleMessage(Message message) {
		AddContactFragment fragment = fragmentRef.get();
		if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
			return;
		}
		Bundle bundle = message.getData();
		int code = bundle.getInt("UserExistsOnServer");
		String name = bundle.getString("TheName");
		String email = bundle.getString("TheEmail");
		AddContactListener listener = (AddContactListener) fragment.getActivity();
		if (code == 200) {
			listener.onContactFound(code, name, email);
		} else if (code == 404) {
			listener.onContactNotFound(name, email, code, email + fragment.getString(R.string.loc_oth_dlg_nousr_bdy1)
					+ "\n\n" + name + fragment.getString(R.string.loc_oth_dlg_nousr_bdy2));
		} else {
			fragment.showMessage(fragment.getString(R.string.msg_ntwrk));
		}
	}
}
