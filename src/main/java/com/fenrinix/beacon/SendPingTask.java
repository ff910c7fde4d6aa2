/*
 * Sends a text ping for the fragment's tracked user through ApnClient and records a successful one
 * in msgs.xml as an outgoing entry. Whatever the outcome, it then posts message 10 with
 * PingSubmitted to the fragment's pingHandler.
 */
package com.fenrinix.beacon;

import android.os.Bundle;
import android.os.Message;

import com.fenrinix.beacon.dataobjects.BeaconDetails;
import com.fenrinix.beacon.gcm.GcmRegistry;
import com.fenrinix.beacon.util.BeaconUtils;

import java.util.ArrayList;

final class SendPingTask implements Runnable {
	
	final SendTextPingFragment fragment;
	
	SendPingTask(SendTextPingFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void run() {
		ApnClient client;
		String loudnessIndicator;
		String message;
		String url;
		boolean ret = false;
		try {
			loudnessIndicator = fragment.loudCheckBox.isChecked() ? "1" : "0";
			message = fragment.messageInput.getText().toString();
			// An empty input sends the default_free_text string instead.
			if (message.length() == 0) message = fragment.getString(R.string.default_free_text);
			
			url = "https://service.example/fleet/api.php" 
					+ "?action=SendNotification" 
					+ "&DeviceToken=" + GcmRegistry.getRegistrationId(fragment.getActivity())
					+ "&isu=" + BeaconUtils.getDeviceId(fragment.getActivity().getApplicationContext()) 
					+ "&email=" + BeaconUtils.getEncodedEmail(fragment.getActivity().getApplicationContext())
					+ "&TrackedEmail=" + BeaconUtils.urlEncode(fragment.trackedEmail) 
					+ "&Name=" + BeaconUtils.getEncodedUser(fragment.getActivity()) 
					+ "&AllowedUsersID=" + BeaconUtils.urlEncode(fragment.allowedUsersId) 
					+ "&SoundType=" + loudnessIndicator 
					+ "&v=1.2" 
					+ "&os=" + BeaconUtils.encodedOsVersion 
					+ "&AppEdition=1";
			
			client = new ApnClient();
			// The message travels URL-encoded, separately from the URL, while the stored copy
			// below keeps the plain text.
			client.setMessage(BeaconUtils.urlEncode(message));
			client.setUrl(url);
			
			ret = client.sendApnMessage("TX");
			
			// If successful, append outgoing message to ongoing messages
			if (ret)
			{
				String timestamp = BeaconUtils.currentTimestamp();
				ArrayList list = new ArrayList();
				// The entry reads "To <trimmed name>: <message>", so a userName of " Crew 7 " and
				// the text hello give "To Crew 7: hello"; msgs.xml is the file LoadMessagesTask
				// reads.
				list.add(new BeaconDetails(
						"",
						"OUT",
						timestamp,
						"To " + fragment.userName.trim() + ":" + " " + message,
						fragment.trackedEmail,
						fragment.userName,
						fragment.allowedUsersId, 
						""));
				
				ContactsProvider messageStore = new ContactsProvider(fragment.getActivity());
				messageStore.appendMessages("msgs.xml", list);
			}
		} 
		catch (Exception e) {
			// Any exception, including one from saving after a successful send, reports failure.
			ret = false;
		}
		
		Bundle b = new Bundle();
		b.putBoolean("PingSubmitted", ret);
		Message msg = new Message();
		msg.what = 10;
		msg.setData(b);
		fragment.pingHandler.sendMessage(msg);
	}
	
}
