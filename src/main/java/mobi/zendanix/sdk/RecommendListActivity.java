/*
 * Shows the recommended-app list through RecommendListAdapter, filled from
 * RAppService.getRecommendApps. The orientation comes from the "Orientation" intent extra rather
 * than a static field. onCreate reads the extras and binds the list, and onResume uses the stored
 * orientation.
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

import mobi.zendanix.sdk.poster.RecommendListAdapter;
import mobi.zendanix.sdk.service.RAppService;

public class RecommendListActivity extends Activity {

	private RecommendListAdapter mAppRecommendListAdapter;
	private ListView mAppRecommendListview;
	public static Bitmap mStar;
	public static Bitmap mStarGray;
	private int orientation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The launching intent is expected to carry extras. Without an Orientation key the value
		// is 0, Configuration.ORIENTATION_UNDEFINED, so onResume leaves the orientation alone.
		Bundle extras = this.getIntent().getExtras();
		extras.getString("mPackage");
		orientation = extras.getInt("Orientation", 0);
		try {
		    
		    setContentView(mobi.zendanix.sdk.utils.R.layout_recommend_app_list);
		    
	        mAppRecommendListview = (ListView)findViewById(mobi.zendanix.sdk.utils.R.id_app_recommend_listview);
	        
	        DisplayMetrics dm = new DisplayMetrics();
	        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
	        
	        mAppRecommendListAdapter = 	new RecommendListAdapter(this);
	        mAppRecommendListAdapter.setData(RAppService.getRecommendApps(this));
	        mAppRecommendListview.setAdapter(mAppRecommendListAdapter);
	        
	    } catch (SecurityException e) {
	        e.printStackTrace();
	    } catch (IllegalArgumentException e) {
	        e.printStackTrace();
	    }
		
	}
	@Override
	protected void onResume() {
		// Portrait as passed by the launcher leads to a landscape request, made only if landscape
		// is not already requested.
		if(orientation == Configuration.ORIENTATION_PORTRAIT){
			if(this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		super.onResume();
		
	}
}
