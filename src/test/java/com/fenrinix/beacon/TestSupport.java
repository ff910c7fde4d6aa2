package com.fenrinix.beacon;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrinix.beacon.dataobjects.AppConfig;
import com.fenrinix.beacon.inappbillingV3.utils.BillingHelper;
import com.fenrinix.beacon.stub.BackEnd;

import java.util.concurrent.Callable;

/** Test helpers: the back-end stand-in, and the main looper run while the app's threads work. */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * Starts the back-end stand-in once per JVM and empties its state, with the process-wide pro
	 * state and the billing stand-in's purchases that an earlier test may have left.
	 */
	public static BackEnd server() throws Exception {
		BackEnd server = BackEnd.start();
		server.reset();
		AppConfig.setState("0");
		AppConfig.SINGLETON.setActive("0");
		BillingHelper.clearPurchases();
		return server;
	}

	/** Runs the main looper until the condition holds; fails after 30 s. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 30 s");
			}
			Thread.sleep(20);
		}
	}

	/** Runs the main looper for about 300 ms, so that short background threads can finish. */
	public static void idle() throws Exception {
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
