/*
 * Runs app downloads in the background and shows each one as a status-bar notification.
 * startSevice keeps the application context in a static field and sends the id, name, URL, type
 * and point reward as intent extras. onStart reads them, and startDownload wraps them in an RApp
 * and a BehaviorManager behavior that AsyncTaskManager executes. The behavior's callbacks pass
 * progress codes to notifyAppNotification: 0 to 100 for percent, 101 for finished and -1 for
 * failure. mAppsDownloadMap, keyed by app id, holds the live RemoteViews of each download and also
 * serves as the set of running downloads; when it is empty after a finish or failure, the service
 * stops itself.
 */
package mobi.zendanix.sdk.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import mobi.zendanix.sdk.common.Logs;
import mobi.zendanix.sdk.model.RApp;
import mobi.zendanix.sdk.utils.AsyncTaskManager;
import mobi.zendanix.sdk.utils.BehaviorManager;
import mobi.zendanix.sdk.utils.R;
import mobi.zendanix.sdk.utils.Utils;

/**
 * @name：DownloadService
 * @describe：下载服务 
 */
public class DownloadService extends Service
{
	/**
	 * Set only by startSevice and read in the finish path, for the download_finish broadcast and
	 * the install notification.
	 */
	private static Context context;
	
	private SharedPreferences preferences = null;
	
	/**
	 * RemoteViews of each download's progress notification, keyed by app id; an entry exists from
	 * the start callback until completion or failure removes it.
	 */
	HashMap<Integer, RemoteViews> mAppsDownloadMap = new HashMap<Integer, RemoteViews>();
	
	private NotificationManager mNotificationManager;
	
	public DownloadService() {
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// 系统重建服务时startSevice未运行，静态context为空，所以用服务自己的context
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		if (intent != null) 
		{
			Bundle extras = intent.getExtras();
			if (extras != null)
			{
				String mFileUrl = extras.getString("mFileUrl");
				// Bundle.getInt returns 0 for a missing key, so an intent without type counts as
				// TYPE_RECOMMEND and one without point adds no reward.
				int mNid = extras.getInt("mNid");
				String mTitle = extras.getString("mTitle");
				final int type = extras.getInt("type");
				final int point = extras.getInt("point");
				startDownload(mNid, mTitle, mFileUrl,type,point);
			}
		}
		
	}
	
	@Override
	public void onDestroy()
	{
		Logs.e("kke","Service终于结束了");
		super.onDestroy();
	}
	
