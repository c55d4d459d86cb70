/*
 * Follows the recommend-list poster from request to download. With no network, the SDK asks to
 * turn it on and adds nothing. With network but no data, it shows a spinner and starts no
 * activity. Once RAppService.init has loaded the sample data, the spinner hides and
 * RecommendListActivity starts. The list rows are checked for text, image colour and star colours,
 * and a download click is traced to the service intent. A download type of 2 only shows an error
 * toast.
 */
package mobi.zendanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import mobi.zendanix.bombgame.MainActivity;
import mobi.zendanix.bombgame.R;
import mobi.zendanix.sdk.RecommendListActivity;
import mobi.zendanix.sdk.ZendaNixSDK;
import mobi.zendanix.sdk.common.Constant;
import mobi.zendanix.sdk.service.RAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics make drawing into a Bitmap produce real pixels, which both star and
 * TestApp.color read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecommendListTest {

	/** The colour at the middle of star i of a row's rating. */
	static int star(View rating, int i) {
		// Draws the whole rating view into a bitmap and samples the middle row at x = i*20+9,
		// assuming each star takes 20 px: star 4 is read at x 89, star 2 at x 49. The alpha byte
		// is masked off, so the result compares with plain RGB values.
		Bitmap bitmap = Bitmap.createBitmap(rating.getWidth(), rating.getHeight(), Bitmap.Config.ARGB_8888);
		rating.draw(new Canvas(bitmap));
		return bitmap.getPixel(i * 20 + 9, rating.getHeight() / 2) & 0xFFFFFF;
	}

	@Test
	public void theListOpensOnceTheDataComesAndItsRowsDownload() throws Exception {
		// Storage starts out removed; the later TestApp.serve call mounts it again.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the connected network info so it can be restored after the no-network case.
		NetworkInfo connected = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		ZendaNixSDK.showRecommndPoster(Constant.SCREEN_ORIENTATION_VERTICAL, Constant.DOWNLOAD_BY_APP);
		// With no active network, the poster call only opens a dialog asking whether to turn on
		// the network connection. No view is added.
		assertEquals("亲，您要打开网络连接吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(0, content.getChildCount());

		shadowOf(network).setActiveNetworkInfo(connected);
		ZendaNixSDK.showRecommndPoster(Constant.SCREEN_ORIENTATION_VERTICAL, Constant.DOWNLOAD_BY_APP);
		// The spinner is the newest child of the content frame, with a ProgressBar nested two
		// levels down.
		ViewGroup spinner = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		assertEquals(ProgressBar.class, ((ViewGroup) spinner.getChildAt(0)).getChildAt(0).getClass());
		// No data has loaded yet, so the list activity has not started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		TestApp.serve(new File("stubs/sample"));
		RAppService.init(activity);
		// Waits up to 20 s, running the main looper, until the SDK has set hasInitData after
		// handling the data.
		TestApp.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("hasInitData", false));
		assertEquals(View.GONE, spinner.getVisibility());
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RecommendListActivity.class.getName(), intent.getComponent().getClassName());

		// Builds the list activity from the intent the SDK started, so it gets the same extras.
		RecommendListActivity list = Robolectric.buildActivity(RecommendListActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = (ListView) list.findViewById(R.id.zendanix_list_app_recommend_listview);
		// Three rows, one per recommended app in the sample data.
		assertEquals(3, rows.getChildCount());
		View row = rows.getChildAt(1);
		assertEquals("水果消消乐", ((TextView) row.findViewById(R.id.zendanix_list_item_title)).getText());
		assertEquals("三消休闲小游戏", ((TextView) row.findViewById(R.id.zendanix_list_item_summary)).getText());
		Drawable image = ((ImageView) row.findViewById(R.id.zendanix_list_item_image)).getDrawable();
		// The row images are single-colour sample pictures, so the first pixel identifies which
		// picture was downloaded into this row.
		assertEquals(0x8E24AA, TestApp.color(image));
		View rating = row.findViewById(R.id.zendanix_list_item_rating);
		// 0xFFB300 is a filled star and 0xBDBDBD an empty one. In the third row, index 2 is filled
		// and index 3 is empty, so its filled stars stop after the third.
		assertEquals(0xFFB300, star(rating, 4));
		rating = rows.getChildAt(2).findViewById(R.id.zendanix_list_item_rating);
		assertEquals(0xFFB300, star(rating, 2));
		assertEquals(0xBDBDBD, star(rating, 3));

		rows.getChildAt(2).findViewById(R.id.zendanix_list_item_download_button).performClick();
		// With DOWNLOAD_BY_APP, the click starts the download service with the app's name as
		// mTitle.
		assertEquals("坦克大战", TestApp.downloadedByApp());

		// a download type other than 0 or 1 only tells of the error
		ZendaNixSDK.showRecommndPoster(Constant.SCREEN_ORIENTATION_VERTICAL, 2);
		// Discards the activity this call starts, so the later null check sees only what the click
		// itself starts.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		rows.getChildAt(0).findViewById(R.id.zendanix_list_item_download_button).performClick();
		assertEquals("下载错误", ShadowToast.getTextOfLatestToast());
		assertNull(TestApp.downloadedByApp());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The failed download leaves the Point preference at its default of 0.
		assertEquals(0, TestApp.points());
	}
}
