/*
 * Presses back on the game screen before and after the poster data is there: without data back
 * opens a plain dialog, with it an exit overlay rotates through the exit apps, downloads the one
 * shown and reuses one overlay view.
 */
package mobi.zendanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.Arrays;

import mobi.zendanix.bombgame.MainActivity;
import mobi.zendanix.sdk.database.DatabaseHelper;
import mobi.zendanix.sdk.model.RApp;
import mobi.zendanix.sdk.poster.ExitPoster;
import mobi.zendanix.sdk.service.RAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitPosterTest {

	@Test
	public void backShowsTheExitDialogBeforeTheDataAndTheOverlayAfter() throws Exception {
		// With storage reported removed, launch adds no poster views to content.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		ExitPoster.getInstance(activity).close();
		activity.onBackPressed();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, content.getChildCount());

		// the data comes once the SD card is there
		TestApp.serve(new File("stubs/sample"));
		RAppService.init(activity);
		// The hasInitData preference marks that the data has loaded.
		TestApp.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("hasInitData", false));
		// Clears the earlier dialog so the next check sees only new ones.
		ShadowAlertDialog.reset();

		activity.onBackPressed();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		int children = content.getChildCount();
		ViewGroup overlay = (ViewGroup) content.getChildAt(children - 1);
		ViewGroup exit = (ViewGroup) overlay.getChildAt(0);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals(0xD81B60, TestApp.color(exit.getBackground()));
		// Child 0 downloads the app on screen, and child 2 closes the overlay.
		exit.getChildAt(0).performClick();
		assertEquals("愤怒的鸟", TestApp.downloadedByApp());
		exit.getChildAt(2).performClick();
		assertEquals(View.GONE, overlay.getVisibility());

		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// Back again reuses the overlay rather than adding a view, and moves to the next exit app.
		assertEquals(children, content.getChildCount());
		overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		exit = (ViewGroup) overlay.getChildAt(0);
		assertEquals(0x43A047, TestApp.color(exit.getBackground()));
		exit.getChildAt(0).performClick();
		assertEquals("连连看", TestApp.downloadedByApp());

		// new data with one exit app, when the second would be next
		activity.onBackPressed();
		RApp first = RAppService.getExitApps(activity).get(0);
		// Type 2 now holds only the first exit app.
		DatabaseHelper.getInstance(activity).insertRecommendApp(Arrays.asList(first), 2, first.getVersion());
		activity.onBackPressed();
		exit = (ViewGroup) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
		// The overlay falls back to the first app instead of indexing past the shortened list.
		assertEquals(0xD81B60, TestApp.color(exit.getBackground()));
	}
}
