/*
 * Shows one notification app as a full-screen image and downloads it on tap, or when the dialog
 * raised by a back press is confirmed. The app list and Context come from static
 * NotificationPoster getters, read once at class load. The item index and download mode come from
 * the default SharedPreferences keys NotificationCurIndex and DownLoadType, re-read at each
 * action. Tapping, confirming and cancelling all finish the activity.
 */
package mobi.zendanix.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

import mobi.zendanix.sdk.common.Constant;
import mobi.zendanix.sdk.model.RApp;
import mobi.zendanix.sdk.poster.NotificationPoster;
import mobi.zendanix.sdk.service.DownloadUtils;
import mobi.zendanix.sdk.utils.ResourceLoader;

public class NotificationActivity extends Activity{
	private RelativeLayout view; 
	private SharedPreferences perferences;
	private int curIndex;
	/**
	 * These static fields are assigned once at class initialisation, so NotificationPoster must
	 * have its list and context ready before this class is first loaded.
	 */
	private static List<RApp> notificationAppList = NotificationPoster.getNotificationAppList();
	private static Context context = NotificationPoster.getContext();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		perferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		view = new RelativeLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// Index 0 is used when no index was saved. An index past the end of the list makes
		// List.get throw.
		curIndex = perferences.getInt("NotificationCurIndex", 0);
		view.setBackgroundDrawable(ResourceLoader.getBitmapDrawable(notificationAppList.get(curIndex)));
		this.setContentView(view, params);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-read on each tap so the latest saved index is used. A DownLoadType absent
				// from preferences reads as 0 and goes to whichever branch matches 0, or else to
				// the toast.
				curIndex = perferences.getInt("NotificationCurIndex", 0);
				int downloadType = perferences.getInt("DownLoadType", 0);
				RApp app = notificationAppList.get(curIndex);
				if(downloadType == Constant.DOWNLOAD_BY_APP){
	        		DownloadUtils.downloadByApp(context, app);
	        	}else if(downloadType == Constant.DOWNLOAD_BY_BROSWER){
	        		DownloadUtils.downloadByBrowser(context, app);
	        	}else{
	        		Toast.makeText(context,"下载错误", Toast.LENGTH_SHORT).show();
	        	}
				NotificationActivity.this.finish();
			}
		});
	}
	@Override
	public void onBackPressed() {
		
		Dialog alertDialog = new AlertDialog.Builder(this).
				setTitle("温馨提示").
				setMessage("亲，请问你要下载试玩吗？").
				setIcon(android.R.drawable.ic_dialog_info).
				setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						curIndex = perferences.getInt("NotificationCurIndex", 0);
						int downloadType = perferences.getInt("DownLoadType", 0);
						System.out.println("curIndex-->" + curIndex);
						RApp app = notificationAppList.get(curIndex);
						if(downloadType == Constant.DOWNLOAD_BY_APP){
			        		DownloadUtils.downloadByApp(context, app);
			        	}else if(downloadType == Constant.DOWNLOAD_BY_BROSWER){
			        		DownloadUtils.downloadByBrowser(context, app);
			        	}else{
			        		Toast.makeText(context,"下载错误", Toast.LENGTH_SHORT).show();
			        	}
						NotificationActivity.this.finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						NotificationActivity.this.finish();
						
					}
				}).create();
		alertDialog.show();
		
	}
	    
}
