/*
 * Posts a rotating status-bar notification ad for the apps that RAppService returns. show() saves
 * the download type in the default shared preferences, then init() loads the app list and the
 * notification manager, and one of two handler loops starts. In the direct loop a tap opens the
 * app's file URL. In the indirect loop a tap opens either that URL or NotificationActivity. Both
 * loops share the static list and curIndex, post with notification id 1, advance the index with
 * wraparound and repost themselves every timescale seconds. getInstance must run before show,
 * because it sets the static context.
 */
package mobi.zendanix.sdk.poster;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import java.util.List;

import mobi.zendanix.sdk.NotificationActivity;
import mobi.zendanix.sdk.common.Constant;
import mobi.zendanix.sdk.common.Logs;
import mobi.zendanix.sdk.model.RApp;
import mobi.zendanix.sdk.service.RAppService;
import mobi.zendanix.sdk.utils.ResourceLoader;

/*******************************************************************************
 * 功能： Notification广告提供者
 ******************************************************************************/
public class NotificationPoster {

	/**
	 * Static and replaced on every getInstance call, so init, both handlers and getContext use the
	 * context from the latest call.
	 */
	private static Context context;
	/*** 通知栏要展示的应用列表数据 */
	private static List<RApp> notificationAppList;
	/*** 通知栏弹出的时间间隔 */
	private int timescale = Constant.NOTIIFICATION_TIME;
	/*** 当前所指下标及采用哪种下载方式 */
	private static int curIndex = 0;
	private int downloadType = 0;

	private boolean downloadDirectly = false;
	/**
	 * Only the indirect branch of show sets this, so that loop starts once per process however
	 * often show is called.
	 */
	private static boolean hasInit = false;

	/*** 通知栏 */
	private NotificationManager notificationManager;
	private static NotificationPoster instance = null;
	private static final int MSG_SHOW_AD = 0;

	/**
	 * directHandler never checks msg.what, so any message it receives shows the next app; the id
	 * is only used to remove and post its own messages.
	 */
	private static final int MSG_SHOW_AD_Direct = 1;

	private Intent intent;

	private NotificationPoster() {
	}

	/**
	 * The context is replaced even when the instance already exists.
	 */
	public static NotificationPoster getInstance(Context con) {
		context = con;
		if (instance == null) {
			instance = new NotificationPoster();
		}
		return instance;
	}

	public void show(int downloadType, boolean directly) {
		/*** 当前状态为关闭状态,直接return */
		Logs.d("广告开闭状态", "NotificationPoster:"
				+ Constant.NOTIIFICATION_OPEN);
		if (Constant.NOTIIFICATION_OPEN == 0)
			return;

		this.downloadType = downloadType;
		this.downloadDirectly = directly;

		SharedPreferences perferences = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		SharedPreferences.Editor editor = perferences.edit();
		// Written before either loop starts, on every enabled call, including repeat calls that
		// start nothing.
		editor.putInt("DownLoadType", downloadType);
		editor.commit();

		if (directly) {

			// Direct mode reloads the app list and posts a display message on every call, with no
			// hasInit check; a loop started by an earlier call is dropped, so only one runs.
			init();
			directHandler.removeMessages(MSG_SHOW_AD_Direct);
			directHandler.sendEmptyMessage(MSG_SHOW_AD_Direct);

		} else {

			if (hasInit == false) {
				init();
				// The first message has no delay, so the first notification appears at once; later
				// ones are rescheduled by the handler.
				handler.sendEmptyMessage(MSG_SHOW_AD);
			}

			hasInit = true;

		}

	}

	/**
	 * Pending messages stay queued and the shown notification is not cancelled; the new timescale
	 * is read only when a loop next reposts itself.
	 */
	public void close() {
		timescale = 10000000;
	}

