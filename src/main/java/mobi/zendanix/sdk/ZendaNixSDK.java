/*
 * Static entry point for an ad SDK; init(Context) must be called first, because every other method
 * reads the context and preferences it stores. Each show method checks the persisted "hasInitData"
 * flag; while it is false the call's arguments are saved to the default SharedPreferences instead
 * of being shown. When the service sends Constant.BROADCAST, the receiver sets the flag and
 * refreshPoster replays each saved call, which now takes the show branch. The recommend poster
 * also needs a network connection and puts a spinner over the activity while it waits; the handler
 * polls until the network is up.
 */
package mobi.zendanix.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.List;

import mobi.zendanix.sdk.common.Constant;
import mobi.zendanix.sdk.model.RApp;
import mobi.zendanix.sdk.poster.BannerPoster;
import mobi.zendanix.sdk.poster.ExitPoster;
import mobi.zendanix.sdk.poster.NotificationPoster;
import mobi.zendanix.sdk.poster.PopupPoster;
import mobi.zendanix.sdk.poster.RecommandPoster;
import mobi.zendanix.sdk.service.RAppService;
import mobi.zendanix.sdk.utils.HttpUtils;
import mobi.zendanix.sdk.utils.R;
import mobi.zendanix.sdk.utils.Utils;

public class ZendaNixSDK {
	/**
	 * Shared by every method and dialog; showRecommndPoster casts it to Activity, so it must be an
	 * Activity when that method runs.
	 */
	private static Context context;
	private static SharedPreferences perferences;
	private static RelativeLayout parentView;
	private static RelativeLayout progressBarView;
	private static ProgressBar circleProgressBar;
	/**
	 * The what-code of the handler's polling messages.
	 */
	private static final int HAS_NETWORK = 0;
	/**
	 * Guards the no-argument init so the service setup it does runs at most once per process
	 * through that path.
	 */
	private static boolean hasLoading = false;

