/*
 * Applies results that background work posts to this handler for the Locate Me screen, choosing by
 * message.what: 1 brings a reloaded contact list, 2 the outcome of registering a contact with the
 * server, 3 the outcome of deleting one, and LocateMeFragment.CAMERA moves on to cropping. On
 * success it rewrites the fragment's contacts list and notifies its adapter. On failure it opens a
 * retry dialog with the same operation code and that operation's name, email and index. A message
 * that arrives after the fragment is collected, or while it has no activity, is dropped.
 */
package com.fenrinix.beacon;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenrinix.beacon.dataobjects.AppConfig;
import com.fenrinix.beacon.dataobjects.ContactLocateMe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class LocateMeMessageHandler extends Handler
{
	/**
	 * Weak, so a queued message does not keep a destroyed fragment alive; get() returns null once
	 * the fragment has been collected.
	 */
	private final WeakReference fragmentRef;

	public LocateMeMessageHandler(LocateMeFragment fragment)
	{
		fragmentRef = new WeakReference(fragment);
	}

	public final void handleMessage(Message message)
	{
		boolean succeeded = false;
		LocateMeFragment fragment = (LocateMeFragment)this.fragmentRef.get();
		if ((fragment == null) || (fragment.getActivity() == null))
			return;
		switch (message.what)
		{
		case 1:
		{
			if (fragment.contacts.size() == 0)
				fragment.listener.showStatus(2, "");
			else
				fragment.listener.showStatus(1, "Refresh Data");
			Bundle bundle = message.getData();
			// A missing bundle or a false Success flag skips the inner break and reaches the retry
			// dialog below. Success always breaks here, even when the config is not loaded or the
			// list is null; the current rows are then left unchanged.
			if ((bundle != null) && (bundle.getBoolean("Success")))
			{
				if (AppConfig.isLoaded())
				{
					ArrayList<ContactLocateMe> loadedContacts = bundle.getParcelableArrayList("TheContactsList");
					if (loadedContacts != null)
					{
						// Placeholder row shown when the list is empty
						if (loadedContacts.size() == 0)
						{
							ContactLocateMe placeholder = new ContactLocateMe();
							placeholder.setContactId("Single Adapter Item");
							loadedContacts.add(placeholder);
						}
						// Clears and refills the fragment's own list object in place instead of
						// replacing it, then tells the adapter to redraw.
						fragment.contacts.clear();
						fragment.contacts.addAll(loadedContacts);
						fragment.adapter.notifyDataSetChanged();
					}
				}
				break;
			}
			if ((fragment.getActivity() != null) && (!fragment.getActivity().isFinishing()))
				fragment.showRetryDialog(fragment.getActivity().getString(R.string.msg_ntwrk), 1, "", "", -1);
			break;
		}
		case 2:
		{
			fragment.listener.showStatus(1, "Register Locate Me To Server");
			Bundle bundle = message.getData();
			String name;
			String email;
			if (bundle != null)
			{
				// With no bundle, succeeded keeps its false start value, so the retry path runs
				// with an empty name and email.
				succeeded = bundle.getBoolean("UserRegisteredOnServer");
				name = bundle.getString("TheName");
				email = bundle.getString("TheEmail");
			}
			else
			{
				name = "";
				email = "";
			}
			if ((fragment.getActivity() != null) && (!fragment.getActivity().isFinishing()))
			{
				if (succeeded)
				{
					// Success reloads the list and confirms with a message that puts the email
					// between two string resources.
					fragment.loadContacts();
					fragment.showStatusDialog(R.string.loc_me_ntfctn_sent, fragment.getString(R.string.loc_me_msg4) + email + fragment.getString(R.string.loc_me_msg5));
					break;
				}
				// Failure passes code 2 with the name and email to the retry dialog; the index
				// argument is -1 because no row is involved.
				fragment.showRetryDialog(fragment.getActivity().getString(R.string.msg_ntwrk), 2, name, email, -1);
			}
			break;
		}
		case 3:
		{
			fragment.listener.showStatus(1, "Delete Locate Me To Server");
			Bundle bundle = message.getData();
			String email;
			int index;
			if (bundle != null)
			{
				succeeded = bundle.getBoolean("UserDeletedOnServer");
				// -1 is both the default for a missing key and the no-index value tested below.
				index = bundle.getInt("IndexToDeleteFromList", -1);
				email = bundle.getString("TheEmail");
			}
			else
			{
				email = "";
				index = -1;
			}
			if (succeeded)
			{
				// Removes the row only if the index is still in range and the row there still
				// holds the deleted email, so a list that changed meanwhile is not trimmed at the
				// wrong row. For example, index 4 on a list of 3 rows removes nothing.
				if ((index != -1) && (fragment.contacts.size() > index) && (email != null)
						&& (email.equals(((ContactLocateMe)fragment.contacts.get(index)).getEmail())))
				{
					fragment.contacts.remove(index);
					if (fragment.contacts.isEmpty())
					{
						ContactLocateMe placeholder = new ContactLocateMe();
						placeholder.setContactId("Single Adapter Item");
						fragment.contacts.add(placeholder);
					}
					fragment.adapter.notifyDataSetChanged();
				}
				break;
			}
			// Failure, including a missing bundle, gives the retry dialog code 3 with the email
			// and index.
			if ((fragment.getActivity() != null) && (!fragment.getActivity().isFinishing()))
				fragment.showRetryDialog(fragment.getActivity().getString(R.string.msg_ntwrk), 3, "", email, index);
			break;
		}
		// Records the camera step and goes straight on to cropping the captured image.
		case LocateMeFragment.CAMERA:
			fragment.listener.showStatus(1, "Fetch Image");
			fragment.listener.logStep(1, "Crop Image");
			fragment.startCropActivity();
			break;
		default:
			break;
		}
	}
}
