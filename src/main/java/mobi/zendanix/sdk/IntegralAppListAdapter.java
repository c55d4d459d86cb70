/*
 * Adapts a list of RApp entries for a ListView and starts app downloads. getView fills each row
 * with name, points, description, image and rating, and tags the download button with its RApp.
 * onClick reads that tag back and picks app or browser download from the static
 * IntegralWallPoster.downloadType. getRAs hands out items in wrapping batches and advances the
 * shared cursor mCurRAsIndex, which getRAIndexOffset and getCurRAsIndex read. downloadAppByNid
 * reuses the click path through a throwaway View.
 */
package mobi.zendanix.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import mobi.zendanix.sdk.common.Constant;
import mobi.zendanix.sdk.common.Logs;
import mobi.zendanix.sdk.model.RApp;
import mobi.zendanix.sdk.poster.IntegralWallPoster;
import mobi.zendanix.sdk.poster.RatingView;
import mobi.zendanix.sdk.service.DownloadUtils;
import mobi.zendanix.sdk.utils.R;
import mobi.zendanix.sdk.utils.ResourceLoader;

public class IntegralAppListAdapter extends BaseAdapter implements OnClickListener{

    List<RApp> mArrayList;
    Context mContext;
    /**
     * Cursor for getRAs. It only grows, and each read wraps it modulo the list size.
     */
    int mCurRAsIndex = 0;
  
    public IntegralAppListAdapter(Context ctx) {
        mContext = ctx;
    }

    public synchronized void setData(List<RApp> newList) {
        this.mArrayList = newList;
    }
    
    public List<RApp> getData(){
    	return mArrayList;
    }
    
    /**
     * Returns up to num items starting at the cursor, wrapping around, and advances the cursor by
     * that count. For example, with 5 items, cursor 3 and num 3, it returns items 3, 4 and 0 and
     * moves the cursor to 6. A null list gives null, and num is capped at the list size.
     */
    public RApp[] getRAs(int num) {
    	if (mArrayList != null) {
    		if (num > mArrayList.size()) {
    			num = mArrayList.size();
    		}
    		
    		RApp[] ras = new RApp[num];
    		int arraySize = mArrayList.size();
    		for (int i = 0; i < num; i++) {
    			ras[i] = mArrayList.get((mCurRAsIndex + i) % arraySize);
    		}
    		
    		mCurRAsIndex += num;
    		return ras;
    	}
    	return null;
    }
    
    /**
     * Distance from index forward to the cursor, wrapped to the list size. For example, size 5,
     * cursor 6 and index 3 give (6-3+5)%5 = 3. Needs a non-null, non-empty list.
     */
    public int getRAIndexOffset(int index) {
    	int size = mArrayList.size();
    	return (mCurRAsIndex - index + size) % size;
    }
    
    public int getCurRAsIndex() {
    	return mCurRAsIndex;
    }
    
    @Override
    public int getCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayList == null ? null : mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mArrayList == null ? 0 : mArrayList.get(position).getId();
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // Inflated only when the ListView supplies no recycled row; otherwise the recycled row's
        // views are refilled below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout_recommend_app_list_item, null);
        }
        
        TextView title = (TextView)convertView.findViewById(R.id_title);
        TextView point = (TextView)convertView.findViewById(R.id_point);
        TextView summary = (TextView)convertView.findViewById(R.id_summary);
        ImageView image = (ImageView)convertView.findViewById(R.id_image);
        
        ImageView download = (ImageView)convertView.findViewById(R.id_download_button);
        
        RatingView rating = (RatingView)convertView.findViewById(R.id_rating);
        
        
        System.out.println("point-->" + point);
        // Default point text, replaced below when the position has an item.
        point.setText("10");
        
        RApp ra = (RApp)getItem(pos);
        if (ra != null) {
            title.setText(ra.getName());
            
            point.setText(Integer.toString(ra.getPoint()));
            
            summary.setText(ra.getDesc() + " 积分：" + ra.getPoint()+"分");
            
            Logs.d("积分墙广告", "应用标题为："+ra.getName());
            Logs.d("积分墙广告", "积分设置为："+ra.getPoint());
            Logs.d("积分墙广告", "应用描述为："+ra.getDesc());
            
            boolean hasImage = false;
            // The image comes from ResourceLoader only when the item names one. A null or empty
            // image name falls back to the bundled downloading drawable.
            if (ra.getImage() != null && !ra.getImage().equals("")) {
                hasImage = true;
                image.setImageDrawable(ResourceLoader.getBitmapDrawable(ra));
            }
            
            if (!hasImage) {
            	System.out.println("flating-->"+ R.drawable_downloading);
                image.setImageDrawable(mContext.getResources().getDrawable(R.drawable_downloading));
            }
            
            rating.setRating(ra.getRating());
            Logs.d("星级设置", "适配星级为："+ra.getRating());
            // onClick reads the RApp back from this tag.
            download.setTag(ra);
        }
        
        download.setOnClickListener(this);
        
        return convertView;
    }

    /**
     * Linear scan by id where the first match wins. Returns null when no id matches.
     */
    public synchronized RApp getRecommendAppByNid(int nid) {
        RApp ra = null;
        for (int i = 0; i < mArrayList.size(); i++) {
            ra = mArrayList.get(i);
            if (ra.getId() == nid) {
                return ra;
            }
        }
        
        return null;
    }
    
    /**
     * The new View only carries the tag, so the button's click logic is reused. An unknown nid
     * gives a null tag, and nothing happens.
     */
    public void downloadAppByNid(int nid) {
    	View v = new View(mContext);
    	v.setTag(getRecommendAppByNid(nid));
    	onClick(v);
    }
    
    @Override
    public void onClick(View v) {
        RApp ra = (RApp)v.getTag();
        // Downloads only when the item has a non-empty file URL; otherwise the click is ignored
        // without feedback.
        if (ra != null && ra.getFileUrl()!=null && !ra.getFileUrl().equals("")) {
        	
        	if(IntegralWallPoster.downloadType == Constant.DOWNLOAD_BY_APP){
        		DownloadUtils.downloadByApp(mContext, ra);
        	}else if(IntegralWallPoster.downloadType == Constant.DOWNLOAD_BY_BROSWER){
        		DownloadUtils.downloadByBrowser(mContext, ra);
        	}else{
        		Toast.makeText(mContext,"下载错误", Toast.LENGTH_SHORT).show();
        	}
        }
    }

}
