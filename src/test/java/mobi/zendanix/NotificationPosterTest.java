/*
 * Checks the notification poster: notification 1 is replaced by the next app every
 * NOTIIFICATION_TIME and opens NotificationActivity, whose ad or back dialog downloads the app;
 * asked with true, it opens the apk URL instead, and showing again keeps a single rotation.
 */
package mobi.zendanix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import mobi.zendanix.bombgame.MainActivity;
import mobi.zendanix.sdk.NotificationActivity;
import mobi.zendanix.sdk.ZendaNixSDK;
import mobi.zendanix.sdk.common.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationPosterTest {

	@Test
	public void notificationsOpenTheAdScreenOrTheAppsUrl() throws Exception {
		MainActivity activity = TestApp.launch();
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("节奏大师", shadowOf(manager).getNotification(1).tickerText);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Constant.NOTIIFICATION_TIME));
		// The same id 1 now carries the next app's ticker.
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("天天象棋", notification.tickerText);
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());

		// The screen is built from the notification's own intent.
		NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
		View ad = ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(0x039BE5, TestApp.color(ad.getBackground()));
		ad.performClick();
		assertEquals("天天象棋", TestApp.downloadedByApp());
		// Tapping the ad downloads the app and finishes the screen.
		assertEquals(true, screen.isFinishing());

		screen = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
		screen.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Back asks first, and the positive button downloads the same app.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("天天象棋", TestApp.downloadedByApp());

		// The second argument true reposts notification 1 as a direct link.
		ZendaNixSDK.showNotificationPoster(Constant.DOWNLOAD_BY_APP, true);
		shadowOf(Looper.getMainLooper()).idle();
		notification = shadowOf(manager).getNotification(1);
		// With true, the notification views the apk URL instead of opening NotificationActivity.
		intent = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://ads.example:8000/s/sites/default/files/7/apps/rhythm.apk", intent.getDataString());

		// showing directly again keeps one loop: one period later each loop has moved on once
		ZendaNixSDK.showNotificationPoster(Constant.DOWNLOAD_BY_APP, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Constant.NOTIIFICATION_TIME));
		assertEquals("天天象棋", shadowOf(manager).getNotification(1).tickerText);
	}
}
