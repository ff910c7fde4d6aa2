/*
 * Registered for taps on message rows; its handler body is empty, so a tap changes nothing.
 */
package com.fenrinix.beacon;

import android.view.View;
import android.widget.AdapterView;

final class MessageItemClickListener implements AdapterView.OnItemClickListener {

	final MessagesFragment fragment;
	
	MessageItemClickListener(MessagesFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override 
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) { }
	
}
