/*
 * Exercises the popup poster: it rotates every POPUP_TIME between two apps, a tap downloads the
 * one shown and hides it, a call with -1 may show either app, and a call with a delay shows
 * nothing until it has passed.
 */
package mobi.zendanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import mobi.zendanix.bombgame.MainActivity;
import mobi.zendanix.sdk.ZendaNixSDK;
import mobi.zendanix.sdk.common.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PopupPosterTest {

	@Test
	public void popupRotatesAndShowsAChosenAppAfterItsDelay() throws Exception {
		MainActivity activity = TestApp.launch();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The popup sits in the second view added to content, after the banner.
		ViewGroup popup = (ViewGroup) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals(0x6D4C41, TestApp.color(popup.getBackground()));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Constant.POPUP_TIME));
		assertEquals(0x546E7A, TestApp.color(popup.getBackground()));
		popup.performClick();
		assertEquals(View.GONE, popup.getVisibility());
		// A tap hides the popup and downloads the app that is showing.
		assertEquals("植物保卫战", TestApp.downloadedByApp());

		ZendaNixSDK.showPopupPoster(0, Constant.DOWNLOAD_BY_BROSWER, -1);
		shadowOf(Looper.getMainLooper()).idle();
		// With these arguments either app may come up, so the colour is read first to know which
		// apk and points to expect.
		boolean first = TestApp.color(popup.getBackground()) == 0x6D4C41;
		assertTrue(first || TestApp.color(popup.getBackground()) == 0x546E7A);
		popup.performClick();
		assertEquals(first ? "temple.apk" : "plants.apk", TestApp.viewed().replaceAll(".*/", ""));
		assertEquals(first ? 25 : 18, TestApp.points());

		ZendaNixSDK.showPopupPoster(2, Constant.DOWNLOAD_BY_APP, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, popup.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Hidden after one second and shown after two, with the second app.
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals(0x546E7A, TestApp.color(popup.getBackground()));
		popup.getChildAt(0).performClick();
		assertEquals(View.GONE, popup.getVisibility());
		// Child 0 closes the popup without downloading anything.
		assertEquals(null, TestApp.downloadedByApp());

		// the rotation goes on from the last app to the first
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Constant.POPUP_TIME));
		assertEquals(0x6D4C41, TestApp.color(popup.getBackground()));
		popup.performClick();
		assertEquals("神庙探险", TestApp.downloadedByApp());
	}
}
