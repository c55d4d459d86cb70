/*
 * Reads the default display's size through WindowManager and returns its height or width, chosen
 * by an exact, case-sensitive match on "Height" or "Width".
 */
package mobi.zendanix.sdk.utils;

import android.content.Context;
import android.view.WindowManager;

/**
 * 获取设备各种信息的工具类
 * 
 */
public class DeviceInfoHelper {
	/** 获取屏幕宽、高 */
	public static int getScreenResolution(Context pContext, String pReturnValue) {
		WindowManager windowManager = (WindowManager) pContext
				.getSystemService(Context.WINDOW_SERVICE);
		int height = windowManager.getDefaultDisplay().getHeight();
		int width = windowManager.getDefaultDisplay().getWidth();
		// Any other selector returns -1.
		int returnValue = -1;
		if (pReturnValue.equals("Height")) {
			returnValue = height;
		} else if (pReturnValue.equals("Width")) {
			returnValue = width;
		}
		return returnValue;
	}

}
