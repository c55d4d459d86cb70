/*
 * Draws a five-star rating: mRating full stars followed by gray ones, left to right and vertically
 * centred in the view. Both star bitmaps are loaded once, when the class initializes, through the
 * SDK-wide context and scaled to 60%, and all instances share them. setRating clamps the value and
 * redraws.
 */
package mobi.zendanix.sdk.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import mobi.zendanix.sdk.ZendaNixSDK;
import mobi.zendanix.sdk.utils.R;
import mobi.zendanix.sdk.utils.ResourceLoader;

/*******************************************************************************
 * 功能： 星级控件
 ******************************************************************************/
public class RatingView extends View{

    /**
     * Read at class initialization, so ZendaNixSDK must have a context before any RatingView is
     * created; the star fields below depend on it.
     */
    static Context         mContext    = ZendaNixSDK.getContext();
        
    /**
     * Built during static initialization, so a failure here makes the whole class unusable.
     */
    private static final Bitmap mStar       = zoomBitmap(
                                              ResourceLoader.DrawableToBitmap(mContext.getResources()
                                            .getDrawable(R.drawable_star))
                                            );
    
    private static final Bitmap mStarGray   = zoomBitmap(
                                              ResourceLoader.DrawableToBitmap(mContext.getResources()
                                              .getDrawable(R.drawable_star_gray))
                                              );
    
    int  mRating = 0;
    Paint    mPaint;
    int mWidth;
    int mHeight;

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The application context, so the static field keeps no Activity alive
        mContext = context.getApplicationContext();
        mPaint = new Paint();
        // Each star slot is the scaled star's width plus a 2-pixel gap.
        mWidth = mStar.getWidth() + 2;
        mHeight = mStar.getHeight();
    }
    
    public RatingView(Context context) {
        this(context, null);
        
        System.out.println("mStar-->" + mStar);
        System.out.println("mStarGray-->" + mStarGray);
    }
    
    public void setRating(int rating) {
        mRating = rating;
        
        // Keeps the value in 0..5 so the two drawing loops always fill five slots; 7 becomes 5 and
        // -1 becomes 0.
        if (mRating > 5) {
            mRating = 5;
        } else if (mRating < 0) {
            mRating = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // Top offset for vertical centring; a 40-pixel view with 24-pixel stars gives 8.
        int height = (getHeight()-mHeight)/2;
        int i;
        for (i = 0; i < mRating; i++) {
            canvas.drawBitmap(mStar, i*mWidth, height, mPaint);
        }
        
        for (int j = 0; j < 5 - mRating; j++) {
            // Gray stars continue from slot i; with rating 3, full stars fill slots 0 to 2 and
            // gray stars fill slots 3 and 4.
            canvas.drawBitmap(mStarGray, (i + j) * mWidth, height, mPaint);
        }
    }
    
    
    private static Bitmap zoomBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Shrinks both axes to 60%, so a 40-pixel star becomes 24 pixels; createBitmap is passed
        // filter true.
        matrix.postScale(0.6f, 0.6f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
    
}
