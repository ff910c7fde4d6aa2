/*
 * Receives the result of a ping submission on the handler's thread and updates
 * SendTextPingFragment. It holds the fragment through a weak reference, so a pending message does
 * not keep a destroyed fragment alive. Messages are dropped once the fragment is gone or detached.
 */
package com.fenrinix.beacon;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handle message from background thread
 */
final class UserSubmitHandler extends Handler 
{
	private final WeakReference fragmentRef;
	
	public UserSubmitHandler(SendTextPingFragment fragment) 
	{
	    fragmentRef = new WeakReference(fragment);
	}
	
	@Override
	public final void handleMessage(Message msg) 
	{		
		Intent intent;
		SendTextPingFragment fragment = (SendTextPingFragment) fragmentRef.get();
		if (fragment == null || fragment.getActivity() == null )
		{
			return;
		}
		
		switch (msg.what) 
		{
			case 10: // ping submit finished
				// onPingEnd is called first, whatever the outcome.
				fragment.listener.onPingEnd();
				if (msg.getData().getBoolean("PingSubmitted"))
				{
					// Without a requested reply, ActivityNotificationViewSingleUser opens with the
					// tracked user's id, email and name; in both cases the hosting activity then
					// finishes.
					if (!fragment.replyRequested)
					{
						intent = new Intent(fragment.getActivity(), ActivityNotificationViewSingleUser.class);				
						intent.putExtra("AllowedUsersID", fragment.allowedUsersId);
						intent.putExtra("UserEmail", fragment.trackedEmail);
						intent.putExtra("UserName", fragment.userName);
						fragment.startActivity(intent);
					}
 					fragment.getActivity().finish();					
				}
				else
				{
					// The network error is shown only while the activity is still alive and not
					// finishing.
					if (fragment.getActivity() != null && !fragment.getActivity().isFinishing())
					{
						fragment.showMessage(fragment.getActivity().getString(R.string.msg_ntwrk));
					}
				}

				break;

			// Any other message code is ignored.
			default:
				break;
		}

	}
}
