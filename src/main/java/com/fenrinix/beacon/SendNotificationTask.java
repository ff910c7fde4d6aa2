/*
 * Background Runnable that asks the service to push a notification to the selected contact, then
 * records the sent message locally and reports back to the UI thread. It takes the contact, the
 * shared request object and the handler from the owning ContactGridFragment. It stores the outcome
 * in the fragment's loaded flag and then posts NETWORK_REQUEST_DONE_MSG. FragmentMessageHandler
 * reads that flag to show either a confirmation or an error.
 */
package com.fenrinix.beacon;

import com.fenrinix.beacon.dataobjects.BeaconDetails;
import com.fenrinix.beacon.util.BeaconUtils;
import com.fenrinix.beacon.gcm.GcmRegistry;

import java.util.ArrayList;

/**
 * Helper class to implement sending notification in non-UI thread.
 * 
 */
final class SendNotificationTask implements Runnable {
    
    /**
     * Supplies the contact, the request object and the callback handler; run writes its loaded
     * flag.
     */
    final ContactGridFragment fragment;

    /**
     * @param contactGridFragment Owner fragment.
     */
    SendNotificationTask(ContactGridFragment contactGridFragment) {
        fragment = contactGridFragment;
    }
    
    @Override
    public final void run() {
        try {
            //get information related to current device and user

            String GCMDeviceToken = GcmRegistry.getRegistrationId(fragment.getActivity());
            String isu = BeaconUtils.getDeviceId(fragment.getActivity().getApplicationContext());
            String email = BeaconUtils.getEncodedEmail(fragment.getActivity().getApplicationContext());
            String Name = BeaconUtils.getEncodedUser(fragment.getActivity());
            String SoundType = "9";
            String AppEdition = "1";

            // The contact id and email are URL-encoded here; the other identity values come
            // already encoded from BeaconUtils, and the token goes in as returned.
            String AllowedUsersID = BeaconUtils.urlEncode(fragment.contact.getId());
            String TrackedEmail = BeaconUtils.urlEncode(fragment.contact.getEmail());

            String beaconUrl = "https://app.service.example/fleet/beacon.php?action=" +
                    "SendNotification" +
                    "&DeviceToken=" + GCMDeviceToken +
                    "&isu=" + isu +
                    "&email=" + email +
                    "&TrackedEmail=" + TrackedEmail +
                    "&Name=" + Name +
                    "&AllowedUsersID=" + AllowedUsersID +
                    "&SoundType=" + SoundType +
                    "&v=" + "1.2" +
                    "&os=" + BeaconUtils.encodedOsVersion +
                    "&AppEdition=" + AppEdition;

            fragment.request.setBody("");
            fragment.request.setUrl(beaconUrl);
            // loaded must be set before the message below is posted, because the handler reads it
            // to choose its reply.
            fragment.loaded = fragment.request.send("SX");
            if(fragment.loaded) {
                final String currentDate = BeaconUtils.currentTimestamp();
                ArrayList<BeaconDetails> detailsList = new ArrayList<BeaconDetails>();
                // One outgoing entry, stamped with the current time and addressed to the contact,
                // is appended to msgs.xml only when the send succeeded.
                detailsList.add(new BeaconDetails("", "OUT", currentDate,
                        "To " + fragment.contact.getName() + ": " + fragment.getString(R.string.loc_oth_png_snt),
                        fragment.contact.getEmail(), fragment.contact.getName(), fragment.contact.getId(), ""));

                final ContactsProvider provider = new ContactsProvider(fragment.getActivity());
                provider.appendMessages("msgs.xml", detailsList);
            }
        } catch(Exception e) {
            // Any exception, from the network or while building the URL, counts as a failed send.
            fragment.loaded = false;
        }
        fragment.callbackHandler.sendEmptyMessage(FragmentMessageHandler.NETWORK_REQUEST_DONE_MSG);
    }
}
