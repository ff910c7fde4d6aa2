/*
 * Callbacks the host activity must provide. LocateMeFragment casts its activity to this type in
 * onAttach and reports progress steps and statuses through it.
 */
package com.fenrinix.beacon;

public interface FragmentLocateMeListener {
    public void logStep(int id, String message);
    public void showStatus(int index, String message);
}
