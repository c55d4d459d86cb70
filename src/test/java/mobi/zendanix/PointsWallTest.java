/*
 * Earns points by downloading from the integral wall and spends them with spanWall, which only
 * succeeds when the balance covers the amount. An unaffordable spend leaves the balance and shows
 * a dialog whose positive button opens IntegralAppListActivity, where a browser download adds the
 * app's points.
 */
package mobi.zendanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import mobi.zendanix.bombgame.MainActivity;
import mobi.zendanix.bombgame.R;
import mobi.zendanix.sdk.IntegralAppListActivity;
import mobi.zendanix.sdk.common.Constant;
import mobi.zendanix.sdk.poster.IntegralWallPoster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PointsWallTest {

	@Test
	public void pointsEarnedByDownloadsAreSpentNeverPastTheBalance() throws Exception {
		MainActivity activity = TestApp.launch();
		IntegralWallPoster wall = IntegralWallPoster.getInstance(activity);
		// Portrait layout, with downloads handed to the browser.
		wall.init(Constant.SCREEN_ORIENTATION_VERTICAL, Constant.DOWNLOAD_BY_BROSWER);
		assertEquals(0, wall.getPoint());

		// Spending 10 from 0 fails and takes nothing.
		assertFalse(wall.spanWall(10));
		assertEquals(0, wall.getPoint());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(IntegralAppListActivity.class.getName(), intent.getComponent().getClassName());

		IntegralAppListActivity list = Robolectric.buildActivity(IntegralAppListActivity.class, intent).setup().get();
		// Idles once more so the list rows are laid out before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = (ListView) list.findViewById(R.id.zendanix_list_app_recommend_listview);
		View row = rows.getChildAt(1);
		assertEquals("水果消消乐", ((TextView) row.findViewById(R.id.zendanix_list_item_title)).getText());
		assertEquals("30", ((TextView) row.findViewById(R.id.zendanix_list_item_point)).getText());
		// The summary joins the description with the points.
		assertEquals("三消休闲小游戏 积分：30分", ((TextView) row.findViewById(R.id.zendanix_list_item_summary)).getText().toString());
		row.findViewById(R.id.zendanix_list_item_download_button).performClick();
		assertEquals("http://ads.example:8000/s/sites/default/files/7/apps/fruit_match.apk", TestApp.viewed());
		// Browser mode adds the 30 points as soon as the URL is viewed.
		assertEquals(30, wall.getPoint());

		assertTrue(wall.spanWall(25));
		assertEquals(5, wall.getPoint());
		assertFalse(wall.spanWall(6));
		assertEquals(5, wall.getPoint());
		assertTrue(wall.spanWall(5));
		// 30 - 25 leaves 5; 6 is more than 5 so nothing is taken; spending exactly 5 is allowed
		// and leaves 0.
		assertEquals(0, wall.getPoint());
	}
}
