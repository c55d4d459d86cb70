/*
 * Starts a recommended-app download either through the system browser or through DownloadService,
 * and logs analytics begin and end events chosen by the app's AppType. The browser path has no
 * progress to follow, so in one call it logs begin, opens the URL, credits the app's points, sends
 * the download_finish broadcast and logs end. The service path logs only begin and leaves the
 * points, the broadcast and the end event to DownloadService's finish callback.
 */
package mobi.zendanix.sdk.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.umeng.analytics.MobclickAgent;

import mobi.zendanix.sdk.model.RApp;

/**
* @name：DownloadUtils
* @describe：下载业务处理工具类
*/
public class DownloadUtils {

	/**
	 * 使用浏览器下载的统计以及处理
	 * 
	 * @param context
	 * @param app
	 */
	public static void downloadByBrowser(Context context, RApp app) {
		// Each AppType has its own begin event name; any other value logs nothing.
		switch (app.getAppType()) {
		case AppType.TYPE_RECOMMEND:
			MobclickAgent.onEvent(context, "ar_list_down_begin");
			break;
		case AppType.TYPE_BANNER:
			MobclickAgent.onEvent(context, "ar_bar_down_begin");
			break;
		case AppType.TYPE_EXIT:
			MobclickAgent.onEvent(context, "ar_exitwin_down_begin");
			break;
		case AppType.TYPE_POPUP:
			MobclickAgent.onEvent(context, "ar_showwin_down_begin");
			break;
		case AppType.TYPE_NORIFICATION:
			MobclickAgent.onEvent(context, "ar_norification_down_begin");
			break;
		default:
			break;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getFileUrl()));
		// ACTION_VIEW on the file URL hands the download to whichever app handles the link.
		context.startActivity(intent);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// Points are credited as soon as the browser is opened, using the same Point key and the
		// same progress 101 broadcast as DownloadService's finish callback.
		int points = preferences.getInt("Point", 0);
		points += app.getPoint();
		System.out.println("新增积分：" + app.getPoint());
		System.out.println("现总积分：" + points);
		preferences.edit().putInt("Point", points).commit();

		Intent intentBroadcast = new Intent();
		intentBroadcast.setAction("download_finish");
		intentBroadcast.putExtra("progress", 101);
		context.sendBroadcast(intentBroadcast);
		switch (app.getAppType()) {
		case AppType.TYPE_RECOMMEND:
			MobclickAgent.onEvent(context, "ar_list_down_end");
			break;
		case AppType.TYPE_BANNER:
			MobclickAgent.onEvent(context, "ar_bar_down_end");
			break;
		case AppType.TYPE_EXIT:
			MobclickAgent.onEvent(context, "ar_exitwin_down_end");
			break;
		case AppType.TYPE_POPUP:
			MobclickAgent.onEvent(context, "ar_showwin_down_end");
			break;
		case AppType.TYPE_NORIFICATION:
			MobclickAgent.onEvent(context, "ar_norification_down_end");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 使用App下载的统计以及进度的处理
	 * 
	 * @param context
	 * @param app
	 */
	public static void downloadByApp(Context context,RApp app) 
	{
		// Unpacks the RApp fields so that down can also be called by code holding only the raw
		// values.
		DownloadUtils.down(context, app.getId(), app.getName(), app.getFileUrl(), app.getAppType(), app.getPoint());
	}
	
	/**
	 * @describe 下载相关处理
	 */
	public static void down(Context context, int id, String name, String url,int type,int point)
	{
		// The service is started before the begin event is logged; completion, points and the end
		// event come later from DownloadService.
		DownloadService.startSevice(context, id, name, url, type, point);
		switch (type) {
		case AppType.TYPE_RECOMMEND:
			MobclickAgent.onEvent(context, "ar_list_down_begin");
			break;
		case AppType.TYPE_BANNER:
			MobclickAgent.onEvent(context, "ar_bar_down_begin");
			break;
		case AppType.TYPE_EXIT:
			MobclickAgent.onEvent(context, "ar_exitwin_down_begin");
			break;
		case AppType.TYPE_POPUP:
			MobclickAgent.onEvent(context, "ar_showwin_down_begin");
			break;
		case AppType.TYPE_NORIFICATION:
			MobclickAgent.onEvent(context, "ar_norification_down_begin");
			break;
		default:
			break;
		}
	}
}
