package com.fenrinix.beacon;

import org.junit.After;

/** Base of the app's test classes: each test ends only when the app's threads are done. */
public abstract class AppTestBase {

	/**
	 * Runs after every test, so no app thread outlives it into the next test.
	 */
	@After
	public void settle() throws Exception {
		TestSupport.settle();
	}
}
