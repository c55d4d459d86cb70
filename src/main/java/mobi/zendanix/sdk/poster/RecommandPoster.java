/*
 * Opens RecommendListActivity with the host app's package name and a screen orientation, and
 * records the chosen download type in a static field.
 */
package mobi.zendanix.sdk.poster;

import android.content.Context;
import android.content.Intent;

import mobi.zendanix.sdk.RecommendListActivity;

/*******************************************************************************
 * 功能：推荐广告提供者，启动推荐列表对话框供用户选择下载。
 *******************************************************************************/
public class RecommandPoster {
	private static Context context;
	/*** 该RecommandPoster的实例 */
	private static RecommandPoster instance = null;
	/** 下载方式，默认为0：列表到应用，1列表到浏览器 */
	public static int downloadType = 0;

	public static RecommandPoster getInstance(Context con) {
		context = con;
		if (instance == null) {
			instance = new RecommandPoster();
		}
		return instance;
	}

	private RecommandPoster() {

	}

	/**
	 * @param Orientation
	 *            :屏幕显示方向
	 * @param downloadType
	 *            :默认显示的下载方式
	 */
	public void show(int Orientation, int downloadType) {
		// Writes the static field, which RecommendListAdapter.onClick reads when a download button
		// is tapped.
		this.downloadType = downloadType;
		String mPackage = context.getApplicationInfo().packageName;
		Intent intent = new Intent(context, RecommendListActivity.class);
		intent.putExtra("mPackage", mPackage);
		intent.putExtra("Orientation", Orientation);
		// No FLAG_ACTIVITY_NEW_TASK is added, so the context from getInstance is expected to be an
		// Activity.
		context.startActivity(intent);
	}

	/**
	 * @return the context
	 */
	public static Context getContext() {
		return context;
	}

}
