/*
 * Hands the second exit app to downloadByBrowser and checks the result straight away: the apk URL
 * is viewed, its points are added, one finish broadcast goes out and the begin and end events are
 * logged.
 */
package mobi.zendanix;

import static org.junit.Assert.assertEquals;

import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

import mobi.zendanix.bombgame.MainActivity;
import mobi.zendanix.sdk.common.Constant;
import mobi.zendanix.sdk.service.DownloadUtils;
import mobi.zendanix.sdk.service.RAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowserDownloadTest {

	@Test
	public void theBrowserViewsTheAppsUrlAndItsPointsAreAdded() throws Exception {
		MainActivity activity = TestApp.launch();
		DownloadUtils.downloadByBrowser(activity, RAppService.getExitApps(activity).get(1));
		assertEquals("http://ads.example:8000/s/sites/default/files/7/apps/link.apk", TestApp.viewed());
		// The 14 points are added as soon as the URL is handed over, with no download to wait for.
		assertEquals(14, TestApp.points());
		assertEquals(1, TestApp.broadcasts(Constant.DOWNLOAD_FINISH_ACTION));
		assertEquals(Arrays.asList("ar_exitwin_down_begin", "ar_exitwin_down_end"), MobclickAgent.events);
	}
}
