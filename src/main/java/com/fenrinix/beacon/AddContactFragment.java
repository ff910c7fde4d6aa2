package com.fenrinix.beacon;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenrinix.beacon.dataobjects.ContactLocateOthers;
import com.fenrinix.beacon.util.MessageDialogFragment;

import java.util.ArrayList;

/**
 * Name and e-mail form of the add contact screen, with a button that picks a phone contact.
 */
public class AddContactFragment extends Fragment {

	static AddContactFragment newInstance(ArrayList<ContactLocateOthers> contacts, boolean isLocateMe) {
		AddContactFragment f = new AddContactFragment();
		Bundle args = new Bundle();
		args.putParcelableArrayList("TheContactsList", contacts);
		args.putBoolean("IsLocateMe", isLocateMe);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.contacts = getArguments().getParcelableArrayList("TheContactsList");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_add_contact, container, false);
		this.nameEdit = (EditText) v.findViewById(R.id.edit_add_contact_name);
		this.emailEdit = (EditText) v.findViewById(R.id.edit_add_contact_email);
		v.findViewById(R.id.btn_pick_contact).setOnClickListener(new PickContactClickListener(this));
		return v;
	}

	final void fillFields(String name, String email) {
		this.nameEdit.setText(name);
		this.emailEdit.setText(email);
	}

	final void checkUser(String name, String email) {
		new Thread(new AddContactTask(this, name, email)).start();
	}

	final void showMessage(String message) {
		MessageDialogFragment.newInstance(R.string.Attention, message).show(getFragmentManager(), message);
	}

	ArrayList<ContactLocateOthers> contacts;
	EditText nameEdit;
	EditText emailEdit;

	HttpRequest request = new HttpRequest();
	Handler handler = new AddContactHandler(this);
}
