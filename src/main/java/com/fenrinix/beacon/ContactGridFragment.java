package com.fenrinix.beacon;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fenrinix.beacon.adapter.GridActionAdapter;
import com.fenrinix.beacon.d.sync.TrackingLoader;
import com.fenrinix.beacon.dataobjects.BeaconRef;
import com.fenrinix.beacon.dataobjects.ContactLocateOthers;
import com.fenrinix.beacon.gcm.GcmRegistry;
import com.fenrinix.beacon.util.BeaconUtils;
import com.fenrinix.beacon.util.MessageDialogFragment;

import java.util.ArrayList;

/**
 * Grid of the actions for one tracked contact.
 */
public class ContactGridFragment extends Fragment {

	static ContactGridFragment newInstance(ContactLocateOthers contact) {
		ContactGridFragment f = new ContactGridFragment();
		Bundle args = new Bundle();
		args.putParcelable("TheContact", contact);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.listener = (StatusListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.contact = getArguments().getParcelable("TheContact");
		this.contactsProvider = new ContactsProvider(getActivity());
		this.requestService = new TrackingLoader(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_contact_grid, container, false);
		ArrayList<BeaconRef> cells = new ArrayList<BeaconRef>();
		for (Beacon beacon : Beacon.values()) {
			cells.add(new BeaconRef(beacon));
		}
		GridView grid = (GridView) v.findViewById(R.id.grid_view);
		grid.setAdapter(new GridActionAdapter(getActivity(), cells));
		grid.setOnItemClickListener(new GridActionClickListener(this));
		return v;
	}

	final void sendNotification() {
		listener.onSuccess();
		new Thread(new SendNotificationTask(this)).start();
	}

	final void retryConnection() {
		sendNotification();
	}

	final void subscribe() {
		startActivity(new Intent(getActivity(), ActivitySubscribeProFeatures.class));
	}

	final void doExportToFile(int fileType) {
		listener.onSuccess();
		new Thread(new FileExportTask(this, fileType)).start();
	}

	/**
	 * Blocking: loads the contact's location history from the server into requestService.
	 */
	final void loadLocHist() {
		success = requestService.loadFromUrl("https://service.example/fleet/api.php?action=GetLoc"
				+ "&DeviceToken=" + GcmRegistry.getRegistrationId(getActivity())
				+ "&isu=" + BeaconUtils.getDeviceId(getActivity().getApplicationContext())
				+ "&email=" + BeaconUtils.getEncodedEmail(getActivity())
				+ "&Breadcrumbs=1&AllowedUsersID=" + BeaconUtils.urlEncode(contact.getId())
				+ "&v=1.2&os=" + BeaconUtils.encodedOsVersion + "&AppEdition=1");
	}

	final void notifySent(String message) {
		MessageDialogFragment.newInstance(0, message).show(getFragmentManager(), message);
	}

	final void showNetworkError(String message) {
		RetryDialog.newInstance(message).show(getFragmentManager(), message);
	}

	final void showSubscribeDialog() {
		SubscribeDialog.newInstance(getString(R.string.please_subscribe_to_continue_service)).show(getFragmentManager(), "Subscribe");
	}

	ContactLocateOthers contact;
	StatusListener listener;
	ContactsProvider contactsProvider;
	TrackingLoader requestService;
	HttpRequest request = new HttpRequest();
	Handler callbackHandler = new FragmentMessageHandler(this);
	// Outcome of the last ping (loaded) and of the last history load (success)
	boolean loaded;
	boolean success;
}
