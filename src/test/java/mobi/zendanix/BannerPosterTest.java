/*
 * Drives the banner poster on the launched game screen with the main looper's clock: the banner
 * rotates every BANNER_TIME, a tap downloads the app on screen, the close child hides it for good,
 * and a new show places a fresh banner at top or bottom. Background colours tell which app's image
 * is showing.
 */
package mobi.zendanix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.time.Duration;
import java.util.Arrays;

import mobi.zendanix.bombgame.MainActivity;
import mobi.zendanix.sdk.ZendaNixSDK;
import mobi.zendanix.sdk.common.Constant;
import mobi.zendanix.sdk.database.DatabaseHelper;
import mobi.zendanix.sdk.model.RApp;
import mobi.zendanix.sdk.poster.BannerPoster;
import mobi.zendanix.sdk.service.RAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerPosterTest {

	@Test
	public void bannerRotatesAndATapDownloadsTheAppOnScreen() throws Exception {
		MainActivity activity = TestApp.launch();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The banner is the first child of the first view that launch added to content.
		ViewGroup banner = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(0x00897B, TestApp.color(banner.getBackground()));

		// One BANNER_TIME of looper time moves the banner to the next app.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Constant.BANNER_TIME));
		assertEquals(0xF4511E, TestApp.color(banner.getBackground()));
		banner.performClick();
		// In-app download of the app shown after the rotation.
		assertEquals("钓鱼达人", TestApp.downloadedByApp());

		// Child 0 closes the banner, and a further period does not bring it back.
		banner.getChildAt(0).performClick();
		assertEquals(View.GONE, banner.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Constant.BANNER_TIME));
		assertEquals(View.GONE, banner.getVisibility());

		ZendaNixSDK.showBannerPoster(Constant.TOP, Constant.DOWNLOAD_BY_BROSWER);
		shadowOf(Looper.getMainLooper()).idle();
		// The new show adds its container as the last child of content and starts again from the
		// first app.
		banner = (ViewGroup) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
		rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(0x00897B, TestApp.color(banner.getBackground()));
		banner.performClick();
		assertEquals("http://ads.example:8000/s/sites/default/files/7/apps/racing.apk", TestApp.viewed());
		// Browser mode views the apk URL and adds that app's 15 points.
		assertEquals(15, TestApp.points());

		// new data with one banner app: the next banner starts from it, and the last one stops
		RApp second = RAppService.getBannerApps(activity).get(1);
		// Inserting under type 1 replaces the stored banner apps with just the second one.
		DatabaseHelper.getInstance(activity).insertRecommendApp(Arrays.asList(second), 1, second.getVersion());
		ZendaNixSDK.showBannerPoster(Constant.TOP, Constant.DOWNLOAD_BY_APP);
		shadowOf(Looper.getMainLooper()).idle();
		// The earlier banner's container is hidden once the new one is shown.
		assertEquals(View.GONE, ((View) banner.getParent()).getVisibility());
		banner = (ViewGroup) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
		assertEquals(0xF4511E, TestApp.color(banner.getBackground()));

		// showing again from the same object leaves one banner
		BannerPoster poster = BannerPoster.getInstance(activity);
		poster.show(Constant.BOTTOM, Constant.DOWNLOAD_BY_APP);
		poster.show(Constant.BOTTOM, Constant.DOWNLOAD_BY_APP);
		shadowOf(Looper.getMainLooper()).idle();
		// Two shows in a row from one BannerPoster hide the older container and keep only the
		// newest visible.
		assertEquals(View.GONE, content.getChildAt(content.getChildCount() - 2).getVisibility());
		assertEquals(View.VISIBLE, content.getChildAt(content.getChildCount() - 1).getVisibility());
	}
}
