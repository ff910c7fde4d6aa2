/*
 * Confirmation dialog that shows a caller-supplied message with Subscribe and Cancel buttons.
 * Subscribe reaches ContactGridFragment.subscribe through SubscribeClickListener, and Cancel only
 * dismisses. Title and message are stored as fragment arguments and read back in onCreateDialog.
 */
package com.fenrinix.beacon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * Subscribe to service dialog.
 * 
 */
public final class SubscribeDialog extends DialogFragment {

    /**
     * Create a new instance of the dialog, providing "title" and
     * "message" as arguments.
     * 
     * @param message Message to show.
     * @return Dialog fragment.
     */
    public static SubscribeDialog newInstance(String message) {
        SubscribeDialog frag = new SubscribeDialog();
        Bundle args = new Bundle();
        // A title of 0 makes onCreateDialog skip setTitle, so this dialog is shown without a
        // title.
        args.putInt("title", 0);
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        int title = getArguments().getInt("title");
        String message = getArguments().getString("message");

        final AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());

        if (title != 0) {
            builder.setTitle(title);
        }
        builder.setMessage(message)
                .setPositiveButton(R.string.Subscribe,
                        new SubscribeClickListener(this))
                .setNegativeButton(R.string.Cancel,
                        new SubscribeCancelListener(this));

        return builder.create();
    }

    /**
     * Any Throwable raised while showing is swallowed, so a failed show leaves no dialog and no
     * error for the caller.
     */
    @Override
    public final void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        }
        catch (Throwable t) {
            /* do nothing */
        }
    }
}
