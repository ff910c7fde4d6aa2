package com.fenrinix.beacon;

/**
 * Callback to update UI after loading status for a contact.
 *
 */
public interface StatusListener {

    /**
     * Called after receiving status for a contact.
     */
    void onSuccess();

    /**
     * Called after failed loading of status for a contact.
     */
    void onFailure();
}
