/*
 * Loads poster and icon images as Drawables or Bitmaps from several places: files saved under
 * Constant.PosterDirectory, image files packed on the class path under mobi/zendanix/sdk/assets/,
 * an HTTP URL, and an app's raw resources or assets. getBitmapDrawable chooses between the first
 * two by the RApp's version. Each loader catches its own exceptions, logs or prints them, and
 * returns what it has, so callers must handle a null or empty image. The byte-buffer loaders copy
 * the whole source into memory before decoding it.
 */
package mobi.zendanix.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import mobi.zendanix.sdk.common.Constant;
import mobi.zendanix.sdk.model.RApp;

public class ResourceLoader {

	/**
	 * 根据RApp的信息加载图片
	 * 
	 * @param mRapp
	 * @return
	 */
	public static Drawable getBitmapDrawable(RApp mRapp) {
		Drawable drawable;
		// A positive version means the poster was saved to storage: version 3 with image "a.png"
		// reads <PosterDirectory>/3/a. Otherwise the image name is looked up among the bundled
		// class-path assets.
		if (mRapp.getVersion() > 0) {
			drawable = getBitmapDrawableInSDCard(mRapp);
		} else {
			drawable = getBitmapDrawableInSDK(mRapp.getImage());
		}
		return drawable;

	}

	// 将Bitmap转换成Drawable
	@SuppressWarnings("deprecation")
	public static Drawable BitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	// 将drawable转为bitmap
	public static Bitmap DrawableToBitmap(Drawable drawable) {
		// Works only for a BitmapDrawable; any other Drawable subclass makes this cast throw
		// ClassCastException.
		return ((BitmapDrawable) drawable).getBitmap();
	}

	public static Bitmap zoomBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Matrix matrix = new Matrix();
		// Scales both axes by 0.6, so a 100x50 bitmap becomes 60x30; true turns on filtering for a
		// smoother result.
		matrix.postScale(0.6f, 0.6f); 
		
		return Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);

	}

	public static Drawable getBitmapDrawableInSDCard(RApp mRapp) {
		Drawable drawable = null;
		// The extension, if any, is cut at the last '.', so "a.png" is read as
		// <PosterDirectory>/<version>/a, as RAppService saved it.
		String fileName = mRapp.getImage().replaceFirst("\\.[^.]*$", "");
		String resource = Constant.PosterDirectory + "/" + mRapp.getVersion()
				+ "/" + fileName;
		try {
			InputStream is = new FileInputStream(new File(resource));
			drawable = BitmapDrawable.createFromStream(is, resource);
			is.close();
		} catch (Exception e) {
			// Any read or decode failure lands here, and the method then returns null.
			Log.e("ResourceLoader", "no SDcard file:" + resource);
		}
		return drawable;
	}

	public static Drawable getBitmapDrawableInSDK(String resourceName) {
		Drawable drawable = null;
		String resource = "mobi/zendanix/sdk/assets/" + resourceName;
		try {
			// The name is resolved on the class path, not through Android's AssetManager, so the
			// file must sit in the Java package folder.
			InputStream is = ResourceLoader.class.getClassLoader()
					.getResourceAsStream(resource);
			drawable = BitmapDrawable.createFromStream(is, resource);
			is.close();
		} catch (Exception e) {
			// A missing resource also ends here, so the caller gets null rather than an exception.
			Log.e("ResourceLoader", "no resource file:" + resource);
		}
		return drawable;
	}

	public static Bitmap getBitmapInSDK(String resourceName) {
		Bitmap bitmap = null;
		String resource = "mobi/zendanix/sdk/assets/" + resourceName;
		try {
			InputStream is = ResourceLoader.class.getClassLoader()
					.getResourceAsStream(resource);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			Log.e("ResourceLoader", "no resource file:" + resource);
		}
		return bitmap;
	}

	/**
	 * Unlike the other loaders this hands the stream to the caller, who must close it; it is null
	 * when the resource is missing.
	 */
	public static InputStream getInputStreamInSDK(String resourceName) {
		String resource = "mobi/zendanix/sdk/assets/" + resourceName;
		InputStream is = null;
		try {
			is = ResourceLoader.class.getClassLoader().getResourceAsStream(
					resource);
		} catch (Exception e) {
			Log.e("ResourceLoader", "no resource file:" + resource);
		}
		return is;
	}

	/**
	 * 从网络获取图片
	 * 
	 * @param path
	 * @return
	 */
	public static Drawable getDrawableFromWeb(String path) {

		byte[] buf = new byte[1024];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream is = null;
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();

			int len = 0;
			// Copies the response in 1024-byte chunks until read returns -1 at end of stream.
			while (true) {
				len = is.read(buf);
				if (len == -1) {
					break;
				}
				out.write(buf, 0, len);
			}

			out.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on both the success and the failure path, so the response stream is closed even
			// after an error.
			Utils.close(is);
		}

		// Decoding happens after the try, so after a failed download whatever bytes arrived,
		// possibly none, are still passed to the decoder.
		byte[] data = out.toByteArray();
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		return BitmapToDrawable(bitmap);
	}

	/**
	 * 从raw资源中获得图片
	 * 
	 * @param context
	 * @param R_ICON
	 * @return
	 */
	public static Drawable getDrawableFromRaw(Context context, int R_ICON) {
		byte[] buf = new byte[1024];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// R_ICON must be a raw resource id; an unknown id is not an IOException, so it is not
			// caught here.
			InputStream is=context.getResources().openRawResource(R_ICON);

			int len = 0;
			while (true) {
				len = is.read(buf);
				if (len == -1) {
					break;
				}
				out.write(buf, 0, len);
			}
			is.close();
			out.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		byte[] data = out.toByteArray();
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		return BitmapToDrawable(bitmap);
	}
	
	/**
	 * 从assets目录中读取图片
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static Drawable getDrawableFromAssets(Context context,String fileName){
		byte[] buf = new byte[1024];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// fileName is a path relative to the app's assets folder; a missing file raises
			// IOException, which is printed.
			InputStream is = context.getResources().getAssets().open(fileName);

			int len = 0;
			while (true) {
				len = is.read(buf);
				if (len == -1) {
					break;
				}
				out.write(buf, 0, len);
			}

			is.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// As in the other loaders, an empty buffer after a failed read still reaches the decoder.
		byte[] data = out.toByteArray();
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		return BitmapToDrawable(bitmap);
		
	}

}
