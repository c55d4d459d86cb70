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

import mobi.zendanix.bombgame.MainActivity;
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
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		activity.onBackPressed();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, content.getChildCount());

		// the data comes once the SD card is there
		TestApp.serve(new File("stubs/sample"));
		RAppService.init(activity);
		TestApp.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("hasInitData", false));
		ShadowAlertDialog.reset();

		activity.onBackPressed();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		ViewGroup exit = (ViewGroup) overlay.getChildAt(0);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals(0xD81B60, TestApp.color(exit.getBackground()));
		exit.getChildAt(0).performClick();
		assertEquals("愤怒的鸟", TestApp.downloadedByApp());
		exit.getChildAt(2).performClick();
		assertEquals(View.GONE, overlay.getVisibility());

		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		exit = (ViewGroup) overlay.getChildAt(0);
		assertEquals(0x43A047, TestApp.color(exit.getBackground()));
		exit.getChildAt(0).performClick();
		assertEquals("连连看", TestApp.downloadedByApp());
	}
}
