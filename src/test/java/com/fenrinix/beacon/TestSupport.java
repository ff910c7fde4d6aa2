package com.fenrinix.beacon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.fenrinix.beacon.dataobjects.AppConfig;
import com.fenrinix.beacon.inappbillingV3.utils.BillingHelper;
import com.fenrinix.beacon.stub.BackEnd;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

/** Test helpers: the back-end stand-in, and the main looper run while the app's threads work. */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * Starts the back-end stand-in once per JVM and empties its state, with the process-wide pro
	 * state and the billing stand-in's purchases that an earlier test may have left.
	 */
	public static BackEnd server() throws Exception {
		// The process-wide pro state and purchases are reset after the server, so each test starts
		// with the pro state at 0.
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
			// Checked after each pass and before the time check, so a condition met on the last
			// pass still counts.
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 30 s");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Runs the main looper until the app's own threads (unnamed, "Thread-N") have ended or wait on a
	 * queue, for at most 60 s, so that none of them runs into the next test's set-up.
	 */
	public static void settle() throws Exception {
		long end = System.currentTimeMillis() + 60000;
		// Only threads named Thread-N count; WAITING means idle, while TIMED_WAITING or BLOCKED
		// keep it looping. Returns after 60 s without failing.
		while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.getName().startsWith("Thread-") && t.getState() != Thread.State.WAITING)) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A last pass delivers what the finished threads posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper for about 300 ms, so that short background threads can finish. */
	public static void idle() throws Exception {
		// Fifteen passes 20 ms apart, about 300 ms, then a final pass.
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The Status extras of the SUBSCRIPTIONS_CHECKED broadcasts sent so far (app threads may still add some). */
	public static List<Integer> subscriptionStatuses() {
		// A copy first: the shadow's list is synchronized, and iterating it directly races with senders.
		return new ArrayList<Intent>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()).stream()
				.filter(intent -> "com.fenrinix.beacon.SUBSCRIPTIONS_CHECKED".equals(intent.getAction()))
				.map(intent -> intent.getIntExtra("Status", 0)).collect(Collectors.toList());
	}

	/** The dialog fragment shown under that tag, or null. */
	public static DialogFragment dialog(Activity a, String tag) {
		return (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
	}

	public static boolean showing(Activity a, String tag) {
		DialogFragment f = dialog(a, tag);
		// False also while the fragment exists but its dialog is not yet created or was dismissed.
		return f != null && f.getDialog() != null && f.getDialog().isShowing();
	}

	public static void waitFor(Activity a, String tag) throws Exception {
		idleUntil(() -> showing(a, tag));
	}

	/** Presses a button (DialogInterface.BUTTON_*) of the alert dialog shown under that tag. */
	public static void click(Activity a, String tag, int button) throws Exception {
		((AlertDialog) dialog(a, tag).getDialog()).getButton(button).performClick();
		idle();
	}

	/** The settings screen. */
	public static SettingsFragment settings() {
		// Each call builds a new settings activity; earlier ones stay alive.
		ActivitySettings activity = Robolectric.buildActivity(ActivitySettings.class).setup().get();
		return (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.settings_fragment_container);
	}

	/** Taps the preference's row in the settings list. */
	public static void click(SettingsFragment f, String key) throws Exception {
		// Compares rows by identity with the found preference and taps each match; an unknown key
		// taps nothing but still idles.
		ListView list = (ListView) f.getView().findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == f.findPreference(key))
				list.performItemClick(null, i, i);
		idle();
	}

	/** The next activity that the given one starts. */
	public static Intent started(Activity a) throws Exception {
		// Peeks while waiting so the intent stays queued, then takes it off the queue.
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}
}
