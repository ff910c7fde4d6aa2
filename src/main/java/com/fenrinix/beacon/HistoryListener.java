/*
 * Callback the host activity implements to learn which fragment tag is showing.
 */
package com.fenrinix.beacon;

public interface HistoryListener {

	void onHistorySelected(String tag);

}