	/**
	 * 初始化应用数据
	 */
	private void init() {
		// The handlers need at least one app: with an empty list curIndex becomes 0 and their
		// get(0) throws IndexOutOfBoundsException.
		notificationAppList = RAppService.getNotificationApps(context);
		// The shared index may be past the end of a shorter new list
		if (curIndex >= notificationAppList.size()) {
			curIndex = 0;
		}
		// Fetched here rather than in the constructor, so neither handler can post before init()
		// has run.
		notificationManager = (NotificationManager) context
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Overrides dispatchMessage instead of handleMessage, so the body runs for every message after
	 * the default dispatch.
	 */
	private Handler directHandler = new Handler() {

		public void dispatchMessage(Message msg) {

			super.dispatchMessage(msg);

			int icon = android.R.drawable.ic_dialog_email;
			CharSequence tickerText =

			notificationAppList.get(curIndex).getName();
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, tickerText, when);

			CharSequence contentTitle =

			notificationAppList.get(curIndex).getName();

			CharSequence contentText =

			notificationAppList.get(curIndex).getDesc();

			// The notification is removed once the user taps it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			Intent Notificationintent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse(notificationAppList.get(curIndex).getFileUrl()));
			// FLAG_ONE_SHOT makes the PendingIntent usable for a single tap.
			PendingIntent contentItent = PendingIntent.getActivity(context, 0,
					Notificationintent, PendingIntent.FLAG_ONE_SHOT);

			notification.setLatestEventInfo(context, contentTitle, contentText,
					contentItent);

			// Both loops use id 1, so each post replaces the notification currently shown instead
			// of adding another.
			notificationManager.notify(1, notification);

			curIndex++;
			// With 3 apps, showing index 2 moves curIndex to 3, which wraps to 0 for the next
			// tick.
			if (curIndex == notificationAppList.size()) {
				curIndex = 0;
			}

			// timescale is in seconds; for example 30 gives a 30000 ms delay before the next app
			// is shown.
			sendEmptyMessageDelayed(MSG_SHOW_AD_Direct, timescale * 1000);

		}

	};

	/**
	 * 定时轮流显示通知栏广告
	 */
	private Handler handler = new Handler() {

		public void dispatchMessage(Message msg) {

			super.dispatchMessage(msg);

			switch (msg.what) {

			case MSG_SHOW_AD: {
				SharedPreferences perferences = PreferenceManager
						.getDefaultSharedPreferences(context
								.getApplicationContext());
				SharedPreferences.Editor editor = perferences.edit();
				// Saved before the increment below, so the stored value is the index of the app
				// this notification shows.
				editor.putInt("NotificationCurIndex", curIndex);
				editor.commit();

				int icon = android.R.drawable.ic_dialog_email;
				CharSequence tickerText =

				notificationAppList.get(curIndex).getName();
				long when = System.currentTimeMillis();
				Notification notification = new Notification(icon, tickerText,
						when);

				CharSequence contentTitle =

				notificationAppList.get(curIndex).getName();

				CharSequence contentText =

				notificationAppList.get(curIndex).getDesc();

				notification.flags |= Notification.FLAG_AUTO_CANCEL;

				Logs.d("消息通知", "间接下载时间:" + timescale);
				Drawable icon_drawble = ResourceLoader
						.getBitmapDrawable(notificationAppList.get(curIndex));
				// Whether ResourceLoader has a drawable for the app picks where a tap goes: no
				// image opens the file URL, an image opens NotificationActivity.
				if (icon_drawble == null) {
					// 跳转下载
					intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(notificationAppList.get(curIndex)
									.getFileUrl()));

				} else {
					// 打开应用内部
					intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					// An explicit component, so only the SDK's NotificationActivity receives this
					// launcher intent.
					intent.setClass(context, NotificationActivity.class);

				}

				PendingIntent contentItent = PendingIntent.getActivity(context,
						0, intent, PendingIntent.FLAG_ONE_SHOT);

				notification.setLatestEventInfo(context, contentTitle,
						contentText, contentItent);

				notificationManager.notify(1, notification);

				curIndex++;
				if (curIndex == notificationAppList.size()) {
					curIndex = 0;
				}

				// Reschedules itself with the same id, so the loop runs until the process ends;
				// close() changes only the delay.
				sendEmptyMessageDelayed(MSG_SHOW_AD, timescale * 1000);

				break;
			}
			default:
				break;
			}
		}

	};

	/**
	 * @return the context
	 */
	public static Context getContext() {
		// Null until getInstance has been called.
		return context;
	}

	/**
	 * @return the notificationAppList
	 */
	public static List<RApp> getNotificationAppList() {
		// Null until init() has run; holds the list that both loops rotate through.
		return notificationAppList;
	}

}
