/*
 * Runs the Locate Others screen: a list of contacts built from server results plus locally stored
 * pending (unconfirmed) invitations, with flows to add, delete, resend and set a photo. Network
 * work runs on plain threads through task classes that receive this fragment. Results return
 * through three broadcast receivers, which are registered only while the view exists, and through
 * the host activity, which must implement ServerResponseListener. pendingMap holds invitations
 * keyed by lower-cased email; each change is persisted by persistPending, and mergePendingContacts
 * reloads unconfirmed.xml and drops entries the server already lists. Setting a photo is a chain
 * of activity results: gallery (2) or camera (4) leads to crop (3), with the target contact kept
 * in contactImageEmail and contactImageTag across recreation.
 */
package com.fenrinix.beacon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrinix.beacon.adapter.LocateOthersAdapter;
import com.fenrinix.beacon.d.sync.ContactMapLoader;
import com.fenrinix.beacon.dataobjects.AppConfig;
import com.fenrinix.beacon.dataobjects.ContactLocateOthers;
import com.fenrinix.beacon.gcm.GcmRegistry;
import com.fenrinix.beacon.util.BeaconUtils;
import com.fenrinix.beacon.util.MessageDialogFragment;
import com.fenrinix.beacon.util.PhotoCapture;
import com.fenrinix.beacon.util.SettableDialogFragment;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class LocateOthersFragment extends Fragment
{
	private ListView listView;
	LocateOthersAdapter listAdapter;
	ContactsProvider storageAdapter;
	RelativeLayout pendingNotifications;
	TextView pendingText;
	PhotoCapture cropHelper;
	ServerResponseListener listener;
	SubscriptionFragment workerFragment;
	ProgressDialog progressDialog;
	/**
	 * LinkedHashMap keeps insertion order, so pending rows are appended in the order they were
	 * first added; re-putting an existing key keeps its place.
	 */
	LinkedHashMap<String, ContactLocateOthers> pendingMap = new LinkedHashMap();
	ArrayList tempList = new ArrayList();
	HttpRequest pendingItems = new HttpRequest();
	private boolean locationDialogShown = false;
	/**
	 * Passed to cropHelper.loadFromUri in the gallery result path to receive the outcome of
	 * loading the picked image.
	 */
	ContactsMessageHandler cropHandler = new ContactsMessageHandler(this);
	/**
	 * Email and photo key of the contact whose picture is being set; saved in onSaveInstanceState
	 * and given back to cropHelper after recreation.
	 */
	private String contactImageEmail = "";
	private String contactImageTag = "";
	/**
	 * Each receiver object lives as long as the fragment, but it is registered per view, in
	 * onCreateView, and unregistered in onDestroyView.
	 */
	private final BroadcastReceiver updateReceiver = new StatusReceiver(this);
    private final BroadcastReceiver redrawReceiver = new ListUpdateReceiver(this);
    private final BroadcastReceiver subscriptionsReceiver = new SubscriptionsCheckedReceiver(this);
    
    /**
     * Handed to listAdapter when it is built; the fragment never reassigns it, only changes it in
     * place and then notifies the adapter.
     */
    ArrayList<ContactLocateOthers> contacts;
    
    public LocateOthersFragment()
    {
    	this.contacts = new ArrayList<ContactLocateOthers>();
    	this.progressDialog = null;
    }

    public final void onAttach(Activity activity)
    {
    	super.onAttach(activity);
    	try
    	{
    		this.listener = ((ServerResponseListener)activity);
    		return;
    	}
    	catch (ClassCastException e)
    	{
    		// Fails at once with a clear message if the host does not implement the listener,
    		// since every status report goes through listener.
    		throw new ClassCastException(activity.toString() + " must implement FragmentLocateOthersListener");
    	}
    }

    public final void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
	}

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	// Without this, onCreateOptionsMenu is not called, and the add and refresh items never
    	// appear.
    	setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_locate_others, container, false);
    	listener.onMessage(getTag());
    	this.pendingNotifications = ((RelativeLayout)view.findViewById(R.id.pending_notifications));
    	this.pendingText = ((TextView)view.findViewById(R.id.pending_notifications_text));
    	this.pendingNotifications.setOnClickListener(new MessagesClickListener(this));
    	this.listView = ((ListView)view.findViewById(R.id.myListView));
    	this.listAdapter = new LocateOthersAdapter(getActivity(), this.contacts);
    	this.listView.setAdapter(this.listAdapter);
    	this.listView.setOnItemClickListener(new ContactItemClickListener(this));
    	// Long presses on rows then open the menu built in onCreateContextMenu.
    	registerForContextMenu(this.listView);
    	// Registered here and unregistered in onDestroyView, once for each view.
    	registerAppReceiver(updateReceiver, "com.fenrinix.beacon.UPDATE_UI");
    	registerAppReceiver(redrawReceiver, "com.fenrinix.beacon.REDRAW_LIST");
    	registerAppReceiver(subscriptionsReceiver, "com.fenrinix.beacon.SUBSCRIPTIONS_CHECKED");
    	return view;
    }

    /**
     * Passes RECEIVER_NOT_EXPORTED where the platform accepts it (API 33 and later), so only this
     * app's own broadcasts reach the receiver; earlier versions use the two-argument call.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, String action)
    {
    	IntentFilter filter = new IntentFilter(action);
    	if (Build.VERSION.SDK_INT >= 33)
    		getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    	else
    		getActivity().registerReceiver(receiver, filter);
    }

    public final void onActivityCreated(Bundle savedInstanceState)
    {
    	super.onActivityCreated(savedInstanceState);
    	// Both helpers need the activity, so they are made here rather than in the constructor.
    	// The restore below also relies on cropHelper already existing.
    	this.cropHelper = new PhotoCapture(this);
    	this.storageAdapter = new ContactsProvider(getActivity());
    	if (savedInstanceState != null)
    	{
    		this.contactImageEmail = savedInstanceState.getString("ContactImageEmail");
    		this.contactImageTag = savedInstanceState.getString("ContactImageTag");
    		// Names go back to cropHelper only when both were saved, so a camera or gallery result
    		// delivered after recreation still targets the right contact.
    		if ((this.contactImageEmail != null) && (this.contactImageTag != null))
    			this.cropHelper.setNames(this.contactImageEmail, this.contactImageTag);
    		ArrayList<ContactLocateOthers> savedContacts = savedInstanceState.getParcelableArrayList("TheContactsList");
    		this.contacts.addAll(savedContacts);
    		this.listAdapter.notifyDataSetChanged();
    	}
    	// Looks up an existing worker under the tag "work" first; only when none is found is a new
    	// one added, with this fragment as its target.
    	this.workerFragment = ((SubscriptionFragment)getActivity().getFragmentManager().findFragmentByTag("work"));
    	if (this.workerFragment == null)
    	{
    		this.workerFragment = new SubscriptionFragment();
    		this.workerFragment.setTargetFragment(this, 0);
    		getActivity().getFragmentManager().beginTransaction().add(this.workerFragment, "work").commit();
    	}
    }

    public final void onResume()
    {
    	super.onResume();
    	// Play services must be available before anything loads: a recoverable error shows the
    	// system dialog, and any other error ends the activity. In both cases nothing loads,
    	// though the unread-messages thread below still starts.
    	int i = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
    	boolean bool;
    	if (i != 0)
    	{
    		if (com.google.android.gms.common.GooglePlayServicesUtil.isUserRecoverableError(i))
    		{
    			com.google.android.gms.common.GooglePlayServicesUtil.getErrorDialog(i, getActivity()).show();
    		}
    		else
    		{
    			Toast.makeText(getActivity(), R.string.device_not_supported, Toast.LENGTH_SHORT).show();
    			getActivity().finish();
    		}
    		bool = false;
    	}
    	else
    	{
    		bool = true;
    	}
    	if (bool)
    	{
    		if (BeaconUtils.isNetworkConnected(getActivity()))
    		{
    			String registrationId = GcmRegistry.getRegistrationId(getActivity());
    			// An id of five characters or fewer counts as absent and starts a fresh
    			// registration. An id that differs from the one BeaconUtils stored is uploaded
    			// first. Only a matching id leads straight to loading.
    			if (registrationId.length() > 5)
    			{
    				if (registrationId.equals(BeaconUtils.getGcmRegistrationId(getActivity())))
    				{
    					// A non-empty list, from saved state or an earlier resume, is refreshed.
    					// An empty one starts LoadContactsTask instead.
    					if (this.contacts.size() > 0)
    						refresh(false);
    					else
    						loadContacts();
    					// Schedules reporting, with 2000 as the delay argument, when the
    					// preference is on (default true) and nothing is scheduled yet.
    					if ((BeaconUtils.getDefaultPreferences(getActivity()).getBoolean("checkboxPrefStartService", true))
    							&& (!BeaconUtils.isReportingScheduled(getActivity())))
    						BeaconUtils.scheduleReporting(getActivity(), 2000);
    				}
    				else
    				{
    					showProgress(getString(R.string.Processing));
    					GcmRegistry.uploadToken(getActivity(), registrationId);
    				}
    			}
    			else
    			{
    				showProgress(getString(R.string.Processing));
    				GcmRegistry.register(getActivity());
    			}
    		}
    		else if (this.contacts.size() > 0)
    		{
    			// Offline, the same refresh-or-load choice is made without registration checks;
    			// refresh then shows the no-connection dialog itself.
    			refresh(false);
    		}
    		else
    		{
    			loadContacts();
    		}
    	}
    	// Runs on every resume, whatever the checks above decided.
    	new Thread(new LoadUnreadMessagesTask(this)).start();
    }

    public final void onDestroyView()
    {
    	super.onDestroyView();
    	// Pairs with the registrations in onCreateView; unregistering a receiver that is not
    	// registered throws IllegalArgumentException.
    	getActivity().unregisterReceiver(this.updateReceiver);
    	getActivity().unregisterReceiver(this.redrawReceiver);
    	getActivity().unregisterReceiver(this.subscriptionsReceiver);
    	this.listAdapter.imageLoader.stopThread();
    }

    public final void onSaveInstanceState(Bundle outState)
    {
    	super.onSaveInstanceState(outState);
    	// Saves the list, including any placeholder row, and the photo target; onActivityCreated
    	// reads them back under the same keys.
    	outState.putParcelableArrayList("TheContactsList", this.contacts);
    	outState.putString("ContactImageEmail", this.contactImageEmail);
    	outState.putString("ContactImageTag", this.contactImageTag);
    }

    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
    	inflater.inflate(R.menu.menu_fragment_locate_others, menu);
    	super.onCreateOptionsMenu(menu, inflater);
    }

    public final boolean onOptionsItemSelected(MenuItem item)
    {
    	boolean bool = true;
    	if (item.getItemId() == R.id.menu_add)
    		addContact();
    	else if (item.getItemId() == R.id.menu_refresh)
    		refresh(false);
    	else
    		bool = super.onOptionsItemSelected(item);
    	return bool;
    }

    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
    	super.onCreateContextMenu(menu, view, menuInfo);
    	MenuInflater inflater = getActivity().getMenuInflater();
    	if (view.getId() == R.id.myListView)
    	{
    		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
    		// Notify contacts get the active menu and other real contacts get the inactive one.
    		// The placeholder row gets no items, so no menu opens for it.
    		if (this.contacts.get(info.position).isNotify())
    		{
    			menu.setHeaderTitle(this.contacts.get(info.position).getPhone() + getString(R.string.blank_space) + this.contacts.get(info.position).getNote());
    			inflater.inflate(R.layout.context_menu_locate_others_active, menu);
    		}
    		else if (!this.contacts.get(info.position).getContactId().equals("Single Adapter Item"))
    		{
    			menu.setHeaderTitle(this.contacts.get(info.position).getPhone() + getString(R.string.blank_space) + this.contacts.get(info.position).getNote());
    			inflater.inflate(R.layout.context_menu_locate_others_inactive, menu);
    		}
    	}
    }

    public final boolean onContextItemSelected(MenuItem item)
    {
    	boolean bool;
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
    	if (item.getItemId() == R.id.view)
    	{
    		Intent intent = new Intent(getActivity(), ActivityMap.class);
    		intent.putExtra("AllowedUsersID", this.contacts.get((int)info.id).getContactId());
    		startActivity(intent);
    		bool = true;
    	}
    	else if (item.getItemId() == R.id.delete)
    	{
    		// Notify contacts are deleted on the server by address on a new thread. Others are
    		// removed from pendingMap under their lower-cased address, and the map is persisted.
    		if (this.contacts.get((int)info.id).isNotify())
    		{
    			String address = this.contacts.get((int)info.id).getAddress();
    			new Thread(new DeleteOthersUserTask(this, address)).start();
    		}
    		else
    		{
    			this.pendingMap.remove(this.contacts.get((int)info.id).getAddress().toLowerCase());
    			persistPending();
    		}
    		// The row is removed at once, without waiting for the server result.
    		this.contacts.remove((int)info.id);
    		// Placeholder row shown when the list is empty
    		if (this.contacts.isEmpty())
    		{
    			ContactLocateOthers placeholder = new ContactLocateOthers();
    			placeholder.setContactId("Single Adapter Item");
    			this.listAdapter.add(placeholder);
    		}
    		this.listAdapter.notifyDataSetChanged();
    		bool = true;
    	}
    	else if (item.getItemId() == R.id.resend)
    	{
    		// Passes the stored phone field as the name and the address as the email.
    		checkLocateOthers(this.contacts.get((int)info.id).getPhone(),
    				this.contacts.get((int)info.id).getAddress());
    		bool = true;
    	}
    	else
    	{
    		bool = super.onContextItemSelected(item);
    	}
    	return bool;
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	boolean bool = true;
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode)
    	{
    	// Request 1 is the sign-in screen opened by StatusReceiver. Unless it returns OK with
    	// Submitted true, the host activity is closed.
    	case 1:
    		if ((resultCode == Activity.RESULT_OK) && (data != null) && (data.getBooleanExtra("Submitted", false)))
    			break;
    		getActivity().finish();
    		break;
    	// Gallery result: a picked image is loaded through cropHelper. A cancel or missing data
    	// clears the photo target and the temp file.
    	case 2:
    		this.listener.onResult(1, "Get Picture From Gallery");
    		if ((resultCode == Activity.RESULT_OK) && (data != null))
    		{
        		this.listener.onStatus(1, "Fetch Image");
        		this.cropHelper.loadFromUri(data.getData(), 6, this.cropHandler);
        		break;
    		}
    		setContactImage("", "");
    		this.cropHelper.deleteTemp();
    		break;
    	// Crop result, also reached directly from startCropImage and cancelCrop. bool becomes
    	// false for any result that is neither canceled nor OK with a cached image, for example OK
    	// with no cached image. That case shows the error dialog after cleanup.
    	case 3:
    		this.listener.onResult(1, "Crop Image");
    		if ((resultCode == Activity.RESULT_OK) && (this.cropHelper.hasCachedImage()))
    		{
    			// Evicts the adapter's cached photo under the caption, so the row draws the new
    			// picture.
    			this.listAdapter.evictPhoto(this.cropHelper.getCaption());
        		this.listAdapter.notifyDataSetChanged();
    		}
    		else if (resultCode != Activity.RESULT_CANCELED)
    		{
    			bool = false;
    		}
    		setContactImage("", "");
    		this.cropHelper.deleteTemp();
    		if ((!bool) && (getActivity() != null) && (!getActivity().isFinishing()))
    			showErrorDialog(R.string.Ooops, getString(R.string.Img_not_prcs));
    		break;
    	// Camera result: OK moves on to cropping; anything else only clears the photo target.
    	case 4:
    		this.listener.onResult(1, "Get Picture From Camera");
    		if (resultCode == Activity.RESULT_OK)
    		{
    			this.listener.onStatus(1, "Crop Image");
    			startCropImage();
    			break;
    		}
    		setContactImage("", "");
    		break;
    	// Result of ActivityAddContact: the new contact is stored as pending first, then appended
    	// to the list, then registered using the server flag the add screen returned (-1 if
    	// absent).
    	case 5:
    		if (resultCode == Activity.RESULT_OK)
    		{
    			int existsOnServer = data.getIntExtra("UserExistsOnServer", -1);
    			String name = data.getStringExtra("Name");
    			String email = data.getStringExtra("Email");
    			if ((name != null) && (email != null))
    			{
    				ContactLocateOthers contact = new ContactLocateOthers();
    				contact.setPhone(name);
    				contact.setAddress(email);
    				// The lower-cased key makes two emails that differ only in case share one
    				// pending entry.
    				this.pendingMap.put(email.toLowerCase(), contact);
    				persistPending();
    				this.contacts.add(contact);
    				this.listAdapter.notifyDataSetChanged();
    				registerLocateOthers(existsOnServer, name, email);
    			}
    		}
    		break;
    	default:
    		break;
    	}
    }

    private void loadContacts()
    {
    	new Thread(new LoadContactsTask(this)).start();
    }

    /**
     * Static wrapper that runs mergePendingContacts on the given fragment.
     */
    static ArrayList<ContactLocateOthers> mergePendingInto(LocateOthersFragment fragment, ArrayList<ContactLocateOthers> serverContacts)
    {
    	return fragment.mergePendingContacts(serverContacts);
    }

    /**
     * Appends pending invitations to serverContacts and returns that same list. Entries read from
     * unconfirmed.xml are put over pendingMap; a read or parse failure leaves the map as it was.
     * Any pending email found in the server list, compared in lower case, is dropped, and only
     * then is the file rewritten. Example: server [a] with pending {a, b} returns [a, b] and
     * leaves pending {b}.
     */
    ArrayList<ContactLocateOthers> mergePendingContacts(ArrayList<ContactLocateOthers> serverContacts)
    {
    	if (this.storageAdapter.fileExists("unconfirmed.xml"))
    	{
    		FileInputStream input = null;
    		try
    		{
    			// With no activity there is no context to open the file, so only the in-memory map
    			// is merged.
    			if (getActivity() != null)
    			{
    				input = getActivity().openFileInput("unconfirmed.xml");
    				ContactMapLoader loader = new ContactMapLoader();
    				if ((loader.load(input)) && (loader.size() > 0))
    					this.pendingMap.putAll(loader.getContactMap());
    			}
    		}
    		catch (FileNotFoundException e)
    		{
    		}
    		catch (Exception e)
    		{
    			e.printStackTrace();
    		}
    		finally
    		{
    			if (input != null)
    			{
    				try
    				{
    					input.close();
    				}
    				catch (IOException e)
    				{
    				}
    			}
    		}
    	}
    	// Drop pending entries that the server list already contains
    	boolean changed = false;
    	if (this.pendingMap.size() > 0)
    	{
    		for (int i = 0; i < serverContacts.size(); i++)
    		{
    			// Server addresses are lower-cased to match the map's keys.
    			if (this.pendingMap.get(serverContacts.get(i).getAddress().toLowerCase()) != null)
    			{
    				this.pendingMap.remove(serverContacts.get(i).getAddress().toLowerCase());
    				changed = true;
    			}
    		}
    	}
    	// Whatever is still pending follows the server rows, in map order.
    	serverContacts.addAll(this.pendingMap.values());
    	if (changed)
    		persistPending();
    	return serverContacts;
    }
    
    /**
     * Offers location settings at most once per fragment instance, and only while fewer than all
     * providers are on (flags below 3). A value of 1 or 0 picks the message; any other value below
     * 3 marks the dialog as shown without showing it. The online check below runs either way.
     */
    public final void refresh(boolean startAddContact)
    {
    	int providerFlags = BeaconUtils.getLocationProviderFlags(getActivity());
    	if ((!this.locationDialogShown) && (providerFlags < 3))
    	{
    		this.locationDialogShown = true;
    		Intent settingsIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
    		int messageRes;
    		if (providerFlags == 1)
    			messageRes = R.string.loc_oth_dlg_gps_off_bdy;
    		else if (providerFlags == 0)
    			messageRes = R.string.loc_oth_dlg_loc_off_bdy;
    		else
    			messageRes = -1;
    		if ((messageRes != -1) && (getActivity() != null) && (!getActivity().isFinishing()))
    		{
    			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    			builder.setTitle(R.string.Attention);
    			builder.setMessage(messageRes);
    			// The Enable button appears only when some activity can handle the location
    			// settings intent.
    			if (getActivity().getPackageManager().resolveActivity(settingsIntent, 0) != null)
    				builder.setPositiveButton(R.string.Enable, new StartIntentClickListener(this, settingsIntent));
    			builder.setNegativeButton(R.string.Cancel, new DialogCancelClickListener(this));
    			SettableDialogFragment dialogFragment = new SettableDialogFragment();
    			dialogFragment.setDialog(builder.create());
    			dialogFragment.show(getActivity().getFragmentManager(), "Some Network Providers are Disabled");
    		}
    	}
    	if (BeaconUtils.isNetworkConnected(getActivity()))
    	{
    		if (this.contacts.size() == 0)
    			this.listener.onStatus(2, "");
    		else
    			this.listener.onStatus(1, "Refresh Data");
    		// addContact calls refresh(true) while AppConfig is not loaded yet; that flag is
    		// handed to FetchConfigTask.
    		new Thread(new FetchConfigTask(this, startAddContact)).start();
    	}
    	else
    	{
    		showErrorDialog(R.string.no_dta_connection, getString(R.string.no_dta_conn_detail));
    	}
    }

    /**
     * Starts UpdateContactsTask on a new thread; every change to pendingMap is followed by a call
     * here.
     */
    private void persistPending()
    {
    	new Thread(new UpdateContactsTask(this)).start();
    }

    static void showProgressDialog(LocateOthersFragment fragment, String message)
    {
    	fragment.showProgress(message);
    }

    /**
     * Dismisses the previous dialog before it replaces the field, so StatusReceiver's dismiss
     * closes the only one.
     */
    void showProgress(String message)
    {
    	if (this.progressDialog != null)
    		this.progressDialog.dismiss();
    	this.progressDialog = new ProgressDialog(getActivity());
    	this.progressDialog.setMessage(message);
    	this.progressDialog.setIndeterminate(true);
    	this.progressDialog.setCancelable(true);
    	// A finishing activity still gets a dialog stored in the field, so a later dismiss has
    	// something to act on, but it is not shown.
    	if (!getActivity().isFinishing())
    		this.progressDialog.show();
    }

    final void checkLocateOthers(String name, String email)
    {
    	this.listener.onStatus(1, "Check if Locate Others Exist on Server");
    	// The task takes the email before the name, the reverse of this method's parameters.
    	new Thread(new CheckUserTask(this, email, name)).start();
    }

    public final void registerLocateOthers(int existsOnServer, String contactNumber, String contactEmail)
    {
    	this.listener.onStatus(1, "Register Locate Others To Server");
    	// The task takes the email, then the contact number, then the server flag.
    	new Thread(new SendAuthRequestTask(this, contactEmail, contactNumber, existsOnServer)).start();
    }

    public final void sendLocateMe()
    {
    	showProgress(getString(R.string.Sending));
    	new Thread(new NewAppUserTask(this)).start();
    }

    final void addContact()
    {
    	if ((getActivity() != null) && (!getActivity().isFinishing()))
    	{
    		// Without loaded config the add screen is not opened; refresh(true) is started
    		// instead.
    		if (AppConfig.isLoaded())
    		{
    			Intent intent = new Intent(getActivity(), ActivityAddContact.class);
    			// The add screen gets the current list, and its result returns as request 5.
    			intent.putParcelableArrayListExtra("TheContactsList", this.contacts);
    			startActivityForResult(intent, 5);
    		}
    		else
    		{
    			refresh(true);
    		}
    	}
    }

    /**
     * Abandons cropping: deletes the temp file, then runs the request 3 path as canceled. That
     * clears the photo target without an error dialog.
     */
    static void cancelCrop(LocateOthersFragment fragment)
    {
    	fragment.cropHelper.deleteTemp();
    	fragment.onActivityResult(3, Activity.RESULT_CANCELED, new Intent());
    }

    public final void startCropImage()
    {
    	Intent cropIntent = new Intent("com.android.camera.action.CROP");
    	cropIntent.setType("image/*");
    	List<ResolveInfo> cropApps = getActivity().getPackageManager().queryIntentActivities(cropIntent, 0);
    	int appCount = cropApps.size();
    	if (appCount == 0)
    	{
    		// No cropping app available, use the image as it is
    		this.cropHelper.saveCompressed();
    		// Feeds the crop result handler directly, as if a crop app had returned OK.
    		onActivityResult(3, Activity.RESULT_OK, new Intent());
    	}
    	else
    	{
    		cropIntent.setData(this.cropHelper.getTempUri());
    		// Asks for a square THUMB_SIZE output with a 1:1 aspect, written to cropHelper's cache
    		// uri.
    		cropIntent.putExtra("outputX", PhotoCapture.THUMB_SIZE);
    		cropIntent.putExtra("outputY", PhotoCapture.THUMB_SIZE);
    		cropIntent.putExtra("aspectX", 1);
    		cropIntent.putExtra("aspectY", 1);
    		cropIntent.putExtra("scale", true);
    		cropIntent.putExtra("output", this.cropHelper.getCacheUri());
    		// Exactly one crop app is launched directly. With several, a chooser is shown that
    		// replaces any earlier one under the same tag.
    		if (appCount == 1)
    		{
    			ResolveInfo cropApp = cropApps.get(0);
    			cropIntent.setComponent(new ComponentName(cropApp.activityInfo.packageName, cropApp.activityInfo.name));
    			startActivityForResult(cropIntent, 3);
    		}
    		else
    		{
    			FragmentTransaction transaction = getFragmentManager().beginTransaction();
    			Fragment previous = getFragmentManager().findFragmentByTag("Choose a cropping app");
    			if (previous != null)
    				transaction.remove(previous).commit();
    			AppChooserDialogFragment.newInstance(cropApps, cropIntent).show(getFragmentManager(), "Choose a cropping app");
    		}
    	}
    }

    public final void onConfigurationChanged(Configuration newConfig)
    {
    	super.onConfigurationChanged(newConfig);
    }

    public final void startCamera(String address, String photoKey)
    {
    	this.listener.onStatus(1, "Get Picture From Camera");
    	// Records which contact the photo is for before launching, because the result arrives
    	// later as request 4.
    	setContactImage(address, photoKey);
    	this.cropHelper.launchCamera();
    }

    public final void startGallery(String address, String photoKey)
    {
    	this.listener.onStatus(1, "Get Picture From Gallery");
    	// Records the target contact first; the picked image returns as request 2.
    	setContactImage(address, photoKey);
    	this.cropHelper.pickImage();
    }

    public final void updateContactImage(String address, String photoKey)
    {
    	this.listAdapter.removePhoto(photoKey, address);
    	this.listAdapter.notifyDataSetChanged();
    }

    private void setContactImage(String address, String photoKey)
    {
    	this.contactImageEmail = address;
    	this.contactImageTag = photoKey;
    	this.cropHelper.setNames(this.contactImageEmail, this.contactImageTag);
    }

    static void showRetryDialog(LocateOthersFragment fragment, String message, String name, String email, int existsOnServer)
    {
    	// The tag is the message text, so a second dialog with the same message replaces the first
    	// instead of stacking.
    	FragmentTransaction transaction = fragment.getActivity().getFragmentManager().beginTransaction();
    	Fragment previous = fragment.getActivity().getFragmentManager().findFragmentByTag(message);
    	if (previous != null)
    		transaction.remove(previous).commit();
    	RetryDialogFragment.newInstance(message, name, email, existsOnServer).show(fragment.getActivity().getFragmentManager(), message);
    }

    static void showMessageDialog(LocateOthersFragment fragment, int titleId, String message)
    {
    	fragment.showErrorDialog(titleId, message);
    }

    void showErrorDialog(int titleId, String message)
    {
    	FragmentTransaction transaction = getFragmentManager().beginTransaction();
    	Fragment previous = getFragmentManager().findFragmentByTag(message);
    	if (previous != null)
    		transaction.remove(previous).commit();
    	// Tagged by message, the same way as the retry dialog.
    	MessageDialogFragment.newInstance(titleId, message).show(getFragmentManager(), message);
    }
}
