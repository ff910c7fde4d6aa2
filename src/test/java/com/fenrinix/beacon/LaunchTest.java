package com.fenrinix.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher entry point and what a fresh install sees first.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestBase {

	@Test
	public void launcherIntentStartsTheMainScreen() throws Exception {
		// The stub server must be up before the main screen starts.
		TestSupport.server();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(ActivityBeacon.class.getName(), launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(ActivityBeacon.class, launch).setup().get();
		// The Locate Others list fragment is attached during setup.
		assertNotNull(activity.getFragmentManager().findFragmentById(R.id.locate_others_fragment_container));
		// A new device has no account yet: once push registration is done, it is sent to sign in.
		TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(ActivitySignIn.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
