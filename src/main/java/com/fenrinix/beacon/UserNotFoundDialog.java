/*
 * Dialog fragment built from a custom layout that shows a message and two buttons, wired to
 * AddContactConfirmListener and CancelDialogListener. The name, email, server-existence flag and
 * message travel in the argument bundle and are copied into fields in onCreate. Because they come
 * from the arguments, the same values are restored when the fragment is recreated.
 */
package com.fenrinix.beacon;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public final class UserNotFoundDialog extends DialogFragment 
{
	String name;
	String email;
	/**
	 * Copied from the int argument; getInt yields 0 when the key is absent.
	 */
	int userExistsOnServer;
	String message;
	
	static UserNotFoundDialog newInstance(String name, String email, int userExists, String message) 
	{
		UserNotFoundDialog f = new UserNotFoundDialog();

		// Supply the user details as arguments.	 
		Bundle args = new Bundle();
		args.putString("TheName", name);
		args.putString("TheEmail", email);
		args.putInt("UserExistsOnServer", userExists);
		args.putString("Message", message);
		f.setArguments(args);

		return f;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.name = this.getArguments().getString("TheName");
		this.email = this.getArguments().getString("TheEmail");
		this.userExistsOnServer = this.getArguments().getInt("UserExistsOnServer");
		this.message = this.getArguments().getString("Message");
				  		
		// Applies the app's Beacon theme with the normal dialog style.
		this.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Beacon);		         			
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// The title comes from a string resource and is set on the dialog that wraps this view.
		this.getDialog().setTitle(R.string.loc_oth_dlg_nousr_ttl);
		View v = inflater.inflate(R.layout.dialog_user_does_not_exist, container, false);
		Dialog dialog = this.getDialog();
		
		TextView messageView = (TextView)v.findViewById(R.id.dialog_user_does_not_exist_text);
		messageView.setText(this.message);
				
				
		Button addBtn = (Button)v.findViewById(R.id.btn_send_invitation);
		// Both button listeners receive this fragment and the wrapping dialog.
		addBtn.setOnClickListener(new AddContactConfirmListener(this, dialog));
		Button cancelBtn = (Button)v.findViewById(R.id.btn_select_different);
		cancelBtn.setOnClickListener(new CancelDialogListener(this, dialog));
		
		return v;
	}

	@Override
	public final void show(final FragmentManager manager, final String tag) 
	{
		// Any Throwable from showing is swallowed, so a failed show leaves no dialog and reports
		// nothing to the caller.
		try 
		{
			super.show(manager, tag);
		} 
		catch (Throwable e) 
		{ 
			// do our best, ignore
		} 
	}
}
