/*
 * Follows an in-app download through DownloadService: downloadByApp records a start intent, which
 * the test feeds to a service it builds itself. A successful download writes the apk, adds its
 * points, broadcasts once and swaps the progress notification for an install prompt; a failing one
 * shows a failure text and adds nothing.
 */
package mobi.zendanix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import mobi.zendanix.bombgame.MainActivity;
import mobi.zendanix.bombgame.R;
import mobi.zendanix.sdk.common.Constant;
import mobi.zendanix.sdk.model.RApp;
import mobi.zendanix.sdk.service.AppType;
import mobi.zendanix.sdk.service.DownloadService;
import mobi.zendanix.sdk.service.DownloadUtils;
import mobi.zendanix.sdk.service.RAppService;
import mobi.zendanix.sdk.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	@Test
	public void downloadsTheAppThenAddsItsPointsOrTellsOfTheFailure() throws Exception {
		// the system may start the service again by itself, before any startSevice
		Robolectric.buildService(DownloadService.class).create().startCommand(0, 0);

		MainActivity activity = TestApp.launch();
		final NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		RApp app = RAppService.getRecommendApps(activity).get(0);
		DownloadUtils.downloadByApp(activity, app);
		// Robolectric only records started services, so the intent is taken and delivered by hand.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, intent).create();
		service.startCommand(0, 1);
		// The progress notification uses the app's id as its notification id.
		Notification progress = shadowOf(manager).getNotification(app.getId());
		assertEquals(R.layout.zendanix_notification_for_recommend_app, progress.contentView.getLayoutId());

		// Waits for the single finish broadcast that ends the background download.
		TestApp.waitFor(() -> TestApp.broadcasts(Constant.DOWNLOAD_FINISH_ACTION) == 1);
		File file = new File(Utils.getRecommendAppLocalPath(app));
		assertArrayEquals(Files.readAllBytes(new File("stubs/sample/7/apps/space_run.apk").toPath()), Files.readAllBytes(file.toPath()));
		assertEquals(20, TestApp.points());
		// the install prompt takes the place of the app's progress notification
		Notification install = shadowOf(manager).getNotification(app.getId());
		assertEquals("已下载完成，请点击安装！", install.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("file://" + file.getPath(), shadowOf(install.contentIntent).getSavedIntent().getDataString());
		assertEquals(Arrays.asList("ar_list_down_begin", "ar_list_down_end"), MobclickAgent.events);

		// Id 99 with 50 points and a URL whose download fails.
		DownloadUtils.down(activity, 99, "missing", "http://ads.example:8000/s/sites/default/files/7/apps/missing.apk", AppType.TYPE_BANNER, 50);
		// Same service object, next start id.
		service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
		// The failure is known once notification 99 carries text.
		TestApp.waitFor(() -> shadowOf(manager).getNotification(99).extras.containsKey(Notification.EXTRA_TEXT));
		assertEquals("下载失败！", shadowOf(manager).getNotification(99).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Points stay 20 and broadcasts stay 1, so a failed download adds neither, and only its
		// begin event is logged.
		assertEquals(20, TestApp.points());
		assertEquals(1, TestApp.broadcasts(Constant.DOWNLOAD_FINISH_ACTION));
		assertEquals(Arrays.asList("ar_list_down_begin", "ar_list_down_end", "ar_bar_down_begin"), MobclickAgent.events);
	}
}
