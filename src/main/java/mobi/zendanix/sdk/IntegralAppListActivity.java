/*
 * Shows a full-screen, untitled list of recommended apps. onCreate inflates the list layout and
 * binds an IntegralAppListAdapter filled from RAppService.getRecommendApps. onResume then adjusts
 * screen orientation from the static orientation held on IntegralWallPoster.
 */
package mobi.zendanix.sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ListView;

import mobi.zendanix.sdk.poster.IntegralWallPoster;
import mobi.zendanix.sdk.service.RAppService;

public class IntegralAppListActivity extends Activity {

	private IntegralAppListAdapter integralAppListAdapter;
	private ListView integralAppList;
	public static Bitmap mStar;
	public static Bitmap mStarGray;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature has to be requested before the content view is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// A SecurityException or IllegalArgumentException while building the view is printed and
		// swallowed, so the activity still opens, possibly with no adapter attached to the list.
		try {
		    
		    setContentView(mobi.zendanix.sdk.utils.R.layout_recommend_app_list);
		    
	        integralAppList = (ListView)findViewById(mobi.zendanix.sdk.utils.R.id_app_recommend_listview);
	        
	        DisplayMetrics dm = new DisplayMetrics();
	        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
	        
	        integralAppListAdapter = 	new IntegralAppListAdapter(this);
	        integralAppListAdapter.setData(RAppService.getRecommendApps(this));
	        integralAppList.setAdapter(integralAppListAdapter);
	        
	    } catch (SecurityException e) {
	        e.printStackTrace();
	    } catch (IllegalArgumentException e) {
	        e.printStackTrace();
	    }
		
	}
	@Override
	protected void onResume() {
		// When IntegralWallPoster.orientation holds portrait, landscape is requested. The inner
		// check only calls setRequestedOrientation when landscape is not already the requested
		// value.
		if(IntegralWallPoster.orientation == Configuration.ORIENTATION_PORTRAIT){
			if(this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		super.onResume();
		
	}
}
