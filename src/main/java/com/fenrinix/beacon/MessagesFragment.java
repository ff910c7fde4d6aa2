/*
 * Shows the message history for the user named in the launching intent. onCreateView wires the
 * list to an adapter over messages. Each onResume starts two threads, one loading into
 * fetchedMessages and one clearing unread entries. MessagesHandler then copies the loaded list
 * into messages before refreshing the adapter.
 */
package com.fenrinix.beacon;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenrinix.beacon.adapter.NotificationAdapter;

import java.util.ArrayList;

public final class MessagesFragment extends Fragment {

	private HistoryListener listener;
	ContactsProvider messageStore;
	NotificationAdapter adapter;
	
	String userEmail = null;
	/**
	 * messages is the adapter's backing list; fetchedMessages is filled on a background thread and
	 * copied over only by the handler.
	 */
	ArrayList messages = new ArrayList();
	ArrayList fetchedMessages = new ArrayList();
	MessagesHandler messageHandler = new MessagesHandler(this);
	private ListView listView;
	
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// This makes sure that the container activity has implemented
			// the callback interface. If not, it throws an exception
			listener = (HistoryListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement FragmentMyHistoryListener");
		}
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_messages_list, container, false);
		
		listener.onHistorySelected(getTag()); // Activity
		messageStore = new ContactsProvider(getActivity());
		
		Bundle bundle = getActivity().getIntent().getExtras();
		// Without intent extras userEmail stays null, which matches no message.
		if (bundle != null)
			userEmail = bundle.getString("UserEmail") != null ? bundle.getString("UserEmail") : "";	

		// "ALL" switches the adapter into its all-users mode.
		boolean isAll = "ALL".equals(userEmail);
		
		listView = (ListView) view.findViewById(R.id.myListView);
		adapter = new NotificationAdapter(getActivity(), messages, isAll);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MessageItemClickListener(this));	
		
		return view;
	}
	
	@Override
    public final void onResume() { 
        super.onResume();
        // onResume follows onCreateView, so messageStore and adapter exist before these threads
        // use them.
        new Thread(new LoadMessagesTask(this)).start();
        new Thread(new SaveUnreadTask(this)).start();
    }

}