	/**
	 * 注册广播，用来监听服务以及下载界面的状态
	 */
	private static BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Constant.BROADCAST)) {
				// These lists are read only so their sizes can be logged.
				List<RApp> bannerApps = RAppService.getBannerApps(context);
				List<RApp> exitApps = RAppService.getExitApps(context);
				List<RApp> notificationApps = RAppService.getNotificationApps(context);
				List<RApp> popupApps = RAppService.getPopupApps(context);
				List<RApp> recommendApps = RAppService.getRecommendApps(context);
				System.out.println("通栏广告：" + bannerApps.size());
				System.out.println("退出广告：" + exitApps.size());
				System.out.println("通知广告：" + notificationApps.size());
				System.out.println("弹窗广告：" + popupApps.size());
				System.out.println("推荐广告：" + recommendApps.size());
				// Committed before refreshPoster so each replayed call sees the flag as true and
				// shows its poster instead of saving itself again.
				perferences.edit().putBoolean("hasInitData", true).commit();
				refreshPoster();
				System.out.println("接收到数据更新广播");
			}
			if (action.equals(Constant.DOWNLOAD_FINISH_ACTION)) {
				System.out.println("接收到下载完成广播");
			}
		};
	};

	/**
	 * 初始化SDK，仅在第一次调用SDK时使用，为全局
	 * 
	 * @param context
	 *            Acitivity的上下文
	 */
	public static void init(Context context) {
		// Must be assigned before registerBoradcastReceiver, which reads this field.
		ZendaNixSDK.context = context;
		perferences = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// Registered before the service is started, so a broadcast sent after that start finds the
		// receiver in place.
		registerBoradcastReceiver();
		Utils.createAppDataDir();
		RAppService.init(context);
		// 初始化资源ID
		R.init(context);
	}

	/**
	 * 初始化一些工作，当有网络的时候调用
	 */
	private static void init() {
		if (!hasLoading) {
			Utils.createAppDataDir();
			RAppService.init(context);
			hasLoading = true;
		}
	}

	/**
	 * 显示通栏广告
	 * 
	 * @param position
	 *            BANNER_POSITION.TOP 在界面的顶端显示 或 BANNER_POSITION.BOTTOM
	 *            在界面的底部显示
	 * @param downloadType
	 *            DOWNLOAD_BY_APP 使用程序自己的下载器 或 DOWNLOAD_BY_BROSWER 使用系统的浏览器下载
	 */
	public static void showBannerPoster(int position, int downloadType) {
		// Only one pending call per kind is kept: a second call before data arrives overwrites the
		// saved arguments, so only the last one is replayed.
		if (perferences.getBoolean("hasInitData", false)) {
			BannerPoster.getInstance(context).show(position, downloadType);
		} else {
			perferences.edit().putBoolean("Method_BannerPoster", true).commit();
			perferences.edit().putInt("Banner_position", position).commit();
			perferences.edit().putInt("Banner_downloadType", downloadType)
					.commit();
		}
	}

	/**
	 * 显示弹窗广告
	 * 
	 * @param downloadType
	 *            DOWNLOAD_BY_APP 使用程序自己的下载器 或 DOWNLOAD_BY_BROSWER 使用系统的浏览器下载
	 */
	public static void showPopupPoster(int downloadType) {
		// This overload saves under the _1 keys and the three-argument one under _2, so both can
		// be pending at the same time.
		if (perferences.getBoolean("hasInitData", false)) {
			PopupPoster.getInstance(context).show(downloadType);
		} else {
			perferences.edit().putBoolean("Method_PopupPoster_1", true)
					.commit();
			perferences.edit().putInt("Popup_downloadType_1", downloadType)
					.commit();
		}
	}

	/**
	 *
	 * @param delay
	 *            显示广告前的延迟
	 * @param downloadType
	 *            DOWNLOAD_BY_APP 使用程序自己的下载器 或 DOWNLOAD_BY_BROSWER 使用系统的浏览器下载
	 * @param which
	 *            弹出哪一个应用，-1为随机
	 */
	public static void showPopupPoster(int delay, int downloadType,
			int which) {
		if (perferences.getBoolean("hasInitData", false)) {
			PopupPoster.getInstance(context).show(delay, downloadType,
					which);
		} else {
			perferences.edit().putBoolean("Method_PopupPoster_2", true)
					.commit();
			perferences.edit().putInt("Popup_delay", delay).commit();
			perferences.edit().putInt("Popup_downloadType_2", downloadType)
					.commit();
			perferences.edit().putInt("Popup_which", which)
					.commit();
		}
	}

	/**
	 * 显示通知栏广告
	 * 
	 * @param downloadType
	 *            DOWNLOAD_BY_APP 程序自己的下载器 或 DOWNLOAD_BY_BROSWER 使用系统的浏览器下载
	 * @param downloadDireacly
	 *            true 点击通知栏以后直接下载应用 或 false
	 *            打开一个下载页面（在下载页面对应用进行介绍，然后用户点击下载） *这个参数只对使用SDK自己的下载器有用
	 */
	public static void showNotificationPoster(int downloadType,
			boolean downloadDireacly) {
		if (perferences.getBoolean("hasInitData", false)) {
			NotificationPoster.getInstance(context).show(downloadType,
					downloadDireacly);
		} else {
			perferences
					.edit()
					.putBoolean("Method_NotificationPoster", true)
					.commit();
			perferences.edit().putInt("Notify_downloadType", downloadType)
					.commit();
			perferences.edit()
					.putBoolean("Notify_downloadDirectly", downloadDireacly)
					.commit();
		}
	}

	/**
	 * 显示退出广告，数据未初始化时显示退出对话框
	 * 
	 * @param downloadType
	 *            DOWNLOAD_BY_APP 使用程序自己的下载器 或 DOWNLOAD_BY_BROSWER 使用系统的浏览器下载
	 */
	public static void showEixtPoster(int downloadType) {
		// Never deferred: without data the plain exit dialog is shown and nothing is saved for
		// replay.
		if (perferences.getBoolean("hasInitData", false)) {
			ExitPoster.getInstance(context).show(downloadType);
		} else {
			showEixtDialog();
		}
	}

	/**
	 * 显示推荐广告
	 * 
	 * @param screenOrientation
	 *            SCREEN_ORIENTATION_HERIZONTAL 横屏 或 SCREEN_ORIENTATION_VERTICAL
	 *            竖屏 或 -1 通过布局文件进行指定
	 * @param downloadType
	 *            DOWNLOAD_BY_APP 使用程序自己的下载器 或 DOWNLOAD_BY_BROSWER 使用系统的浏览器下载
	 */
	public static void showRecommndPoster(int screenOrientation,
			int downloadType) {
		// Checked before the data flag; with no network nothing is saved and only the dialog
		// appears.
		if (!HttpUtils.isConnectNetwork(context)) {
			showNetWorkDialog();
		} else {

			if (perferences.getBoolean("hasInitData", false)) {
				RecommandPoster.getInstance(context).show(screenOrientation,
						downloadType);
			} else {
				// Starts the service if it has not been started through this path yet, so the data
				// broadcast can arrive.
				init();
				perferences.edit().putBoolean("Method_RecommndPoster", true)
						.commit();
				perferences.edit()
						.putInt("Recommnd_orientation", screenOrientation)
						.commit();
				perferences.edit()
						.putInt("Recommnd_downloadType", downloadType).commit();
				// Builds a spinner, centred in a full-screen layout laid over the activity's
				// content; refreshPoster hides this layer when data arrives.
				circleProgressBar = new ProgressBar(context);
				progressBarView = new RelativeLayout(context);
				RelativeLayout.LayoutParams progressBarViewParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				progressBarViewParams
						.addRule(RelativeLayout.CENTER_IN_PARENT);
				progressBarView.addView(circleProgressBar);
				parentView = new RelativeLayout(context);
				RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				((Activity) context).addContentView(parentView, parentParams);
				parentView.addView(progressBarView, progressBarViewParams);
			}
		}
	}

	/**
	 * 重新次开始广告：每个等待数据的调用只重放一次，重放后清除其标记
	 */
	private static void refreshPoster() {
		// Missing values fall back to 0; for example, a banner saved without a position replays
		// with 0, which is Constant.BOTTOM, and download type 0 is DOWNLOAD_BY_APP.
		if (perferences.getBoolean("Method_BannerPoster", false)) {
			perferences.edit().putBoolean("Method_BannerPoster", false).commit();
			int position = perferences.getInt("Banner_position", 0);
			int downloadType = perferences.getInt("Banner_downloadType", 0);
			showBannerPoster(position, downloadType);
		}
		if (perferences.getBoolean("Method_PopupPoster_1", false)) {
			perferences.edit().putBoolean("Method_PopupPoster_1", false).commit();
			int downloadType = perferences.getInt("Popup_downloadType_1", 0);
			showPopupPoster(downloadType);
		}

		if (perferences.getBoolean("Method_PopupPoster_2", false)) {
			perferences.edit().putBoolean("Method_PopupPoster_2", false).commit();
			int delay = perferences.getInt("Popup_delay", 0);
			int downloadType = perferences.getInt("Popup_downloadType_2", 0);
			// The default -1 picks a random app.
			int which = perferences.getInt("Popup_which", -1);
			showPopupPoster(delay, downloadType, which);
		}

		if (perferences.getBoolean("Method_NotificationPoster", false)) {
			perferences.edit().putBoolean("Method_NotificationPoster", false).commit();
			int downloadType = perferences.getInt("Notify_downloadType", 0);
			// Defaults to true, so a missing value means a click downloads directly.
			boolean downloadDirectly = perferences.getBoolean(
					"Notify_downloadDirectly", true);
			showNotificationPoster(downloadType, downloadDirectly);

		}
		if (perferences.getBoolean("Method_RecommndPoster", false)) {
			perferences.edit().putBoolean("Method_RecommndPoster", false).commit();
			int orientation = perferences.getInt("Recommnd_orientation", 0);
			int downloadType = perferences.getInt("Recommnd_downloadType", 0);
			// 加载视图只在本次运行中创建过时存在
			if (parentView != null) {
				parentView.setVisibility(View.GONE);
			}
			// The data flag is true by now, so this shows the poster; if the network has dropped
			// it shows the network dialog instead, and the call is not saved again because its
			// flag was cleared above.
			showRecommndPoster(orientation, downloadType);
		}
	}

	/**
	 * Listens on the application context, so context must already be set by init(Context).
	 */
	private static void registerBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.BROADCAST);
		// Only Constant.BROADCAST is registered, so the DOWNLOAD_FINISH_ACTION branch in onReceive
		// never fires through this receiver. It is registered on the application, so an Activity
		// passed to init is not kept alive by it.
		context.getApplicationContext().registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * 显示退出的对话框
	 */
	private static void showEixtDialog() {
		// Confirming ends the whole process with System.exit(0); cancelling only closes the
		// dialog.
		Dialog alertDialog = new AlertDialog.Builder(context)
				.setTitle("温馨提示").setMessage("亲，您忍心离开吗？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.exit(0);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * 显示无网络连接的对话框
	 */
	private static void showNetWorkDialog() {
		// Offers to open system settings and starts polling for a connection at the same time.
		Dialog alertDialog = new AlertDialog.Builder(context)
				.setTitle("温馨提示").setMessage("亲，您要打开网络连接吗？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Sent before the settings screen opens, so polling runs while the user is
						// away changing settings.
						handler.sendEmptyMessage(HAS_NETWORK);
						// Above API level 10 the general settings screen opens; on older devices
						// the wireless settings screen opens.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
							context.startActivity(new Intent(
									android.provider.Settings.ACTION_SETTINGS));
						} else {
							context.startActivity(new Intent(
									android.provider.Settings.ACTION_WIRELESS_SETTINGS));
						}
					}
				})
				.setNegativeButton("算了吧", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * Bound to the looper of the thread that loads this class; each message re-checks the network.
	 */
	private static Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Once online, the service is started and any queued poll message is dropped; a
			// deferred recommend call is then replayed by the data broadcast, not here.
			if (HttpUtils.isConnectNetwork(context)) {
				init();
				handler.removeMessages(HAS_NETWORK);
			} else {
				// Offline: polls again after 3000 ms, and keeps doing so until a connection
				// appears.
				sendEmptyMessageDelayed(HAS_NETWORK, 3 * 1000);
			}
		}
	};

	/**
	 * 获取当前的Context对象
	 */
	public static Context getContext() {
		// Null until init(Context) has been called.
		return context;
	}
}
