/*
 * Handles the UPDATE_UI broadcast for the Locate Others fragment. It first dismisses the
 * fragment's progress dialog, then reads the Status extra, which defaults to 4. Status 1 refreshes
 * the list, and 5 opens sign-in for a result with request code 1. Any other status, while the
 * activity is alive, reports a registration failure with a retry option.
 */
package com.fenrinix.beacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StatusReceiver extends BroadcastReceiver
{
	final LocateOthersFragment fragment;
    
    StatusReceiver(LocateOthersFragment fragment)
    {
		super();
    	this.fragment = fragment;
	}

    public final void onReceive(Context context, Intent intent)
    {
    	try
    	{
    		// Catching the exception lets the status below still be handled after the window is
    		// gone.
    		if (this.fragment.progressDialog != null)
    			this.fragment.progressDialog.dismiss();
    	}
    	catch (IllegalArgumentException e)
    	{
    		// Dialog is no longer attached to a window
    	}
    	int status = intent.getIntExtra("Status", 4);
    	if (status == 1)
    	{
    		this.fragment.refresh(false);
    	}
    	else if (status == 5)
    	{
    		Intent signInIntent = new Intent(this.fragment.getActivity(), ActivitySignIn.class);
    		signInIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    		this.fragment.startActivityForResult(signInIntent, 1);
    	}
    	else if ((this.fragment.getActivity() != null) && (!this.fragment.getActivity().isFinishing()))
    	{
    		this.fragment.listener.onStatusDetailed(R.string.Attention, this.fragment.getString(R.string.msg_ntwrk), R.string.Retry, 2, "GCM Failed to get a Reg ID");
    	}
    }
}
