/*
 * Launch screen of the game: initialises the SDK with this activity, then asks for a bottom
 * banner, a popup and a notification poster, all downloading inside the app.
 */
package mobi.zendanix.bombgame;

import android.app.Activity;
import android.os.Bundle;

import mobi.zendanix.sdk.ZendaNixSDK;
import mobi.zendanix.sdk.common.Constant;

/**
 * 游戏的启动界面：启动SDK并显示广告，返回键时显示退出广告
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZendaNixSDK.init(this);
		ZendaNixSDK.showBannerPoster(Constant.BOTTOM, Constant.DOWNLOAD_BY_APP);
		ZendaNixSDK.showPopupPoster(Constant.DOWNLOAD_BY_APP);
		ZendaNixSDK.showNotificationPoster(Constant.DOWNLOAD_BY_APP, false);
	}

	/**
	 * Back shows the exit poster without calling super, so this method never finishes the activity
	 * itself.
	 */
	@Override
	public void onBackPressed() {
		ZendaNixSDK.showEixtPoster(Constant.DOWNLOAD_BY_APP);
	}
}
