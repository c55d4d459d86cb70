/*
 * Static helpers for the SDK's files: the download folder under AppDataPath, the SD card check,
 * server URI rewriting, quiet stream closing and per-app apk and png paths keyed by app id.
 */
package mobi.zendanix.sdk.utils;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import mobi.zendanix.sdk.common.Constant;
import mobi.zendanix.sdk.model.RApp;

/**
 * 文件与路径工具类
 */
public class Utils {

	/**
	 * 创建下载应用所用的目录
	 */
	public static void createAppDataDir() {
		// mkdirs also creates missing parents, and its result is ignored, so an existing folder is
		// fine.
		new File(Constant.AppDataPath + "/" + Constant.RecommendAppDirectoryName).mkdirs();
	}

	/**
	 * SD卡是否已挂载
	 */
	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 将服务器返回的public://地址转换为文件的下载地址
	 */
	public static String getFileServerPath(String uri) {
		// Drops as many leading characters as ServerFilePrefix has without checking them, so a uri
		// shorter than the prefix throws StringIndexOutOfBoundsException.
		return Constant.ServerFileDefaultUrl + uri.substring(Constant.ServerFilePrefix.length());
	}

	/**
	 * 关闭流，忽略关闭时的异常；为null时不做任何事
	 */
	public static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 推荐应用下载到本地的路径
	 */
	public static String getRecommendAppLocalPath(RApp ra) {
		// An app with id 5 maps to 5.apk in the folder createAppDataDir makes, and its image to
		// 5.png beside it, so two apps with one id share files.
		return Constant.AppDataPath + "/" + Constant.RecommendAppDirectoryName + "/" + ra.getId() + ".apk";
	}

	/**
	 * 推荐应用图片下载到本地的路径
	 */
	public static String getRecommendAppImageLocalPath(RApp ra) {
		return Constant.AppDataPath + "/" + Constant.RecommendAppDirectoryName + "/" + ra.getId() + ".png";
	}
}
