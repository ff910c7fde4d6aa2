package com.fenrinix.beacon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.fenrinix.beacon.stub.BackEnd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a launcher would, with Robolectric as the host and the back-end stand-in in
 * process, prints what shows and writes a PNG of it. Not a test (no Surefire pattern matches).
 * Run: mvn -B -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

	/**
	 * Runs the one test through JUnit so this class can start as a plain program; the exit code is
	 * 0 only on success, so the exec goal fails otherwise.
	 */
	public static void main(String[] args) {
		org.junit.runner.Result result = new JUnitCore().run(RunApp.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.out.println("RunApp: " + (result.wasSuccessful() ? "OK" : "FAILED"));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		BackEnd.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = null;
		// The host's part: start the launcher activity, and each activity the app asks for.
		for (int i = 0; i < 4 && intent != null; i++) {
			// At most four starts, so activities that keep starting each other still end.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			activity = Robolectric.buildActivity(type, intent).setup().get();
			System.out.println("RunApp: started " + type.getName());
			settle();
			intent = shadowOf(activity).getNextStartedActivity();
			// Intents without a component or aimed at another package are only printed, never
			// started.
			if (intent != null && (intent.getComponent() == null
					|| !app.getPackageName().equals(intent.getComponent().getPackageName()))) {
				System.out.println("RunApp: the app asks for " + intent);
				intent = null;
			}
		}
		// Assumes the package has a launcher activity; otherwise activity is still null here.
		View decor = activity.getWindow().getDecorView();
		// The size follows the qualifiers: 360 x 640 dp at xhdpi (2x) gives 720 x 1280 px.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("RunApp: dialog " + dialog.getClass().getName() + " " + dialog.getWindow().getAttributes().getTitle());
				View view = dialog.getWindow().getDecorView();
				canvas.save();
				// Dialogs are drawn centred: a 600 px wide one on 720 px starts at x = 60.
				canvas.translate((decor.getWidth() - view.getWidth()) / 2f, (decor.getHeight() - view.getHeight()) / 2f);
				view.draw(canvas);
				canvas.restore();
			}
		}
		System.out.println("RunApp: showing " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
		// The system property screen overrides the output path.
		File out = new File(System.getProperty("screen", "target/screen.png"));
		out.getAbsoluteFile().getParentFile().mkdirs();
		OutputStream os = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		} finally {
			os.close();
		}
		System.out.println("RunApp: wrote " + out.getAbsolutePath());
	}

	/** Runs the main looper while the app's background threads talk to the back end. */
	private static void settle() throws Exception {
		// A fixed 4 s with no condition to stop early, about 80 looper passes 50 ms apart.
		long end = System.currentTimeMillis() + 4000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}
}
