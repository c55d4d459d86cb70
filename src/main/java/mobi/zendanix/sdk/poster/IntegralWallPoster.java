/*
 * Keeps a points balance in the default SharedPreferences under the key Point and lets callers
 * spend it, offering a dialog that opens IntegralAppListActivity when the balance is too low.
 * getInstance refreshes the static context and preferences on every call, so it must come before
 * getPoint or spanWall. init stores orientation and download type in public static fields and
 * registers a receiver that only prints a line for the actions it recognizes.
 */
package mobi.zendanix.sdk.poster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import mobi.zendanix.sdk.IntegralAppListActivity;
import mobi.zendanix.sdk.interfaces.IntegralWall;

public class IntegralWallPoster implements IntegralWall {

	
	private static IntegralWallPoster instance = null;
	private static Context context = null;
	
	/**
	 * Taken from the application context, so the stored preferences keep no Activity alive.
	 */
	private static SharedPreferences perferences = null;
	public static int orientation = 0;
	public static int downloadType = 0;
	private static BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("mobi.zendanix.SDK.RAppService")){
				System.out.println("接收到数据更新广播");
			}
			
			if(action.equals("download_finish")){
				System.out.println("接收到下载完成广播");
			}
		}
	};
	
	public static IntegralWallPoster getInstance(Context context){
		IntegralWallPoster.context = context;
		perferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		
		if(instance == null){
			instance = new IntegralWallPoster();
		}
		
		return instance;
	}
	
	public void init(int orientation, int downloadType){
		IntegralWallPoster.orientation = orientation;
		IntegralWallPoster.downloadType = downloadType;
		// Each call to init registers the same receiver again, on the application, so no Activity
		// is kept alive by it.
		registerBoradcastReceiver();
	}
	
	private static void registerBoradcastReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("mobi.zendanix.SDK.RAppService");
		context.getApplicationContext().registerReceiver(broadcastReceiver, intentFilter);
	}
	
	@Override
	public int getPoint() {
		return perferences.getInt("Point", 0);
	}

	/**
	 * Example with balance 50: spanWall(30) stores 20 and returns true, spanWall(50) stores 0,
	 * spanWall(80) leaves 50, shows the dialog and returns false.
	 */
	@Override
	public boolean spanWall(int integral) {
		boolean suceess = false;
		int curIntegral = perferences.getInt("Point", 0);
		if(integral <= curIntegral){
			int newIntegral = curIntegral - integral;
			// commit writes synchronously on the calling thread before the method returns.
			perferences.edit().putInt("Point", newIntegral).commit();
			suceess = true;
		} else {
			showDialog();
		}
		
		return suceess;
	}
	
	/**
	 * Uses the context from the latest getInstance call; the positive button starts
	 * IntegralAppListActivity from it and the negative button only dismisses.
	 */
	private void showDialog(){
		Dialog alertDialog = new AlertDialog.Builder(context). 
			setTitle("温馨提示"). 
			setMessage("亲，您的积分不足了啦！去下载应用可以挣积分哦！"). 
			setIcon(android.R.drawable.ic_dialog_info). 
			setPositiveButton("挣积分", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(context, IntegralAppListActivity.class);
					context.startActivity(intent);					
				}
			}).
			setNegativeButton("等等看", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {}
		
			}).
			create(); 		
		alertDialog.show();
	}
	
	

}
