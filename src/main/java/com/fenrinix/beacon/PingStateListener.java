/*
 * Callback the host activity implements to hear when a ping send starts and ends.
 */
package com.fenrinix.beacon;

public interface PingStateListener {

	void onPingStart(); // Spinner
	
	void onPingEnd(); // Spinner
	
}
