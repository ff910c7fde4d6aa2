package com.fenrinix.beacon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * Retry Confirmation Dialog
 */
public final class RetryDialogFragment extends DialogFragment {

    /**
     * The name, email and existence code are stored as arguments so a retry can resend the same
     * request after the fragment is recreated.
     */
    public static RetryDialogFragment newInstance(String message, String name, String email, int existsOnServer) {
        RetryDialogFragment frag = new RetryDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", R.string.Ooops);
        args.putString("message", message);
        args.putString("TheName", name);
        args.putString("TheEmail", email);
        args.putInt("UserExistsOnServer", existsOnServer);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int title = getArguments().getInt("title");
        String message = getArguments().getString("message");
        String name = getArguments().getString("TheName");
        String email = getArguments().getString("TheEmail");
        int usage = getArguments().getInt("UserExistsOnServer");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A title of 0 means no title is set.
        if (title != 0) {
            builder.setTitle(title);
        }
        // Retry sends the request again with the stored values, and Cancel simply closes the
        // dialog.
        builder.setMessage(message).setPositiveButton(R.string.Retry,
                new RetryRegisterClickListener(this, usage, name, email)).setNegativeButton(
                R.string.Cancel, new DismissClickListener(this));

        return builder.create();
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        // Any failure from showing the dialog, such as after state loss, is swallowed, so the
        // dialog may silently not appear.
        try {
            super.show(fm, tag);
        } catch (Throwable t) {
            // DialogFragment show exception occurred
        }
    }
}
