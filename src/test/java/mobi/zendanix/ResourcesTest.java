/*
 * Checks that the SDK's layouts inflate with views of the expected types under the game's R ids.
 * It covers the recommend list, one list row and the recommend-app notification. ZendaNixSDK.init
 * runs first, and the list and notification layout ids are then taken from
 * mobi.zendanix.sdk.utils.R. The row layout id comes straight from the game's R.
 */
package mobi.zendanix;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import mobi.zendanix.bombgame.R;
import mobi.zendanix.sdk.ZendaNixSDK;
import mobi.zendanix.sdk.poster.RatingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void layoutsInflateByTheTrackedIds() {
		// A plain Activity, not MainActivity, so neither the game nor its ad loading starts.
		Activity activity = Robolectric.setupActivity(Activity.class);
		// init is called before any mobi.zendanix.sdk.utils.R field is read.
		ZendaNixSDK.init(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);

		// Inflated with a null parent, so the root's layout params are dropped; that does not
		// matter for looking up children by id.
		View list = inflater.inflate(mobi.zendanix.sdk.utils.R.layout_recommend_app_list, null);
		assertTrue(list.findViewById(R.id.zendanix_list_app_recommend_listview) instanceof ListView);

		View item = inflater.inflate(R.layout.zendanix_recommend_app_list_item, null);
		assertTrue(item.findViewById(R.id.zendanix_list_item_title) instanceof TextView);
		assertTrue(item.findViewById(R.id.zendanix_list_item_point) instanceof TextView);
		assertTrue(item.findViewById(R.id.zendanix_list_item_summary) instanceof TextView);
		assertTrue(item.findViewById(R.id.zendanix_list_item_image) instanceof ImageView);
		// The download button is an ImageView, not a Button.
		assertTrue(item.findViewById(R.id.zendanix_list_item_download_button) instanceof ImageView);
		// The rating is the SDK's own RatingView, which RecommendListTest draws to read star
		// colours.
		assertTrue(item.findViewById(R.id.zendanix_list_item_rating) instanceof RatingView);

		View notification = inflater.inflate(mobi.zendanix.sdk.utils.R.layout_notification_for_recommend_app, null);
		assertTrue(notification.findViewById(R.id.zendanix_notification_icon) instanceof ImageView);
		assertTrue(notification.findViewById(R.id.zendanix_notification_content) instanceof TextView);
		assertTrue(notification.findViewById(R.id.zendanix_notification_rate) instanceof TextView);
		assertTrue(notification.findViewById(R.id.zendanix_notification_progress_bar) instanceof ProgressBar);
	}
}
