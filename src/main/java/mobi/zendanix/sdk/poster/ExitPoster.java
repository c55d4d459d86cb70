/*
 * Shows an exit prompt: a translucent gray layer over the whole Activity with a centered card
 * holding one exit app image, a download area and areas to quit or dismiss. One instance is
 * reused, but each show rebuilds its views, shows the image at the static curIndex and then
 * advances it, so successive exits cycle through the list. When the current app has no image a
 * plain dialog asks instead. Quitting from either ends the process with System.exit(0).
 */
package mobi.zendanix.sdk.poster;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

import mobi.zendanix.sdk.common.Constant;
import mobi.zendanix.sdk.model.RApp;
import mobi.zendanix.sdk.service.DownloadUtils;
import mobi.zendanix.sdk.service.RAppService;
import mobi.zendanix.sdk.utils.ResourceLoader;

public class ExitPoster {

	private RelativeLayout exitView;
	private RelativeLayout parentView;
	private RelativeLayout downloadView;
	private RelativeLayout confirmView;
	private RelativeLayout cancelView;
	
	private Drawable drawable;
	
	private static ExitPoster instance = null;
	private static int curIndex = 0;
	private static Context context = null;
	private List<RApp> exitAppList;
	private int downloadType = 0;
	
	private ExitPoster(){
		
	}
	/**
	 * The instance is created once, but the stored context is replaced on each call, so later
	 * views and dialogs attach to the newest Activity.
	 */
	public static ExitPoster getInstance(Context context){
		ExitPoster.context = context;
		if(instance==null){
			instance = new ExitPoster();
		}
		return instance;
	}
	public void show(int downloadType){
		this.downloadType = downloadType;
		if(Constant.EXIT_OPEN != 0){
			
			// The previous overlay is emptied and removed from the Activity before init adds a new
			// one, so a fresh app list and image are used on each show.
			if(parentView != null){
				((ViewGroup) parentView.getParent()).removeView(parentView);
				parentView.removeAllViews();
				parentView.setVisibility(View.GONE);
				parentView = null;
			}
			
			init();
			
			//如果进行到了这一步，说明Exit已经成功加载出来了，那么不管他现在是显示还是隐藏状态，我们都要让他更新
			if(parentView.getVisibility() == View.VISIBLE){
				parentView.setVisibility(View.GONE);
			}
			
			// Example: 4 apps and curIndex 3 shows app 3, then curIndex becomes 4, equal to size,
			// and wraps to 0.
			drawable = ResourceLoader.getBitmapDrawable(exitAppList.get(curIndex));
			if(drawable == null){
				// init left the overlay GONE, so only the dialog appears; curIndex still advances
				// below.
				showDialog();
			}else{
				parentView.setVisibility( View.VISIBLE);
				exitView.setBackgroundDrawable(drawable);
				
			}
			curIndex++;
			if(curIndex==exitAppList.size()){
				curIndex = 0;
			}
			
		}
		
	}
	
	public void close(){
		
		// Only removes the children; parentView stays attached to the Activity. Before any show
		// there is nothing to close.
		if(parentView != null){
			parentView.removeAllViews();
		}
		
	}
	
	private void setClickListener(){
		
		
		downloadView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// curIndex already points past the app shown, so one step back, wrapping from 0 to
				// the last index, is that app.
				int downloadIndex = curIndex -1;
				if(curIndex==0){
					downloadIndex = exitAppList.size()-1;
				}
				RApp rApp = exitAppList.get(downloadIndex);
				if(downloadType == Constant.DOWNLOAD_BY_APP){
					DownloadUtils.downloadByApp(context, rApp);
				} else if (downloadType == Constant.DOWNLOAD_BY_BROSWER){
					DownloadUtils.downloadByBrowser(context, rApp);
				} else {
					Toast.makeText(context, "下载错误", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		confirmView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Ends the whole process at once, without Activity lifecycle callbacks.
				System.exit(0);
			}
		});
		
		cancelView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) { 
				// Only hides the overlay; its views remain until the next show removes them.
				parentView.setVisibility(View.GONE);
			}
		});
		
	}
	
	/**
	 * Sizes are raw pixels: a 360 by 530 card, a 354 square download area at its top centre, and
	 * two 180 by 120 areas at the bottom corners whose widths add up to the card's 360.
	 */
	private void init(){
		
		exitAppList = RAppService.getExitApps(context);
		// The shared index may be past the end of a shorter new list
		if(curIndex >= exitAppList.size()){
			curIndex = 0;
		}
		
		exitView = new RelativeLayout(context);
		RelativeLayout.LayoutParams exitViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		exitViewParams.width = 360;
		exitViewParams.height = 530;
		exitViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		downloadView = new RelativeLayout(context);
		RelativeLayout.LayoutParams downloadViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		downloadViewParams.width = 354;
		downloadViewParams.height = 354;
		downloadViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		exitView.addView(downloadView, downloadViewParams);

		//如果要添加取消和退出按钮的话，就在这里添加，不过两个按钮需要定义为RelativeLayout
		confirmView = new RelativeLayout(context);
		RelativeLayout.LayoutParams confirmViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		confirmViewParams.width = 180;
		confirmViewParams.height = 120;
		confirmViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		confirmViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		exitView.addView(confirmView, confirmViewParams);
		
		cancelView = new RelativeLayout(context);
		RelativeLayout.LayoutParams cancelViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		cancelViewParams.width = 180;
		cancelViewParams.height = 120;
		cancelViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		cancelViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		exitView.addView(cancelView, cancelViewParams);
		
		// context must be an Activity, since the layer is added with addContentView and covers the
		// whole content area.
		parentView = new RelativeLayout(context);
		RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		((Activity)context).addContentView(parentView, parentParams);
		// Alpha 200 of 255 makes the gray about 78 percent opaque, so the app shows dimly beneath.
		parentView.setBackgroundColor(Color.argb(200, 150, 150, 150));
		
		
		parentView.addView(exitView,exitViewParams);
		
		// Hidden until show picks either the image or the dialog.
		parentView.setVisibility(View.GONE);
		
		setClickListener();
	}

	/**
	 * The positive button ends the process; the negative one only dismisses the dialog. context
	 * must be an Activity for the dialog window.
	 */
	private void showDialog(){
		Dialog alertDialog = new AlertDialog.Builder(context). 
			setTitle("温馨提示"). 
			setMessage("亲，您忍心离开吗？"). 
			setIcon(android.R.drawable.ic_dialog_info). 
			setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);								
				}
			}).
			setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {}
		
			}).
			create(); 		
		alertDialog.show();
	}
}
