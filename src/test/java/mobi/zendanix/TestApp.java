package mobi.zendanix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.function.BooleanSupplier;

import mobi.zendanix.bombgame.MainActivity;
import mobi.zendanix.stub.AdServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts the game as a player would: the stand-in ad server on the sample data, storage mounted. */
public class TestApp {
	/**
	 * Port 8000 can be bound only once per JVM, so later serve calls keep the folder of the first
	 * call.
	 */
	private static boolean serving;

	public static void serve(File folder) throws Exception {
		if (!serving) {
			AdServer.start(folder);
			serving = true;
		}
		// Set on every call, since a test may have unmounted storage before.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Launches the game on the sample data and waits until the SDK has handled the data broadcast. */
	public static MainActivity launch() throws Exception {
		return launch(new File("stubs/sample"));
	}

	public static MainActivity launch(File folder) throws Exception {
		serve(folder);
		final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// hasInitData in the default preferences marks the data broadcast as handled.
		waitFor(() -> PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("hasInitData", false));
		return activity;
	}

	/** The colour of a drawable's first pixel: the placeholder images are one colour each. */
	public static int color(Drawable drawable) {
		// Throws ClassCastException unless the drawable is a BitmapDrawable. The mask drops alpha.
		return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0) & 0xFFFFFF;
	}

	/** The name of the app that the last DownloadService start asks for. */
	public static String downloadedByApp() {
		// getNextStartedService consumes the intent, so each call reports the next start, or null
		// when none is left.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		return intent == null ? null : intent.getStringExtra("mTitle");
	}

	/** The URL that the last started activity views. */
	public static String viewed() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Also consumes the started activity, even when it is not a VIEW intent.
		return intent == null || !Intent.ACTION_VIEW.equals(intent.getAction()) ? null : intent.getDataString();
	}

	/** How many broadcasts of the action were sent. */
	public static int broadcasts(String action) {
		int count = 0;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				count++;
			}
		}
		return count;
	}

	public static int points() {
		// "Point" is read with 0 as the default when nothing is stored.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("Point", 0);
	}

	/** Runs the main looper until done holds, for 20 s at most. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			// The sleep lets the background threads run, and idle then delivers what they posted.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails here with "timed out" rather than at a later, less clear assertion.
		assertTrue("timed out", done.getAsBoolean());
	}
}
