package com.fenrinix.beacon;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenrinix.beacon.dataobjects.AppConfig;
import com.fenrinix.beacon.dataobjects.ContactLocateMe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Routes worker results back to a LocateMeFragment on the main thread; message codes 1 to 4 select
 * refresh, register, delete and crop handling.
 */
final class LocateMeMessageHandler extends Handler
{
	/**
	 * Held weakly so a queued message does not keep a destroyed fragment alive; every message is
	 * dropped once the fragment is collected or detached.
	 */
	private final WeakReference fragmentRef;

	public LocateMeMessageHandler(LocateMeFragment fragment)
	{
		fragmentRef = new WeakReference(fragment);
	}

	public final void handleMessage(Message paramMessage)
	{
		boolean bool1 = false;
		LocateMeFragment localLocateMeFragment = (LocateMeFragment)this.fragmentRef.get();
		if ((localLocateMeFragment == null) || (localLocateMeFragment.getActivity() == null))
			return;
		switch (paramMessage.what)
		{
		case 1:
		{
			// The status shown depends on whether rows are already present, before the new data is
			// applied.
			if (localLocateMeFragment.contacts.size() == 0)
				localLocateMeFragment.listener.showStatus(2, "");
			else
				localLocateMeFragment.listener.showStatus(1, "Refresh Data");
			Bundle localBundle = paramMessage.getData();
			// A missing bundle or a false "Success" falls through to the retry dialog, with retry
			// code 1.
			if ((localBundle != null) && (localBundle.getBoolean("Success")))
			{
				if (AppConfig.isLoaded())
				{
					ArrayList<ContactLocateMe> localArrayList = localBundle.getParcelableArrayList("TheContactsList");
					if (localArrayList != null)
					{
						// Placeholder row shown when the list is empty
						if (localArrayList.size() == 0)
						{
							// An empty result gets one placeholder row, so the adapter always has
							// at least one item to draw.
							ContactLocateMe localContactLocateMe = new ContactLocateMe();
							localContactLocateMe.setContactId("Single Adapter Item");
							localArrayList.add(localContactLocateMe);
						}
						localLocateMeFragment.contacts.clear();
						localLocateMeFragment.contacts.addAll(localArrayList);
						localLocateMeFragment.adapter.notifyDataSetChanged();
					}
				}
				break;
			}
			if ((localLocateMeFragment.getActivity() != null) && (!localLocateMeFragment.getActivity().isFinishing()))
				localLocateMeFragment.showRetryDialog(localLocateMeFragment.getActivity().getString(R.string.msg_ntwrk), 1, "", "", -1);
			break;
		}
		case 2:
		{
			localLocateMeFragment.listener.showStatus(1, "Register Locate Me To Server");
			Bundle localBundle = paramMessage.getData();
			String name;
			String email;
			if (localBundle != null)
			{
				// With no bundle the flag stays false, so the retry dialog is shown with empty
				// name and email.
				bool1 = localBundle.getBoolean("UserRegisteredOnServer");
				name = localBundle.getString("TheName");
				email = localBundle.getString("TheEmail");
			}
			else
			{
				name = "";
				email = "";
			}
			if ((localLocateMeFragment.getActivity() != null) && (!localLocateMeFragment.getActivity().isFinishing()))
			{
				if (bool1)
				{
					localLocateMeFragment.loadContacts();
					localLocateMeFragment.showStatusDialog(R.string.loc_me_ntfctn_sent, localLocateMeFragment.getString(R.string.loc_me_msg4) + email + localLocateMeFragment.getString(R.string.loc_me_msg5));
					break;
				}
				localLocateMeFragment.showRetryDialog(localLocateMeFragment.getActivity().getString(R.string.msg_ntwrk), 2, name, email, -1);
			}
			break;
		}
		case 3:
		{
			localLocateMeFragment.listener.showStatus(1, "Delete Locate Me To Server");
			Bundle localBundle = paramMessage.getData();
			String email;
			int index;
			if (localBundle != null)
			{
				bool1 = localBundle.getBoolean("UserDeletedOnServer");
				// Defaults to -1 when absent, which skips the local removal below.
				index = localBundle.getInt("IndexToDeleteFromList", -1);
				email = localBundle.getString("TheEmail");
			}
			else
			{
				email = "";
				index = -1;
			}
			if (bool1)
			{
				// The row is removed only if it still holds the same email, so a list changed
				// since the request was sent is not altered at the wrong index.
				if ((index != -1) && (localLocateMeFragment.contacts.size() > index) && (email != null)
						&& (email.equals(((ContactLocateMe)localLocateMeFragment.contacts.get(index)).getEmail())))
				{
					localLocateMeFragment.contacts.remove(index);
					if (localLocateMeFragment.contacts.isEmpty())
					{
						ContactLocateMe localContactLocateMe = new ContactLocateMe();
						localContactLocateMe.setContactId("Single Adapter Item");
						localLocateMeFragment.contacts.add(localContactLocateMe);
					}
					localLocateMeFragment.adapter.notifyDataSetChanged();
				}
				break;
			}
			if ((localLocateMeFragment.getActivity() != null) && (!localLocateMeFragment.getActivity().isFinishing()))
				localLocateMeFragment.showRetryDialog(localLocateMeFragment.getActivity().getString(R.string.msg_ntwrk), 3, "", email, index);
			break;
		}
		case 4:
			localLocateMeFragment.listener.showStatus(1, "Fetch Image");
			localLocateMeFragment.listener.logStep(1, "Crop Image");
			localLocateMeFragment.startCropActivity();
			break;
		default:
			break;
		}
	}
}