	/**
	 * @describe 启动App下载
	 */
	private void startDownload(int mNid, String mTitle, String mFileUrl,final int type,final int point)
	{
		// A second request for an id that is already in the map is dropped; the entry is added
		// only when the start callback shows the notification, so the check covers downloads from
		// that moment on.
		if(mAppsDownloadMap.get(mNid) != null)
		{
			Logs.e("kke","已经在下载了，就不下了");
			return;
		}
		else
		{
			RApp ra = new RApp();
			ra.setName(mTitle);
			ra.setFileUrl(mFileUrl);
			ra.setId(mNid);
			ra.setPoint(point);
			// Behavior is an inner class, hence the instance-qualified new; data[0] carries the
			// URL and data[1] the RApp that every callback reads back.
			final BehaviorManager.Behavior b = BehaviorManager.getInstance().new Behavior();
			b.seq = BehaviorManager.getInstance().getSequence();
			b.type = AsyncTaskManager.TYPE_DOWNLOAD_RECOMMEND_APP;
			b.data = new Object[2];
			b.data[0] = ra.getFileUrl();
			b.data[1] = ra;
			b.setCallBack(new BehaviorManager.BehaviorCallBack() 
			{
				@Override
				public void onStart(BehaviorManager.Behavior b)
				{
					RApp ra = (RApp) b.data[1];
					if (ra != null) 
					{
						// mDownloading mirrors the progress codes: 0 at start, 0 to 100 while
						// running, 101 when finished, -1 on failure.
						ra.mDownloading = 0;
						Logs.e("kke", ra.getName() + "已开始下载");
						showAppNotification(ra);
					}
				}
				
				@Override
				public void onFinished(BehaviorManager.Behavior b) 
				{
					RApp ra = (RApp) b.data[1];
					if (ra != null)
					{
						ra.mDownloading = 101;
						Logs.e("kke", ra.getName() + "已下载");
						Logs.e("kke", ra.getName() + "下载进度 ="+ 101);
						// The reward accumulates in the default shared preferences under Point;
						// for example, a stored 30 plus an app worth 5 writes 35, and commit saves
						// it before the broadcast goes out.
						int points = preferences.getInt("Point", 0);
						points += ra.getPoint();
						System.out.println("新增积分：" + ra.getPoint());
						System.out.println("现总积分：" + points);
						preferences.edit().putInt("Point", points).commit();
						// Code 101 makes notifyAppNotification cancel the progress notification,
						// which also removes this app from mAppsDownloadMap before the emptiness
						// check below.
						notifyAppNotification(ra, 101);
						Intent intent = new Intent();
						intent.setAction("download_finish");
						intent.putExtra("progress", 101);
						context.sendBroadcast(intent);
						// The analytics end event is chosen by the AppType the download was
						// started with; an unknown type logs nothing.
						switch (type) {
						case AppType.TYPE_RECOMMEND:
							MobclickAgent.onEvent(DownloadService.this, "ar_list_down_end");
							break;
						case AppType.TYPE_BANNER:
							MobclickAgent.onEvent(DownloadService.this, "ar_bar_down_end");
							break;
						case AppType.TYPE_EXIT:
							MobclickAgent.onEvent(DownloadService.this, "ar_exitwin_down_end");
							break;
						case AppType.TYPE_POPUP:
							MobclickAgent.onEvent(DownloadService.this, "ar_showwin_down_end");
							break;
						case AppType.TYPE_NORIFICATION:
							MobclickAgent.onEvent(DownloadService.this, "ar_norification_down_end");
							break;
						default:
							break;
						}
						// 没有下载中的应用时停止服务
						if (mAppsDownloadMap.isEmpty())
							stopSelf();
					}
				}
				
				@Override
				public void onFailed(BehaviorManager.Behavior b, int errNo) 
				{
					RApp ra = (RApp) b.data[1];
					if (ra != null) 
					{
						ra.mDownloading = -1;
						Logs.e("kke", ra.getName() + "下载失败");
						Logs.e("kke", ra.getName() + "下载进度 ="+ -1);
						// Code -1 takes the error branch, which removes the map entry so the
						// emptiness check below can stop the service.
						notifyAppNotification(ra, -1);
						// 没有下载中的应用时停止服务
						if (mAppsDownloadMap.isEmpty())
							stopSelf();
					}
				}

				@Override
				public void onInfo(BehaviorManager.Behavior b, int info)
				{
					RApp ra = (RApp) b.data[1];
					if (ra != null) 
					{
						// info is the percent reported by the task; the notification is redrawn
						// only if a map entry exists for this app.
						ra.mDownloading = info;
						Logs.e("kke", ra.getName() +"下载进度 ="+ info);
						notifyAppNotification(ra, info);
					}
				}
			});
			BehaviorManager.getInstance().appendBehavior(b);
			AsyncTaskManager.getInstance().execute(b);
		}
	}
	
