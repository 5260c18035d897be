package com.obbetia.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.obbetia.comm.Sky;
import com.obbetia.comm.SkyManager;

/**
 * Drives the app under Robolectric as a user would: launches the manifest's launcher, types into
 * fields, presses buttons, lets the app's threads and handlers run with the clock going at real
 * time, follows the screens it starts and draws them to PNGs.
 */
class AppDriver {

	/**
	 * setup runs create, start and resume; run(0) then runs what those posted to the main looper.
	 */
	static Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(screen, intent).setup().get();
		run(0);
		return a;
	}

	/** The launcher activity of the manifest. */
	static Activity launcher() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Runs the app until it starts a screen, which must be screen; launches it. */
	static Activity next(Class<? extends Activity> screen) throws Exception {
		Intent next = started();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return launch(next);
	}

	/** Runs the app until it starts a screen; that screen's intent. */
	static Intent started() throws InterruptedException {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity takes the intent off the queue, so each call yields the next
		// start. The array carries it out of the lambda.
		until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Runs the app (its threads, its handlers, its clock) until done holds, for 20 s at most. */
	static void until(BooleanSupplier done) throws InterruptedException {
		// At most 400 × 50 ms = 20 s; the assert inside the loop turns a hang into a failure.
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("the app did not get there", i < 400);
			run(50);
		}
	}

	/**
	 * Ends what the app leaves running past a test, so it can't reach into the next one: its LAN
	 * search (MyApplication, 3 s and more), its static LAN link, and the process-wide push client
	 * MainActivity started (a late push login binds the service before the next test set it up).
	 */
	static void stopApp() throws InterruptedException {
		// Only threads whose class is nested in MyApplication have it as enclosing class; a plain
		// Thread has none. They are joined, not interrupted, so the search runs to its end.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getEnclosingClass() == MyApplication.class) {
				t.join();
			}
		}
		if (MyApplication.client != null) {
			MyApplication.client.disconnect();
		}
		MyApplication.client = null;
		MyApplication.isConnectLan = false;
		if (SkyManager.core != null) {
			Sky.commEngine.stopRequestTimer();
			SkyManager.stopSkyPush();
		}
	}

	/**
	 * The real sleep lets the app's own threads work. The main looper's clock then moves by the
	 * same time, so its delayed messages keep pace. run(0) runs only what is due now.
	 */
	static void run(long ms) throws InterruptedException {
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Appends one character at a time, so text watchers see each keystroke as with typing.
	 */
	static void type(View field, String text) {
		for (char c : text.toCharArray()) {
			((TextView) field).append(String.valueOf(c));
		}
	}

	static void press(View button) throws InterruptedException {
		// performClick is false when the view has no click listener; flip is for those views.
		assertTrue(button.performClick());
		run(0);
	}

	/** The view of the given page of a pager screen (RegisterActivity's fragments). */
	static View page(Activity a, Class<? extends Fragment> page) {
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no page " + page.getSimpleName());
	}

	/** Draws the screen to target/screens/name.png. */
	static File draw(Activity a, String name) throws Exception {
		View decor = a.getWindow().getDecorView();
		// The decor has to be laid out, since createBitmap rejects a width or height of 0.
		Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		// The path is relative to the working directory of the test run.
		File png = new File("target/screens/" + name + ".png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}
}
