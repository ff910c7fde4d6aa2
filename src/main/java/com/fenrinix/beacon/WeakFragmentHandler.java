package com.fenrinix.beacon;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class WeakFragmentHandler extends Handler {

	// weak reference to the owning settings fragment, so the handler does not
	// keep it alive
	private final WeakReference fragmentRef;

	public WeakFragmentHandler(SettingsFragment fragment) {
		this.fragmentRef = new WeakReference(fragment);
	}

	@Override
	public final void handleMessage(Message msg) {

		// A null referent means the fragment has been collected, so the message is dropped.
		SettingsFragment fragment = (SettingsFragment) this.fragmentRef.get();
		if (fragment != null) {
			switch (msg.what) {

			// Only message code 1 is handled; any other code is ignored.
			case 1:
				// Dismiss can throw IllegalArgumentException once the dialog's window is gone, so
				// that case is swallowed.
				try {
					if (fragment.progressDialog != null)
						fragment.progressDialog.dismiss();
				} catch (IllegalArgumentException e) {
					;
				}

				// Only 200 counts as success; any other code shows the network error.
				if (fragment.resultCode == 200) {
					fragment.emailPref.setText(fragment.pendingEmail);
					// A detached fragment keeps the new address but shows no dialog.
					if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
						SettingsFragment.showMessage(
								fragment,
								0,
								fragment.getString(R.string.sttngs_dlg_em_reg));
					}
				} else {
					if (fragment.getActivity() != null && !fragment.getActivity().isFinishing())
						SettingsFragment.showError(fragment,
								fragment.getString(R.string.msg_ntwrk));
				}

				break;
			}
		}
	}
}
