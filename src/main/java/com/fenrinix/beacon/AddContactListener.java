package com.fenrinix.beacon;

/**
 * Receives the outcome of adding a contact.
 */
public interface AddContactListener {

	void onContactNotFound(String name, String email, int code, String message);

	void onContactFound(int code, String name, String email);
}
