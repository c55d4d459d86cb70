package mobi.zendanix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.function.BooleanSupplier;

import mobi.zendanix.bombgame.MainActivity;
import mobi.zendanix.stub.AdServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts the game as a player would: the stand-in ad server on the sample data, storage mounted. */
public class TestApp {
	private static boolean serving;

	public static void serve(File folder) throws Exception {
		if (!serving) {
			AdServer.start(folder);
			serving = true;
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Launches the game and waits until the SDK has handled the data broadcast. */
	public static MainActivity launch() throws Exception {
		serve(new File("stubs/sample"));
		final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("hasInitData", false));
		return activity;
	}

	/** Runs the main looper until done holds, for 20 s at most. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
