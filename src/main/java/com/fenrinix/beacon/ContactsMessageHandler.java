/*
 * Runs the numbered result messages posted to it and turns them into UI changes on a
 * LocateOthersFragment: it refreshes the contact list, shows dialogs or status prompts, and starts
 * follow-up work such as registration, sync or another refresh. The fragment is held weakly, and
 * every message is dropped when the fragment has been collected or its activity is missing or
 * finishing. Branches that read a Bundle fall back to defaults when none is attached. Most
 * branches report progress through the fragment's listener, and the dialogs built here pass their
 * button clicks to small listener classes that call back into the same fragment.
 */
package com.fenrinix.beacon;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.fenrinix.beacon.dataobjects.AppConfig;
import com.fenrinix.beacon.dataobjects.ContactLocateOthers;
import com.fenrinix.beacon.gcm.GcmRegistry;
import com.fenrinix.beacon.util.BeaconUtils;
import com.fenrinix.beacon.util.SettableDialogFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class ContactsMessageHandler extends Handler
{
    /**
     * Weak, so a pending message does not keep a destroyed fragment and its activity in memory;
     * get() returns null once the fragment is collected.
     */
    private final WeakReference fragmentRef;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * handler, so every message runs on that thread.
     */
    public ContactsMessageHandler(LocateOthersFragment locateOthersfragment)
    {
        fragmentRef = new WeakReference(locateOthersfragment);
    }

    public final void handleMessage(Message message)
    {
        // Resolved once per message; a null result means the fragment is gone and the message is
        // ignored.
        LocateOthersFragment locateOthersfragment = (LocateOthersFragment)fragmentRef.get();
        if(locateOthersfragment != null) {
            // This check covers every case below, including 7, so no UI is touched for a missing
            // or finishing activity.
            if (locateOthersfragment.getActivity() == null || locateOthersfragment.getActivity().isFinishing()) {
                return;
            }
            switch (message.what) {
                // Contact list refresh result, with Bundle keys Success, StartAddContact and
                // TheContactsList.
                case 1:
                    if (locateOthersfragment.getActivity() != null && !locateOthersfragment.getActivity().isFinishing()) {
                        // Uses the list as it was before this message changes it.
                        if (locateOthersfragment.contacts.size() == 0) {
                            locateOthersfragment.listener.onResult(2, "");
                        } else {
                            locateOthersfragment.listener.onResult(1, "Refresh Data");
                        }
                        // Both flags default to false, so a message with no Bundle takes the
                        // failure branch at the end of this case; for the same reason, bundle is
                        // non-null wherever the success branch reads it.
                        boolean success = false;
                        boolean startAddContact = false;
                        Bundle bundle = message.getData();
                        if (bundle != null) {
                            success = bundle.getBoolean("Success");
                            startAddContact = bundle.getBoolean("StartAddContact");
                        }
                        if (success) {
                            // Three account states follow: a non-empty, validated email loads
                            // data; a non-empty, unvalidated email shows the resend prompt; an
                            // empty email starts device registration instead.
                            if (!"".equals(AppConfig.SINGLETON.getEmail())) {
                                if (AppConfig.SINGLETON.isEmailValidated()) {
                                    // Unlicensed users get only the blocking store dialog, and the
                                    // list is neither loaded nor synced.
                                    if (AppConfig.SINGLETON.isUnlicensed()) {
                                        if (!locateOthersfragment.getActivity().isFinishing()) {
                                            // The dialog is not cancelable and OK opens the store
                                            // listing and finishes the activity, so an unlicensed
                                            // user cannot stay on this screen.
                                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(locateOthersfragment.getActivity());
                                            builder.setCancelable(false);
                                            builder.setTitle(com.fenrinix.beacon.R.string.Attention);
                                            builder.setMessage(com.fenrinix.beacon.R.string.loc_oth_dlg_nlcnce_bdy);
                                            builder.setPositiveButton(com.fenrinix.beacon.R.string.OK, new MarketOpenClickListener(this, locateOthersfragment));
                                            SettableDialogFragment settabledialogfragment = new SettableDialogFragment();
                                            settabledialogfragment.setCancelable(false);
                                            settabledialogfragment.setDialog(builder.create());
                                            settabledialogfragment.show(locateOthersfragment.getActivity().getFragmentManager(), "Buy Now");
                                        }
                                    } else {
                                        // If the stored error contains NotRegistered, the handler
                                        // shows Processing, re-registers and returns before the
                                        // list or sync is touched.
                                        if (AppConfig.SINGLETON.getGcmError() != null && AppConfig.SINGLETON.getGcmError().contains("NotRegistered")) {
                                            if(!locateOthersfragment.getActivity().isFinishing()) {
                                                locateOthersfragment.showProgress(locateOthersfragment.getString(R.string.Processing));
                                            }
                                            GcmRegistry.register(locateOthersfragment.getActivity());
                                            return;
                                        }
                                        // A missing list leaves the current contacts unchanged,
                                        // while an empty one becomes a single placeholder entry.
                                        ArrayList<ContactLocateOthers> contactList = bundle.getParcelableArrayList("TheContactsList");
                                        if (contactList != null) {
                                            if (contactList.size() == 0) {
                                                // Placeholder entry shown when there are no contacts
                                                ContactLocateOthers placeholder = new ContactLocateOthers();
                                                placeholder.setContactId("Single Adapter Item");
                                                contactList.add(placeholder);
                                            }
                                            // The list is changed in place and then
                                            // notifyDataSetChanged is called, so the adapter
                                            // redraws from the updated contents.
                                            locateOthersfragment.contacts.clear();
                                            locateOthersfragment.contacts.addAll(contactList);
                                            locateOthersfragment.listAdapter.notifyDataSetChanged();
                                        }
                                        // The add-contact flow starts automatically only when the
                                        // sender asked for it and the list is exactly the
                                        // placeholder, for example when the server returned zero
                                        // contacts and the placeholder was added above.
                                        if (startAddContact && locateOthersfragment.contacts.size() == 1 && locateOthersfragment.contacts.get(0).getContactId().equals("Single Adapter Item")) {
                                            locateOthersfragment.addContact();
                                        }
                                        // A sync state of 0 with a worker fragment present starts
                                        // a sync and returns; otherwise the case ends at the
                                        // break.
                                        if (AppConfig.SINGLETON.getSyncState() == 0 && locateOthersfragment.workerFragment != null) {
                                            locateOthersfragment.workerFragment.startSync(locateOthersfragment.getActivity());
                                            return;
                                        }
                                    }
                                } else if (locateOthersfragment.getActivity() != null && !locateOthersfragment.getActivity().isFinishing())
                                {
                                    // For an unvalidated email, the listener gets a prompt with a
                                    // Resend_email button, code 4 and tag User Not Validated, and
                                    // the list is cut down to the placeholder so earlier contacts
                                    // are no longer shown.
                                    ServerResponseListener statusListener = locateOthersfragment.listener;
                                    // The body is bdy0, two line separators, bdy1, a space, the
                                    // stored email, a space, then bdy2.
                                    String verificationMessage = (new StringBuilder()).append(locateOthersfragment.getString(com.fenrinix.beacon.R.string.loc_oth_dlg_eml_ver_bdy0)).append(BeaconUtils.lineSeparator).append(BeaconUtils.lineSeparator).append(locateOthersfragment.getString(com.fenrinix.beacon.R.string.loc_oth_dlg_eml_ver_bdy1)).append(locateOthersfragment.getString(com.fenrinix.beacon.R.string.blank_space)).append(AppConfig.SINGLETON.getEmail()).append(locateOthersfragment.getString(com.fenrinix.beacon.R.string.blank_space)).append(locateOthersfragment.getString(com.fenrinix.beacon.R.string.loc_oth_dlg_eml_ver_bdy2)).toString();
                                    statusListener.onStatusDetailed(com.fenrinix.beacon.R.string.loc_oth_dlg_eml_ver_ttl, verificationMessage, com.fenrinix.beacon.R.string.Resend_email, 4, "User Not Validated");
                                    ContactLocateOthers placeholder = new ContactLocateOthers();
                                    placeholder.setContactId("Single Adapter Item");
                                    locateOthersfragment.contacts.clear();
                                    locateOthersfragment.contacts.add(placeholder);
                                    locateOthersfragment.listAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Reuse a stored registration id if there is one, otherwise register anew
                                if (GcmRegistry.getRegistrationId(locateOthersfragment.getActivity()).length() > 15) {
                                    if (!locateOthersfragment.getActivity().isFinishing()) {
                                        locateOthersfragment.showProgress(locateOthersfragment.getString(R.string.Processing));
                                    }
                                    GcmRegistry.sendRegistrationToServer(locateOthersfragment.getActivity(), GcmRegistry.getRegistrationId(locateOthersfragment.getActivity()));
                                } else {
                                    if (!locateOthersfragment.getActivity().isFinishing()) {
                                        locateOthersfragment.showProgress(locateOthersfragment.getString(R.string.Processing));
                                    }
                                    GcmRegistry.register(locateOthersfragment.getActivity());
                                }
                            }
                        } else
                        {
                            // For an unsuccessful or missing result, the listener gets a
                            // network-error prompt with a Retry button, code 1 and tag Refresh
                            // Data Failed, and the case returns.
                            ServerResponseListener failureListener = locateOthersfragment.listener;
                            String networkMessage = locateOthersfragment.getString(com.fenrinix.beacon.R.string.msg_ntwrk);
                            failureListener.onStatusDetailed(com.fenrinix.beacon.R.string.Attention, networkMessage, com.fenrinix.beacon.R.string.Retry, 1, "Refresh Data Failed");
                            return;
                        }
                    }
                    break;

                // Replaces the list from the Bundle. Unlike case 1, an empty list stays empty with
                // no placeholder, and refresh(false) runs even when no Bundle or list came with
                // the message.
                case 2:
                    if (locateOthersfragment.getActivity() != null && !locateOthersfragment.getActivity().isFinishing()) {
                        Bundle bundle = message.getData();
                        if (bundle != null) {
                            ArrayList<ContactLocateOthers> contactList = bundle.getParcelableArrayList("TheContactsList");
                            if (contactList != null) {
                                locateOthersfragment.contacts.clear();
                                locateOthersfragment.contacts.addAll(contactList);
                                locateOthersfragment.listAdapter.notifyDataSetChanged();
                            }
                        }
                        locateOthersfragment.refresh(false);
                    }
                    break;

                // Result of checking whether a contact exists on the server, carried in
                // UserExistsOnServer, TheName and TheEmail; with no Bundle the code stays -1 and
                // the network-error dialog is shown.
                case 3:
                    if (locateOthersfragment.getActivity() != null && !locateOthersfragment.getActivity().isFinishing()) {
                        locateOthersfragment.listener.onResult(1, "Check if Locate Others Exist on Server");
                        int statusCode = -1;
                        String name = "";
                        String email = "";
                        Bundle bundle = message.getData();
                        if (bundle != null) {
                            statusCode = bundle.getInt("UserExistsOnServer");
                            name = bundle.getString("TheName");
                            email = bundle.getString("TheEmail");
                        }
                        // A 200 goes straight to registerLocateOthers. A 404 asks first, and its
                        // positive button calls the same method with 404, name and email. Any
                        // other code, such as 500, offers Retry, which runs checkLocateOthers
                        // again with the same name and email.
                        if (statusCode == 200) {
                            locateOthersfragment.registerLocateOthers(statusCode, name, email);
                        } else if (statusCode == 404) {
                            if (locateOthersfragment.getActivity() != null && !locateOthersfragment.getActivity().isFinishing())
                            {
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(locateOthersfragment.getActivity());
                                builder.setCancelable(false);
                                builder.setTitle(com.fenrinix.beacon.R.string.Attention);
                                // The body is the email, nousr_bdy1, a blank line, the name, then
                                // nousr_bdy2.
                                builder.setMessage((new StringBuilder(String.valueOf(email))).append(locateOthersfragment.getString(com.fenrinix.beacon.R.string.loc_oth_dlg_nousr_bdy1)).append("\n\n").append(name).append(locateOthersfragment.getString(com.fenrinix.beacon.R.string.loc_oth_dlg_nousr_bdy2)).toString());
                                builder.setPositiveButton(com.fenrinix.beacon.R.string.dlg_usr_not_exist_btn1, new RetryInviteClickListener(this, locateOthersfragment, statusCode, name, email));
                                builder.setNegativeButton(com.fenrinix.beacon.R.string.Cancel, new CancelInvitationClickListener(this));
                                // Both the builder and the dialog fragment are non-cancelable, so
                                // back or an outside tap cannot close the dialog and the user must
                                // pick a button.
                                SettableDialogFragment dialogFragment = new SettableDialogFragment();
                                dialogFragment.setCancelable(false);
                                dialogFragment.setDialog(builder.create());
                                dialogFragment.show(locateOthersfragment.getActivity().getFragmentManager(), "Send Invitation Email or Cancel");
                            }
                        } else if (locateOthersfragment.getActivity() != null && !locateOthersfragment.getActivity().isFinishing())
                        {
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(locateOthersfragment.getActivity());
                            builder.setCancelable(false);
                            builder.setTitle(com.fenrinix.beacon.R.string.Attention);
                            builder.setMessage(com.fenrinix.beacon.R.string.msg_ntwrk);
                            builder.setPositiveButton(com.fenrinix.beacon.R.string.Retry, new RetrySignUpClickListener(this, locateOthersfragment, name, email));
                            builder.setNegativeButton(com.fenrinix.beacon.R.string.Cancel, new CancelRetryClickListener(this));
                            SettableDialogFragment dialogFragment = new SettableDialogFragment();
                            dialogFragment.setCancelable(false);
                            dialogFragment.setDialog(builder.create());
                            dialogFragment.show(locateOthersfragment.getActivity().getFragmentManager(), "Check If User Exists on the Server Failed");
                        }
                    }
                    break;

                // Result of registering the contact, from UserExistsOnServer,
                // UserRegisteredOnServer, TheName and TheEmail; a missing Bundle leaves registered
                // false and leads to the retry dialog.
                case 4:
                    if (locateOthersfragment.getActivity() != null && !locateOthersfragment.getActivity().isFinishing()) {
                        locateOthersfragment.listener.onResult(1, "Register Locate Others To Server");
                        int statusCode = -1;
                        boolean registered = false;
                        String name = "";
                        String email = "";
                        Bundle bundle = message.getData();
                        if (bundle != null) {
                            statusCode = bundle.getInt("UserExistsOnServer");
                            registered = bundle.getBoolean("UserRegisteredOnServer");
                            name = bundle.getString("TheName");
                            email = bundle.getString("TheEmail");
                        }
                        if (registered) {
                            String sentMessage;
                            // The wording depends on the earlier existence status: 200 gets the
                            // fixed req_snt_bdy1 text, and any other code, for example 404, gets
                            // req_snt_bdy2 + email + req_snt_bdy3.
                            if (statusCode == 200) {
                                sentMessage = locateOthersfragment.getString(com.fenrinix.beacon.R.string.loc_oth_dlg_req_snt_bdy1);
                            } else {
                                sentMessage = (new StringBuilder(String.valueOf(locateOthersfragment.getString(com.fenrinix.beacon.R.string.loc_oth_dlg_req_snt_bdy2)))).append(email).append(locateOthersfragment.getString(com.fenrinix.beacon.R.string.loc_oth_dlg_req_snt_bdy3)).toString();
                            }
                            if (locateOthersfragment.getActivity() != null && !locateOthersfragment.getActivity().isFinishing()) {
                                // The confirmation dialog is shown and then the list is reloaded
                                // with refresh(false).
                                locateOthersfragment.showErrorDialog(com.fenrinix.beacon.R.string.Request_sent, sentMessage);
                                locateOthersfragment.refresh(false);
                            }
                        } else if (locateOthersfragment.getActivity() != null && !locateOthersfragment.getActivity().isFinishing()) {
                            // On failure, showRetryDialog receives the name, email and status
                            // code, along with a message made from req_nsnt_bdy1, the name and
                            // req_nsnt_bdy2.
                            LocateOthersFragment.showRetryDialog(locateOthersfragment, (new StringBuilder(String.valueOf(locateOthersfragment.getString(com.fenrinix.beacon.R.string.loc_oth_dlg_req_nsnt_bdy1)))).append(name).append(locateOthersfragment.getString(com.fenrinix.beacon.R.string.loc_oth_dlg_req_nsnt_bdy2)).toString(), name, email, statusCode);
                        }
                    }
                    break;

                // Sign-up result, read from UserSignedUpOnServer; any progress dialog is closed
                // first, whatever the outcome.
                case 5:
                    if (locateOthersfragment.getActivity() != null && !locateOthersfragment.getActivity().isFinishing()) {
                        try {
                            // An IllegalArgumentException from dismiss is swallowed so the result
                            // below is still processed.
                            if (locateOthersfragment.progressDialog != null) {
                                locateOthersfragment.progressDialog.dismiss();
                            }
                        } catch (IllegalArgumentException ignored) {

                        }
                        int signUpStatus = -1;
                        Bundle bundle = message.getData();
                        if (bundle != null) {
                            signUpStatus = bundle.getInt("UserSignedUpOnServer");
                        }
                        // A 200 shows a short email_sent toast and refreshes. Any other value,
                        // including the -1 default from a missing Bundle, sends a Retry prompt
                        // with code 3 and tag Sign Up User Failed.
                        if (signUpStatus == 200) {
                            if (locateOthersfragment.getActivity() != null && !locateOthersfragment.getActivity().isFinishing()) {
                                Toast.makeText(locateOthersfragment.getActivity(), com.fenrinix.beacon.R.string.email_sent, Toast.LENGTH_SHORT).show();
                                locateOthersfragment.refresh(false);
                            }
                        } else if (locateOthersfragment.getActivity() != null && !locateOthersfragment.getActivity().isFinishing())
                        {
                            ServerResponseListener signUpListener = locateOthersfragment.listener;
                            String networkMessage = locateOthersfragment.getString(com.fenrinix.beacon.R.string.msg_ntwrk);
                            signUpListener.onStatusDetailed(com.fenrinix.beacon.R.string.Attention, networkMessage, com.fenrinix.beacon.R.string.Retry, 3, "Sign Up User Failed");
                            return;
                        }
                    }
                    break;

                // Image fetched: the listener gets two notifications and then the crop screen
                // starts; no Bundle is read.
                case 6:
                    if (locateOthersfragment.getActivity() != null && !locateOthersfragment.getActivity().isFinishing()) {
                        locateOthersfragment.listener.onResult(1, "Fetch Image");
                        locateOthersfragment.listener.onStatus(1, "Crop Image");
                        locateOthersfragment.startCropImage();
                    }
                    break;

                // Pending-notification badge: a tempList of 3 entries sets the text to "3", while
                // a null or empty tempList hides the badge with GONE, which also frees its layout
                // space.
                case 7:
                    if (locateOthersfragment.tempList != null && locateOthersfragment.tempList.size() > 0) {
                        locateOthersfragment.pendingText.setText((new StringBuilder()).append(locateOthersfragment.tempList.size()).toString());
                        // The badge shows the pending count only when it is above zero.
                        locateOthersfragment.pendingNotifications.setVisibility(View.VISIBLE);
                    } else {
                        locateOthersfragment.pendingNotifications.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }
}
