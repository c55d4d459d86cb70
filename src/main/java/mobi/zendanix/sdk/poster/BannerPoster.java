/*
 * Shows a full-width banner over the current Activity that cycles through banner app images and
 * starts a download of the app on screen when tapped. show rebuilds the overlay through init and
 * posts the first message; the handler draws the image at curIndex, advances it with wraparound
 * and reposts itself every timescale seconds. close hides the overlay and drops the pending
 * message, which stops rotation.
 */
package mobi.zendanix.sdk.poster;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

import mobi.zendanix.sdk.common.Constant;
import mobi.zendanix.sdk.model.RApp;
import mobi.zendanix.sdk.service.DownloadUtils;
import mobi.zendanix.sdk.service.RAppService;
import mobi.zendanix.sdk.utils.ResourceLoader;

/**
 * Rotating banner added over the Activity content. Every getInstance closes the previous object
 * and returns a new one, while curIndex and context are static and shared between them.
 */
public class BannerPoster {
	private static final int MSG_SHOW_AD = 0;
	
	private RelativeLayout bannerView;
	private RelativeLayout closeView;
	private RelativeLayout parentView;
	
	private static BannerPoster instance = null;
	private static int curIndex = 0;
	private static Context context = null;
	private List<RApp> bannerAppList;
	private int timescale = Constant.BANNER_TIME;
	/**
	 * Set by show; the tap handler compares it with the two download constants and shows an error
	 * toast for any other value.
	 */
	private int downloadType = 0;
	private static boolean hasInit = false;
	
	private BannerPoster(){

	}
	/**
	 * Closing the old object removes its queued message, so only the new object's handler advances
	 * the shared index.
	 */
	public static BannerPoster getInstance(Context context){
		BannerPoster.context = context;
		if(instance != null){
			instance.close();
		}
		instance = new BannerPoster();
		return instance;
	}
	
	public void show(int showUpOrDown, int downloadType){
		this.downloadType = downloadType;
		// When the banner is switched off, nothing is built and no message is queued. A banner
		// already shown by this object is closed first, so only one rotates.
		if(Constant.BANNER_OPEN != 0){
			close();
			init(showUpOrDown);
			handler.sendEmptyMessage(MSG_SHOW_AD);
		}
		
	}
	
	/**
	 * The overlay is hidden, not removed, so it stays in the Activity's view tree.
	 */
	public void close(){
		if(parentView != null){
			parentView.setVisibility(View.GONE);
		}
		handler.removeMessages(MSG_SHOW_AD);
	}
	
	
	private void setClickListener(){
		closeView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				bannerView.setVisibility(View.GONE);
				handler.removeMessages(MSG_SHOW_AD);
			}
		});
		
		bannerView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The handler has already moved curIndex past the shown image, so one step back is
				// the app on screen. Example: 3 apps, image 2 shown, curIndex wrapped to 0, so
				// index 2 is downloaded.
				int downloadIndex = curIndex -1;
				if(curIndex==0){
					downloadIndex = bannerAppList.size()-1;
				}
				RApp rApp = bannerAppList.get(downloadIndex);
				if(downloadType == Constant.DOWNLOAD_BY_APP){
					DownloadUtils.downloadByApp(context, rApp);
				} else if (downloadType == Constant.DOWNLOAD_BY_BROSWER){
					DownloadUtils.downloadByBrowser(context, rApp);
				} else {
					Toast.makeText(context, "下载错误", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	
	/**
	 * Must run before the first MSG_SHOW_AD, since the handler reads bannerAppList and bannerView.
	 */
	private void init(int showUpOrDown){		
		bannerAppList = RAppService.getBannerApps(context);
		// The shared index may be past the end of a shorter new list
		if(curIndex >= bannerAppList.size()){
			curIndex = 0;
		}
		
		bannerView = new RelativeLayout(context);
		RelativeLayout.LayoutParams bannerViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		bannerViewParams.width = wm.getDefaultDisplay().getWidth();
		// A fifth of the screen width gives a 5:1 strip, for example 1080 px wide and 216 px high.
		bannerViewParams.height = bannerViewParams.width / 5;
		// 1 = top, 0 = bottom
		if(showUpOrDown == Constant.TOP){
			bannerViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
		if(showUpOrDown == Constant.BOTTOM){
			bannerViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		
		
		closeView = new RelativeLayout(context);
		RelativeLayout.LayoutParams closeViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeViewParams.width = 35;
		closeViewParams.height = 35;
		closeViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		bannerView.addView(closeView, closeViewParams);
		
		
		// context must be an Activity; the full-size parent sits over the existing content and
		// holds the banner.
		parentView = new RelativeLayout(context);
		RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		((Activity)context).addContentView(parentView, parentParams);
		
		parentView.addView(bannerView,bannerViewParams);
		
		bannerView.setVisibility(View.GONE);
		
		setClickListener();
		
	}
		
	/**
	 * Created on the thread that builds the poster, which needs a Looper, so each tick runs on
	 * that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case MSG_SHOW_AD:
				Drawable bitmapDrawable = ResourceLoader.getBitmapDrawable(bannerAppList.get(curIndex));
				// A missing image only hides this slot; the index still advances and the loop
				// continues.
				if(bitmapDrawable == null){
					bannerView.setVisibility(View.GONE);
					
				}else{
					bannerView.setVisibility(View.VISIBLE);
					bannerView.setBackgroundDrawable(bitmapDrawable);
				}
				curIndex++;
				// Wraps at the end, for example with 3 apps curIndex goes 2, 3, then 0.
				if(curIndex==bannerAppList.size()){
					curIndex = 0;
				}
				sendEmptyMessageDelayed(MSG_SHOW_AD, timescale*1000);
				break;
			}
		}
		
	};
	
}
