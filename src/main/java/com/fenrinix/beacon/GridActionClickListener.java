package com.fenrinix.beacon;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenrinix.beacon.dataobjects.AppConfig;
import com.fenrinix.beacon.dataobjects.BeaconRef;

/**
 * Runs the action of a tapped grid cell. The export cell is a pro feature: without it active it
 * offers the subscription instead.
 */
final class GridActionClickListener implements AdapterView.OnItemClickListener {

	final ContactGridFragment fragment;

	GridActionClickListener(ContactGridFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Beacon beacon = ((BeaconRef) parent.getItemAtPosition(position)).getBeacon();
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
			// Without pro features the map shows its own sample trail.
			intent = new Intent(fragment.getActivity(), ActivityMap.class)
					.putExtra("IsBreadcrumbs", true)
					.putExtra("IsListView", beacon == Beacon.HISTORY_LIST);
			break;
		case HISTORY_EXPORT:
			if (AppConfig.getState() == 1) {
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
