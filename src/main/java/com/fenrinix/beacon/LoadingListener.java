package com.fenrinix.beacon;

/**
 * Lets the host show and hide a loading spinner.
 */
public interface LoadingListener {

	/**
	 * Fires an event to start an animation.
	 */
	void onLoadingStart(); // Spinner
	
	/**
	 * Fires an event to end the animation.
	 */
	void onLoadingEnd(); // Spinner
	
}
