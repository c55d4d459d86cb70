/*
 * Supplies list rows for recommended apps and handles their download buttons. getView fills each
 * row with name, description, image or placeholder and star rating, and stores the RApp as the
 * button's tag; onClick reads that tag and downloads by app or by browser according to
 * RecommandPoster.downloadType. downloadAppByNid reuses the same path for an app looked up by id.
 * Separately, mCurRAsIndex lets callers take apps from the list in cyclic batches through getRAs
 * and getRAIndexOffset.
 */
package mobi.zendanix.sdk.poster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import mobi.zendanix.sdk.common.Constant;
import mobi.zendanix.sdk.common.Logs;
import mobi.zendanix.sdk.model.RApp;
import mobi.zendanix.sdk.service.DownloadUtils;
import mobi.zendanix.sdk.utils.R;
import mobi.zendanix.sdk.utils.ResourceLoader;

/*******************************************************************************
 * 功能：推荐应用列表的适配器
 ******************************************************************************/
public class RecommendListAdapter extends BaseAdapter implements View.OnClickListener {
    
    /**
     * 存储推荐应用列表
     */
    List<RApp> mArrayList;
    
    /**
     * Grows without bound; the modulo is applied only when items are read.
     */
    int mCurRAsIndex = 0;
    
     /*** 程序的上下文 */
    Context    mContext;
    
    public RecommendListAdapter(Context ctx) {
        super();
        
        mContext = ctx;
    }
    
    /**
     * 设置适配器要操作的数据
     * @param newList 推荐应用列表
     */
    public synchronized void setData(List<RApp> newList) {
        mArrayList = newList;
    }
    
    /**
     * 获取推荐应用列表
     * @return mArrayList 推荐应用列表
     */
    public List<RApp> getData(){
        return mArrayList;
    }
    
    /**
     * 从当前位置起循环取出num个推荐应用，并前移当前位置
     * @param num 要取出的个数
     * @return 推荐应用数组，列表为空时返回null
     */
    public RApp[] getRAs(int num) {
        if (mArrayList != null) {
            // With 5 apps, cursor 3 and num 3 the result holds indices 3, 4 and 0 and the cursor
            // becomes 6; a null list gives null, an empty one an empty array.
            if (num > mArrayList.size()) {
                num = mArrayList.size();
            }
            
            RApp[] ras = new RApp[num];
            
            int arraySize = mArrayList.size();
            
            for (int i = 0; i < num; i++) {
                ras[i] = mArrayList.get((mCurRAsIndex + i)%arraySize);
            }
            
            mCurRAsIndex += num;
            
            return ras;
        }
        
        return null;
    }
    
    public int getRAIndexOffset(int num) {
        int size = mArrayList.size();
        // Start index of the last batch of num; with cursor 6, num 3 and size 5 it gives 3. An
        // empty or null list throws here.
        return (mCurRAsIndex - num + size) % size;
    }
    
    public int getCurRAsIndex() {
        return mCurRAsIndex;
    }
    
    public int getCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }
    
    public Object getItem(int index) {
        return mArrayList == null ? null : mArrayList.get(index);
    }
    
    public long getItemId(int index) {
        return mArrayList == null ? 0 : mArrayList.get(index).getId();
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every view below is set again for each position.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout_recommend_app_list_item, null);
        }
        
        TextView title = (TextView)convertView.findViewById(R.id_title);
        TextView summary = (TextView)convertView.findViewById(R.id_summary);
        ImageView image = (ImageView)convertView.findViewById(R.id_image);
        ImageView download = (ImageView)convertView.findViewById(R.id_download_button);
        RatingView rating = (RatingView) convertView.findViewById(R.id_rating);
        
        RApp ra = (RApp)getItem(position);
        
        if (ra != null) {            
            title.setText(ra.getName());
            summary.setText(ra.getDesc());
            
            //获取图片
            boolean hasImage = false;
            
            // An empty image string counts as no image and gets the placeholder instead.
            if (ra.getImage() != null && !ra.getImage().equals("")) {               
                hasImage = true;
                image.setImageDrawable(ResourceLoader.getBitmapDrawable(ra));
            } 
            
            if (!hasImage) {
                System.out.println("flating-->" + R.drawable_downloading);
                image.setImageDrawable(mContext.getResources().getDrawable(R.drawable_downloading));
            }
            
            // 星级设置
            rating.setRating(ra.getRating());
           Logs.d("星级设置", "适配星级为：" + ra.getRating());
            
            // The tag carries the RApp to onClick, which downloads by tag and ignores the view.
            download.setTag(ra);  //设置Tag
        }
        
        download.setOnClickListener(this);
        
        return convertView;
    }
    

    /**
     * Linear search; it returns the first app with a matching id, or null when there is none.
     */
    public synchronized RApp getRecommendAppByNid(int nid) {
        RApp ra;
        for (int i = 0; i < mArrayList.size(); i++) {
            ra = mArrayList.get(i);
            if (ra.getId() == nid) {
                return ra;
            }
        }
        return null;
    }
    
    public void downloadAppByNid(int nid) {
        // A throwaway view carries the app so onClick can be reused; an unknown nid gives a null
        // tag, and nothing happens.
        View v = new View(mContext);
        v.setTag(getRecommendAppByNid(nid));
        onClick(v);
    }
    
    public void onClick(View v) {
        RApp ra = (RApp) v.getTag();
        // Apps without a file URL are ignored without any message.
        if (ra != null && ra.getFileUrl() != null && !ra.getFileUrl().equals("")) {
            if (RecommandPoster.downloadType == Constant.DOWNLOAD_BY_APP) { // 判断用STATION下载还是浏览器下载
            	DownloadUtils.downloadByApp(mContext, ra);
            } else if(RecommandPoster.downloadType == Constant.DOWNLOAD_BY_BROSWER) {
                DownloadUtils.downloadByBrowser(mContext, ra);
            } else {
                Toast.makeText(mContext, "下载错误", Toast.LENGTH_SHORT).show();
            }
        } 
    }
}
