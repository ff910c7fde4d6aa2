/*
 * Alert dialog that shows a network error message with Retry and Cancel buttons. Retry reaches the
 * contact grid fragment's retryConnection through ContactGridRetryListener, while Cancel only
 * dismisses. Title and message travel as fragment arguments, so they survive recreation of the
 * fragment.
 */
package com.fenrinix.beacon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * Network exception dialog dialog.
 * 
 */
public final class RetryDialog extends DialogFragment {

    /**
     * Create a new instance of the dialog, providing
     * "title" and "message" as arguments.
     * 
     * @param message Message to show.
     * @return Dialog fragment.
     */
    public static RetryDialog newInstance(String message) {
        RetryDialog frag = new RetryDialog();
        Bundle args = new Bundle();
        args.putInt("title", R.string.Attention);
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }
    
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        int title = getArguments().getInt("title");
        String message = getArguments().getString("message");
        
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        // newInstance always stores R.string.Attention, so a title is set unless the arguments
        // come from elsewhere with 0, which means no title.
        if (title != 0) {
            builder.setTitle(title);
        }
        builder.setMessage(message)
            .setPositiveButton(R.string.Retry, new ContactGridRetryListener(this))
            .setNegativeButton(R.string.Cancel, new RetryCancelListener(this));
        
        
        return builder.create();
    }

    /**
     * Any Throwable thrown while showing is swallowed, so the caller never sees it and the dialog
     * simply does not appear.
     */
    @Override
    public final void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        }
        catch (Throwable t) { /* do nothing */ }
    }
}
