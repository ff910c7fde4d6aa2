package com.fenrinix.beacon;

import android.content.Intent;
import android.view.View;

import com.fenrinix.beacon.dataobjects.BeaconDetails;

/**
 * Opens the first unread entry's conversation, or hides the indicator and explains that there are
 * no messages.
 */
final class MessagesClickListener implements View.OnClickListener {
    final LocateOthersFragment fragment;

    MessagesClickListener(LocateOthersFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        if ((fragment.tempList != null) && (fragment.tempList.size() > 0))
        {
            Intent intent = new Intent(fragment.getActivity(), ActivityNotificationViewSingleUser.class);
            // Only the first entry is used; its fields supply the user id, email and name extras.
            intent.putExtra("AllowedUsersID", String.valueOf(((BeaconDetails) fragment.tempList.get(0)).getTxPower()));
            intent.putExtra("UserEmail", ((BeaconDetails) fragment.tempList.get(0)).getSerial());
            intent.putExtra("UserName", ((BeaconDetails) fragment.tempList.get(0)).getInstance());
            // An activity already on top is reused.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            fragment.startActivity(intent);
        }
        else
        {
            fragment.pendingNotifications.setVisibility(View.GONE);
            // The dialog is skipped once the activity is detached or finishing, since it cannot be
            // shown then.
            if (fragment.getActivity() != null) {
                if (!fragment.getActivity().isFinishing())  {
                    fragment.showErrorDialog(R.string.loc_oth_dlg_nomsg_ttl,
                            fragment.getString(R.string.loc_oth_dlg_nomsg_bdy));
                }
            }
        }
    }
}
