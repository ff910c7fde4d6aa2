package com.fenrinix.beacon;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenrinix.beacon.dataobjects.AppConfig;
import com.fenrinix.beacon.dataobjects.BeaconRef;

/**
 * Runs the action of a tapped grid cell. The history cells are pro features: without them active
 * they offer the subscription instead.
 */
final class GridActionClickListener implements AdapterView.OnItemClickListener {

	final ContactGridFragment fragment;

	GridActionClickListener(ContactGridFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Beacon beacon = ((BeaconRef) parent.getItemAtPosition(position)).getBeacon();
		boolean pro = AppConfig.getState() == 1;
		Intent intent = null;
		switch (beacon) {
		case STEALTHP_PING:
			fragment.sendNotification();
			break;
		case MAP:
			intent = new Intent(fragment.getActivity(), ActivityMap.class);
			break;
		case FREE_TEXT:
			intent = new Intent(fragment.getActivity(), ActivitySendTextPing.class)
					.putExtra("UserEmail", fragment.contact.getEmail())
					.putExtra("UserName", fragment.contact.getName());
			break;
		case MESSAGES:
			intent = new Intent(fragment.getActivity(), ActivityNotificationViewSingleUser.class)
					.putExtra("UserEmail", fragment.contact.getEmail())
					.putExtra("UserName", fragment.contact.getName());
			break;
		case HISTORY_MAP:
		case HISTORY_LIST:
			if (pro) {
				intent = new Intent(fragment.getActivity(), ActivityMap.class)
						.putExtra("IsBreadcrumbs", true)
						.putExtra("IsListView", beacon == Beacon.HISTORY_LIST);
			} else {
				fragment.showSubscribeDialog();
			}
			break;
		case HISTORY_EXPORT:
			if (pro) {
				FileFormatDialog.newInstance().show(fragment.getFragmentManager(), "File Format");
			} else {
				fragment.showSubscribeDialog();
			}
			break;
		}
		if (intent != null) {
			fragment.startActivity(intent.putExtra("AllowedUsersID", fragment.contact.getId()));
		}
	}
}
