package com.fenrinix.beacon;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.fenrinix.beacon.dataobjects.ContactLocateOthers;

/**
 * Routes a contact tap by state: accepted contacts open their grid, unaccepted ones show a notice,
 * and the placeholder row adds a contact.
 */
final class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final LocateOthersFragment fragment;

    ContactItemClickListener(LocateOthersFragment fragment) {
        this.fragment = fragment;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // An accepted contact is passed whole as a Parcelable extra.
        if (((ContactLocateOthers)fragment.contacts.get(position)).isNotify()) {
            Intent intent = new Intent(fragment.getActivity(), ActivityContactGrid.class);
            intent.putExtra("TheContact", (Parcelable) fragment.contacts.get(position));
            fragment.startActivity(intent);
        }
        else if ((!((ContactLocateOthers)fragment.contacts.get(position))
                .isNotify())
                && (!((ContactLocateOthers)fragment.contacts
                .get(position)).getContactId().equals("Single Adapter Item")))
        {
            // A title of 0 shows the dialog with no title.
            fragment.showErrorDialog(
                    0,
                    ((ContactLocateOthers)fragment.contacts.get(position)).getPhone()
                            + fragment.getString(R.string.blank_space)
                            + fragment.getString(R.string.loc_oth_dlg_noaccpt_bdy));

            // Refreshes the list with false, because the contact's state may have changed since it
            // was loaded.
            fragment.refresh(false);
        }
        else if (((ContactLocateOthers)fragment.contacts.get(position)).getContactId().equals("Single Adapter Item")) {
            // "Single Adapter Item" marks the placeholder row, not a real contact.
            fragment.addContact();
        }
    }
}