	/**
	 * @describe 显示应用下载通知
	 */
	public void showAppNotification(RApp ra) 
	{
		Logs.e("kke", "ra.mNid" + ra.getId());
		Logs.e("kke", "ra.image" + Utils.getRecommendAppImageLocalPath(ra));
		Logs.e("kke", "ra.mTitle" + ra.getName());
		Intent notificationIntent = new Intent(this, getClass());
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				                  | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				                                                0, notificationIntent, 0);
		// The RemoteViews is kept in the map so later progress calls update this same layout
		// instead of building a new one.
		RemoteViews rv = new RemoteViews(getPackageName(), R.layout_notification_for_recommend_app);
		rv.setImageViewResource(R.id_notification_icon, R.drawable_downloads_section);
		rv.setTextViewText(R.id_notification_content, ra.getName());
		rv.setTextViewText(R.id_notification_rate, "0%");
		rv.setProgressBar(R.id_notification_progress_bar, 100, 0, false);
		mAppsDownloadMap.put(ra.getId(), rv);
		Notification notification = new Notification(
				android.R.drawable.stat_sys_download, ra.getName(),
				System.currentTimeMillis());
		// FLAG_NO_CLEAR stops the user from swiping the progress notification away while the
		// download runs.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.contentView = rv;
		notification.contentIntent = contentIntent;
		if (mNotificationManager != null) 
		{
			// The app id is used as the notification id, so the progress, completion and failure
			// notices for one app replace each other.
			mNotificationManager.notify(ra.getId(), notification);
		}
	}
	
	/**
	 * @describe 下载进度通知
	 */
	public void notifyAppNotification(RApp ra, int info) 
	{
		Notification notification = new Notification(android.R.drawable.stat_sys_download, ra.getName(), System.currentTimeMillis());
		boolean needNotify = true;
		// Codes 0 to 100 redraw the progress, 101 means done, and anything else is a failure; for
		// example, info 42 sets the label to 42% and the bar to 42 of 100.
		if (info >= 0 && info <= 100) 
		{
			// 当前状态 - 下载中
			RemoteViews rv = mAppsDownloadMap.get(ra.getId());
			if (rv != null) 
			{
				rv.setTextViewText(R.id_notification_rate, info + "%");
				rv.setProgressBar(R.id_notification_progress_bar, 100, info, false);
				notification.contentView = rv;
				Intent notificationIntent = new Intent(this, getClass());
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent contentIntent = PendingIntent.getActivity(this,
						                                                0, notificationIntent, 0);
				notification.contentIntent = contentIntent;
				notification.flags += Notification.FLAG_NO_CLEAR;
			} 
			else 
			{
				// Without stored views no progress notification is showing for this app, so
				// nothing is posted.
				needNotify = false;
			}
		} else if (info == 101) {
			// 当前状态 - 下载完成
			needNotify = false;
			// Cancels the progress notification and removes the map entry before the install
			// prompt is posted under the same id.
			dismissAppNotification(ra);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			int icon = android.R.drawable.ic_dialog_info;
			
			String name = ra.getName();
			long time = System.currentTimeMillis();
			Notification downNotification = new Notification(icon, name, time);
			String title = ra.getName();
			String content = "已下载完成，请点击安装！";
			// Tapping the install notice dismisses it.
			downNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// The install intent opens the app's local file path with the package-archive MIME
			// type; FLAG_ONE_SHOT lets the pending intent fire only once.
			intent.setDataAndType(
					Uri.parse("file://"+ Utils.getRecommendAppLocalPath(ra)),
					"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent contentIntent = PendingIntent
					.getActivity(context, 0, intent,
							PendingIntent.FLAG_ONE_SHOT);
			downNotification.setLatestEventInfo(context, title, content,
					contentIntent);
			notificationManager.notify(ra.getId(), downNotification);
		} else {
			// -1或其他，都是出错
			mAppsDownloadMap.remove(ra.getId());
			// The failure notice carries an empty intent, so tapping it only dismisses it through
			// FLAG_AUTO_CANCEL.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
			notification.icon = android.R.drawable.stat_sys_download_done;
			notification.setLatestEventInfo(this, ra.getName(), "下载失败！", contentIntent);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		}
		// Only the progress and failure branches reach this point with needNotify set; the
		// finished branch has already posted its own notification.
		if (mNotificationManager != null && needNotify)
			mNotificationManager.notify(ra.getId(), notification);
	}
	
	/**
	 * @describe 清除通知
	 */
	public void dismissAppNotification(RApp ra) 
	{
		mAppsDownloadMap.remove(ra.getId());
		if (mNotificationManager != null) 
		{
			mNotificationManager.cancel(ra.getId());
		}
	}
	
	/**
	 * @describe 启动Service
	 * 
	 * @param context
	 * @param id
	 * @param name
	 * @param url
	 * @param type
	 * @param point
	 */
	public static void startSevice(Context context, int id, String name,String url,int type,int point)
	{
		// The application context is stored rather than the caller's, so the static field does not
		// hold on to an activity.
		DownloadService.context = context.getApplicationContext();
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra("mFileUrl", url);
		intent.putExtra("mNid", id);
		intent.putExtra("mTitle", name);
		intent.putExtra("type", type);
		intent.putExtra("point", point);
		// startService creates the service or delivers another onStart to the running one, so
		// several downloads share one instance.
		context.startService(intent);
		
	}
}
