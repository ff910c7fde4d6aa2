package com.fenrinix.beacon;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.fenrinix.beacon.dataobjects.ContactLocateOthers;

import java.util.ArrayList;

/**
 * Activity that contains the AddContactFragment, it also is a listener for AddContactFragment, and displays the response from the server
 *
 */
public class ActivityAddContact extends Activity implements AddContactListener {

	/**
	 * Load the AddContactFragment, prepare the action bar layout, and populate it if this is the first time Activity is created,
	 * determines how will show on the menu bar
	 *
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Determine which mode must be loaded, if it is locate me, or if it is add contact
		boolean isLocateMeMode = ActivityAddContact.this.getIntent().getExtras().getBoolean("IsLocateMe", false);

		// Load the items for the menu bar
		LayoutInflater inflater = (LayoutInflater)this.getActionBar().getThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the view gets no layout params until it is set as the
		// action bar custom view below.
		View layout = inflater.inflate(R.layout.actionbar_custom_view_done_cancel, null);

		// Give them actions when menu item is clicked
		layout.findViewById(R.id.actionbar_done).setOnClickListener(new AddContactClickListener(this, isLocateMeMode));
		layout.findViewById(R.id.actionbar_cancel).setOnClickListener(new FinishOnClickListener(this));

		ActionBar actionbar = this.getActionBar();
		// Turns on the custom view and turns off the home icon and title in the same call; the
		// second argument is the mask of options changed.
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		actionbar.setCustomView(layout, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

		// The action bar is set up before super.onCreate, so getActionBar above must already
		// return a bar at this point.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_add_contact);

		// The fragment is added only on first creation; after a restore the FragmentManager has
		// already re-created it in the container.
		if (savedInstanceState == null) {
			// Get the contacts list passed by the caller
			ArrayList<ContactLocateOthers> contactsList = ActivityAddContact.this.getIntent().getExtras().getParcelableArrayList("TheContactsList");

			// The fragment receives the same locate me flag that the done button's listener uses,
			// so both act in the same mode.
			AddContactFragment fragment = AddContactFragment.newInstance(contactsList, isLocateMeMode);
			this.getFragmentManager().beginTransaction().add(R.id.add_contact_fragment_container, fragment).commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Called when any item has been selected on the screen
	 *
	 */
	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		boolean result = false;
		// If the home button was pressed then terminate the Activity
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			result = true;
		} else {
			// Call the super as the action bar action handler
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case PICK_CONTACT:
				// User has successfully picked a contact
				if (resultCode == Activity.RESULT_OK && data != null) {
					// Cleared on every pick so that a contact with no emails fills the field with
					// an empty address rather than the last one chosen.
					ActivityAddContact.selectedEmail = "";
					// The data would contain the object URI of the contact object
					Uri result = data.getData();
					// Query for the result we got from the Intent
					Cursor cursor = this.getContentResolver().query(result, null, null, null, null);
					// An empty cursor skips the email lookup and fills nothing, but the cursor is
					// still closed below.
					if (cursor.moveToFirst()) {
						// Get the attributes we want
						String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
						// The contact id is joined straight into the selection, so this query
						// depends on it being the numeric row id from the Contacts table.
						String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
						// Query the emails related to this contact
						Cursor emails = this.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId, null, null);
						// Put all the emails inside an array
						String[] emailList = new String[emails.getCount()];
						// The counter moves only when an email is not null, so slots for null rows
						// stay null at the end of the array, while its length is the full row
						// count.
						for (int i = 0; emails.moveToNext();) {
							if (emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)) != null) {
								emailList[i++] = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
							}
						}
						
						// Contact has only one email
						if (emailList.length == 1) {
							ActivityAddContact.selectedEmail = emailList[0];
							this.setContactDetails(name, ActivityAddContact.selectedEmail);
						} else if (emailList.length > 1) {
							// Contact has more than one email
							// Take the fragment tag
							String tag = "Choose an email";
							// Removing an earlier dialog with the same tag keeps only one email
							// chooser on screen when the user picks again.
							FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
							// Get this fragment
							Fragment prev = this.getFragmentManager().findFragmentByTag(tag);
							// Remove previous object if it exists
							if (prev != null) { fragmentTransaction.remove(prev).commit(); }
							// Instantiates the contact single and choice dialog
							SingleChoiceEmailDialogFragment singleChoice = SingleChoiceEmailDialogFragment.newInstance(name, emailList);
							// Load the dialog
							singleChoice.show(this.getFragmentManager(), tag);
						} else {
							// Contact has no emails
							this.setContactDetails(name, ActivityAddContact.selectedEmail);
						}
						// The emails cursor is closed only after the branch that needs it, on
						// every path that opened it.
						emails.close();

					}
					cursor.close();
					
				}
				break;
			
		}
	}


	/**
	 * Does nothing if the add contact fragment is not yet in its container.
	 */
	final void setContactDetails(String name, String emailAddress) {
		// Get a hold of a reference to the Activity FragmentManager
		FragmentManager fragmentManager = this.getFragmentManager();
		if (fragmentManager != null) {

			// Get a reference of the Fragment
			AddContactFragment fragment = (AddContactFragment)fragmentManager.findFragmentById(R.id.add_contact_fragment_container);
			if (fragment != null) {
				fragment.fillFields(name, emailAddress);
			}
			
		}
	}

	/**
	 * The contact to be turned into a Beacon User is not found on the Server Database, the user has the option to send an invitation or to simply cancel
	 */
	@Override
	public final void onContactNotFound(String userName, String userEmail, int errorCode, String response) {
		// Take the fragment tag
		String tag = "DialogFragmentAddContactSendInvintationEmailOrCancel";
		// Any earlier not found dialog is removed first, so repeated server answers do not stack
		// dialogs.
		FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
		// Get this fragment
		Fragment prev = this.getFragmentManager().findFragmentByTag(tag);
		// Remove previous object if it exists
		if (prev != null) { fragmentTransaction.remove(prev).commit(); }
		// Instantiates the dialog
		UserNotFoundDialog userNotFound = UserNotFoundDialog.newInstance(userName, userEmail, errorCode, response);
		// Load the dialog
		userNotFound.show(this.getFragmentManager(), tag);
	}

	/**
	 * The contact to be turned into a Beacon User has been found on the Server Database, the Activity can terminate and return the user to previous Activity,
	 * Activity by setting its result with the acknoledgement that the user has been found
	 */
	@Override
	public final void onContactFound(int errorCode, String userName, String userEmail) {
		// The extras are read by the calling Activity through onActivityResult with RESULT_OK.
		Intent returnIntent = new Intent();

		// Store some information for the calling Activity
		returnIntent.putExtra("UserExistsOnServer", errorCode);
		returnIntent.putExtra("Name", userName);
		returnIntent.putExtra("Email", userEmail);
		ActivityAddContact.this.setResult(RESULT_OK, returnIntent);
		this.finish();

	}

	// Email chosen for the picked contact
	static String selectedEmail = "";

	// Request code for picking a contact
	final static int PICK_CONTACT = 1;
}
