/*
 * Shows image ads for the apps that RAppService.getPopupApps returns, in an overlay added to the
 * host Activity's content. init() builds a full-size parent layout holding a centred popup and an
 * 80x80 close area at its top right, and starts them hidden. show(int) starts a self-reposting
 * loop that shows the current app's image, or hides the popup when there is none, then advances
 * curIndex. show(int, int, int) shows one chosen or random app once after a delay. A tap on the
 * popup downloads the app at the index before curIndex, through DownloadUtils, using the most
 * recent downloadType.
 */
package mobi.zendanix.sdk.poster;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

import mobi.zendanix.sdk.common.Constant;
import mobi.zendanix.sdk.model.RApp;
import mobi.zendanix.sdk.service.DownloadUtils;
import mobi.zendanix.sdk.service.RAppService;
import mobi.zendanix.sdk.utils.ResourceLoader;

/*******************************************************************************
 * 功能：弹出框广告提供者
 ******************************************************************************/
public class PopupPoster {

	private static Context context;
	private List<RApp> popupAppList;
	/** 弹出框的时间间隔 */
	private int timescale = Constant.POPUP_TIME;
	/**
	 * After each display this points one past the app just shown; the click handler relies on
	 * that.
	 */
	private static int curIndex = 0;

	private int downloadType = 0;
	/** 间隔弹出时候的时间 */
	private int delay = 0;
	// 弹出哪一个应用
	private int which = -1;
	private static boolean hasInit = false;
	private static PopupPoster instance = null;
	/** 父容器、广告、关闭按钮 */
	private RelativeLayout parentView, popupView, closeView;

	private static final int MSG_SHOW_AD = 0;

	private PopupPoster() {
	}

	/**
	 * @return PopupPoster 实例
	 */
	public static PopupPoster getInstance(Context con) {
		// init() casts this context to Activity, so the latest caller must pass an Activity.
		context = con;
		if (instance == null) {
			instance = new PopupPoster();
		}
		return instance;
	}

	public void show(int downloadType) {

		/*** 当前状态为关闭状态,直接return */
		if (Constant.POPUP_OPEN == 0)
			return;
		this.downloadType = downloadType;
		if (hasInit == false) {
			init();
			// The first image is shown at once; the handler schedules the following ones.
			adHandler.sendEmptyMessage(MSG_SHOW_AD);
		}

		hasInit = true;

	}

	/**
	 * @param delayTime
	 *            间隔
	 * @param downloadType
	 *            下载方式
	 * @param position
	 *            弹出哪一个应用，-1为随机
	 */
	public void show(int delayTime, int downloadType, int position) {

		// Stored before the POPUP_OPEN check, so these values change even when popups are
		// disabled.
		this.downloadType = downloadType;
		this.delay = delayTime;
		this.which = position;
		/*** 当前状态为关闭状态 */
		if (Constant.POPUP_OPEN == 0)
			return;

		// The overlay is built once and reused by later calls.
		if (hasInit == false) {
			init();
		}
		hasInit = true;

		if (which == -1) {
			// Math.random() lies in [0, 1), so the result is 0 to size-1; for example size 4 and
			// 0.6 give index 2.
			which = (int) (Math.random() * popupAppList.size());
		}

		// delayHandler never reposts, so this shows the app once.
		delayHandler.sendEmptyMessageDelayed(MSG_SHOW_AD, delayTime * 1000);
		// Set one past the shown app, wrapped like the rotation, so the click handler's
		// curIndex - 1 resolves to it. For example, which = 2 of 3 gives curIndex 0 and a click
		// downloads index 2.
		curIndex = (which + 1) % popupAppList.size();

	}

	/**
	 * 关闭弹出框
	 */
	public void close() {
		// parentView is created by init(); before any show there is nothing to hide.
		if (parentView != null) {
			parentView.setVisibility(View.GONE);
		}
		// The loop is not stopped; the new timescale is read when adHandler next reposts itself.
		timescale = 10000000;
	}

	/**
	 * Shows popupAppList.get(which) once; without adHandler's null check, a missing image leaves
	 * the popup visible with no background.
	 */
	private Handler delayHandler = new Handler() {

		public void dispatchMessage(Message msg) {

			super.dispatchMessage(msg);

			popupView.setVisibility(View.VISIBLE);
			popupView.setBackgroundDrawable(ResourceLoader
					.getBitmapDrawable(popupAppList.get(which)));

		};

	};

	/**
	 * 定时轮流显示弹出框广告
	 */
	private Handler adHandler = new Handler() {

		public void dispatchMessage(Message msg) {

			super.dispatchMessage(msg);

			switch (msg.what) {

			case MSG_SHOW_AD: {
				Drawable icon_drawble = ResourceLoader.getBitmapDrawable(popupAppList
						.get(curIndex));
				// An app without an image hides the popup for this tick, but the rotation still
				// moves on.
				if (icon_drawble == null) {
					popupView.setVisibility(View.GONE);

				} else {
					popupView.setVisibility(View.VISIBLE);
					popupView.setBackgroundDrawable(icon_drawble);
					
				}
				curIndex++;
				if (curIndex == popupAppList.size()) {
					curIndex = 0;
				}

				// The delay is timescale seconds in milliseconds.
				sendEmptyMessageDelayed(MSG_SHOW_AD, timescale * 1000);

				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * 
	 * 设置点击事件的监听
	 */
	private void setClickListener() {
		closeView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Only this display is dismissed; the next adHandler tick can make the popup
				// visible again.
				popupView.setVisibility(View.GONE);
			}
		});

		popupView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Steps back to the app on screen; for example curIndex 0 with 5 apps gives index
				// 4.
				int downloadIndex = curIndex - 1;
				if (curIndex == 0) {
					downloadIndex = popupAppList.size() - 1;
				}

				System.out.println("popupView::downloadIndex-->"
						+ downloadIndex);
				RApp item = popupAppList.get(downloadIndex);
				popupView.setVisibility(View.GONE);

				// downloadType comes from the latest show call.
				if (downloadType == Constant.DOWNLOAD_BY_APP) { // 判断用STATION下载还是浏览器下载
					DownloadUtils.downloadByApp(context, item);
				} else if (downloadType == Constant.DOWNLOAD_BY_BROSWER) {
					DownloadUtils.downloadByBrowser(context, item);
				} else {
					Toast.makeText(context, "下载错误", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * 
	 * 窗口初始化
	 */
	private void init() {
		// Loaded once; later show calls reuse this list.
		popupAppList = RAppService.getPopupApps(context);
		popupView = new RelativeLayout(context);
		RelativeLayout.LayoutParams popupViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// LayoutParams sizes are in pixels, so the popup is 430x480 pixels on any screen density.
		popupViewParams.width = 430;
		popupViewParams.height = 480;
		popupViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		closeView = new RelativeLayout(context);
		RelativeLayout.LayoutParams closeViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeViewParams.width = 80;
		closeViewParams.height = 80;
		// A RelativeLayout child sits at the top unless told otherwise, so the close area is the
		// popup's top-right corner.
		closeViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		popupView.addView(closeView, closeViewParams);

		parentView = new RelativeLayout(context);
		RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		((Activity) context).addContentView(parentView, parentParams);
		parentView.addView(popupView, popupViewParams);

		// Hidden until the first display, whether that comes from adHandler or delayHandler.
		popupView.setVisibility(View.GONE);
		setClickListener();
	}

}
