/*
 * Launches the game on the sample data and checks the stored ad lists, along with the timing and
 * position settings the load puts into Constant. The banner, popup and notification requested in
 * onCreate, before the data arrived, must be shown once it does. A second data broadcast must not
 * add them again.
 */
package mobi.zendanix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import mobi.zendanix.bombgame.MainActivity;
import mobi.zendanix.sdk.common.Constant;
import mobi.zendanix.sdk.service.RAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherLoadsTheAdDataAndReplaysTheShowCalls() throws Exception {
		// launch returns only after hasInitData is set, so the data has been handled by now.
		MainActivity activity = TestApp.launch();

		assertEquals(3, RAppService.getRecommendApps(activity).size());
		assertEquals(2, RAppService.getBannerApps(activity).size());
		assertEquals(2, RAppService.getPopupApps(activity).size());
		assertEquals(2, RAppService.getNotificationApps(activity).size());
		assertEquals(2, RAppService.getExitApps(activity).size());
		assertEquals("赛车狂飙", RAppService.getBannerApps(activity).get(0).getName());

		// These Constant values are set from the sample config during the load.
		assertEquals(4, Constant.BANNER_TIME);
		assertEquals(8, Constant.POPUP_TIME);
		assertEquals(20, Constant.NOTIIFICATION_TIME);
		assertEquals(Constant.TOP, Constant.BANNER_POSITION);

		// the banner, popup and notification asked for in onCreate, before the data, show now
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Two children, the banner and the popup; the notification goes through
		// NotificationManager instead.
		assertEquals(2, content.getChildCount());
		assertEquals(View.VISIBLE, ((ViewGroup) content.getChildAt(0)).getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, ((ViewGroup) content.getChildAt(1)).getChildAt(0).getVisibility());
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).getAllNotifications().size());

		// a later data broadcast does not show them again
		activity.sendBroadcast(new Intent(Constant.BROADCAST));
		// Drains the main looper so the broadcast reaches its receivers before the child count is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, content.getChildCount());
	}
}
