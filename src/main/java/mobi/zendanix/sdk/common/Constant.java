/*
 * Shared constants and settings: orientation and download-mode codes for the show methods, ad
 * server addresses and request strings, on/off flags and display times, storage paths, broadcast
 * actions and banner positions.
 */
package mobi.zendanix.sdk.common;

import android.os.Environment;

public class Constant {
	//横竖屏
	public static final int SCREEN_ORIENTATION_HERIZONTAL = 1;
	public static final int SCREEN_ORIENTATION_VERTICAL = 0;
	/**
	 * Download modes passed as downloadType to every show method; 0, the replay default, selects
	 * the app's own downloader.
	 */
	public static final int DOWNLOAD_BY_APP = 0;
	public static final int DOWNLOAD_BY_BROSWER = 1;
	
	/**
	 * 广告资源服务配置
	 */
	public static final String JsonContentType = "application/json";
	public static final String XmlContentType = "application/xml";
	public static final String WIDTH = "Width";
	public static final String HEIGHT = "Height";
	public static final String ServerFilePrefix = "public://";
	public static final String ServerInfoUrl = "http://ads.example:8000/s/?q=client/taxonomy_term/selectNodes.json";
	public static final String ServerFileDefaultUrl = "http://ads.example:8000/s/sites/default/files/";
	public static final String ServerImageDefaultUrl = "http://ads.example:8000/s/sites/default/files/styles/large/public/";
	public static final String RecommendAppId = "{\"tid\":\"2\",\"pager\":false}";
	public static final String GonglueId = "{\"tid\":\"1\",\"pager\":false}";
	public static final String RecommendAppDirectoryName = "recommendApp";
	public static final String tupianConfig = "conf.xml";
	
	/**
	 *  配置
	 */
	//是否显示
	public static int BANNER_OPEN = 1;
	/**
	 * BOTTOM is a compile-time constant, so this forward reference gets 0 at class load.
	 */
	public static int BANNER_POSITION = Constant.BOTTOM;
	public static int POPUP_OPEN = 1;
	public static int EXIT_OPEN = 1;
	public static int NOTIIFICATION_OPEN = 1;
	//显示时间
	public static int BANNER_TIME = 5;
	public static int POPUP_TIME = 10;
	public static int NOTIIFICATION_TIME = 30;
	
	/**
	 * 其他配置
	 */
	public final static String SdcardAbsPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	public final static String AppDataPath = SdcardAbsPath + "/" + "19meng";
	/**
	 * Resolves to the external storage path plus "/19meng/poster".
	 */
	public final static String PosterDirectory = AppDataPath + "/poster";
	public final static String DownloadingPath = AppDataPath + "/downloading.png";
	/**
	 * Defaults used until other code sets the real screen size.
	 */
	public static int mDeviceWidth = 800;
	public static int mDeviceHeight = 600;
	
	/**
	 * 通知
	 */
	public static final String BROADCAST = "mobi.zendanix.SDK.RAppService";
	public static final String CLEAT_LIST = "clear list";
	public static final String DOWNLOAD_FINISH_ACTION = "download_finish";
	
	/**
	 * 通栏广告位置
	 */
	public static final int TOP = 1;
	public static final int BOTTOM = 0;
}
