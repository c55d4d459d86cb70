/*
 * Downloads a remote recommendation configuration, caches its images on external storage and
 * stores its app lists in the database, one set per display type. init starts a background thread
 * that reads a numeric id from the manifest metadata and fetches a JSON descriptor to locate the
 * configuration file. It then opens that file and hands the stream to RAppConfParser. When the
 * parsed version is newer than the stored one, the database and poster images are refreshed,
 * display settings go to default shared preferences and into Constant's static fields, and a
 * broadcast announces the reset. The get*Apps readers block until init has been called, then query
 * DatabaseHelper by AppType.
 */
package mobi.zendanix.sdk.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import mobi.zendanix.sdk.common.Constant;
import mobi.zendanix.sdk.common.Logs;
import mobi.zendanix.sdk.database.DatabaseHelper;
import mobi.zendanix.sdk.model.RApp;
import mobi.zendanix.sdk.utils.Utils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RAppService {

	
	/**
	 * Base address for the descriptor request: init appends the manifest id and ".json", so id 42
	 * requests this base followed by "42.json".
	 */
	private static String test_url = "http://config.example:8000/s/?q=client/node/";
	
	public static final int ACTION_CAN_SEARCH = 1;
	
	/**
	 * Sent as the "msg" extra of the broadcast that init emits after a successful refresh.
	 */
	public static final int ACTION_RESET_SEARCH = 2;

	static{
		// Runs once when the class loads, so both directories exist before any image is written;
		// mkdirs also creates missing parents.
		if(!new File(Constant.AppDataPath).exists()){
			new File(Constant.AppDataPath).mkdirs();
		}
		
		if(!new File(Constant.PosterDirectory).exists()){
			new File(Constant.PosterDirectory).mkdirs();
		}
	}
	
	/**
	 * Returns 0 if the lookup throws, including when the application has no metadata bundle;
	 * getInt also yields 0 when the key is absent.
	 */
	private static int getUrlId(Context context){
		int id = 0;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		    id = appInfo.metaData.getInt("ZENDANIX_CONFIG");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return id;
	}
	
	/**
	 * Volatile so threads polling in waitInit see the write made by init on another thread.
	 */
	private static volatile boolean initData = false;
	/**
	 * An interrupt is printed and the loop keeps polling, so interruption does not end the wait.
	 */
	private static void waitInit(){
		while(!initData){
            try {
            	Logs.i("QITF", "等待500毫秒");
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Like the other readers below, blocks the calling thread in 500 ms steps until init has set
	 * initData, then returns the stored rows of one AppType.
	 */
	public static List<RApp> getRecommendApps(Context context){
		waitInit();
		return DatabaseHelper.getInstance(context).getRecommendAppData(AppType.TYPE_RECOMMEND);
	}
	
	public static List<RApp> getBannerApps(Context context){
		waitInit();
		return DatabaseHelper.getInstance(context).getRecommendAppData(AppType.TYPE_BANNER);
	}
	
	public static List<RApp> getPopupApps(Context context){
		waitInit();
		return DatabaseHelper.getInstance(context).getRecommendAppData(AppType.TYPE_POPUP);
	}
	
	public static List<RApp> getNotificationApps(Context context){
		waitInit();
		return DatabaseHelper.getInstance(context).getRecommendAppData(AppType.TYPE_NORIFICATION);
	}
	
	public static List<RApp> getExitApps(Context context){
		waitInit();
		return DatabaseHelper.getInstance(context).getRecommendAppData(AppType.TYPE_EXIT);
	}
	
	
	public static void init(final Context context){
		// Set before the worker starts, so readers stop waiting at once and return whatever the
		// database holds at that moment.
		initData = true;
		new Thread(){
			@Override
			public void run() {
				// Nothing is fetched unless the SD card check passes, since images are written
				// under Constant.PosterDirectory.
				if(Utils.checkSDCard()){
					int id = getUrlId(context);
					System.out.println("id-->"+id);
					// An id of 0 means the metadata lookup failed or the key is absent, so no
					// request is made.
					if(id > 0){
						// Two-step fetch: the descriptor yields the file location, then the file
						// is opened. If the first step returns null, getInputStream returns null
						// without connecting.
						InputStream xml = getInputStream(getServiceConfUrl(test_url+id+".json", 3), 3);
						System.out.println("inStream-->"+xml);
						if(xml != null){
							RAppConfParser conf = new RAppConfParser(xml);
							System.out.println("版本是否需要更新--》"+checkConf(context, conf));
							if(checkConf(context, conf)){
								//如果不一样，更新本地版本为服务器版本
								resetDataBase(context, conf);
								
								
								//保存配置信息
								saveSDKConf(context, conf);
								// Reloads the just-saved preferences into Constant so the running
								// process uses the new values at once.
								getSDKConf(context);
								
								//发送配置已更新的广播
								Intent intent = new Intent();
								// Receivers match on this action string and read "msg", here 2.
								intent.setAction("mobi.zendanix.SDK.RAppService");
								intent.putExtra("msg", ACTION_RESET_SEARCH);
								context.sendBroadcast(intent);
								
							}
						}
					}
				}
			}
		}.start();
	}
	
	/**
	 * Each field falls back to its current Constant value when its key was never saved, so
	 * defaults stay in force until the first successful update.
	 */
	private static void getSDKConf(Context context) {
		Constant.BANNER_OPEN = PreferenceManager.getDefaultSharedPreferences(context).getInt("zendanix_banner_open", Constant.BANNER_OPEN);
		Constant.POPUP_OPEN = PreferenceManager.getDefaultSharedPreferences(context).getInt("zendanix_popup_open", Constant.POPUP_OPEN);
		Constant.EXIT_OPEN = PreferenceManager.getDefaultSharedPreferences(context).getInt("zendanix_exit_open", Constant.EXIT_OPEN);
		Constant.NOTIIFICATION_OPEN = PreferenceManager.getDefaultSharedPreferences(context).getInt("zendanix_notification_open", Constant.NOTIIFICATION_OPEN);
		
		Constant.BANNER_TIME = PreferenceManager.getDefaultSharedPreferences(context).getInt("zendanix_banner_time", Constant.BANNER_TIME);
		Constant.POPUP_TIME = PreferenceManager.getDefaultSharedPreferences(context).getInt("zendanix_popup_time", Constant.POPUP_TIME);
		Constant.NOTIIFICATION_TIME = PreferenceManager.getDefaultSharedPreferences(context).getInt("zendanix_notification_time", Constant.NOTIIFICATION_TIME);
		
		Constant.BANNER_POSITION = PreferenceManager.getDefaultSharedPreferences(context).getInt("zendanix_banner_position", Constant.BANNER_POSITION);
	}

	/**
	 * Keys must match those read in getSDKConf; each commit writes synchronously, which is
	 * acceptable because this runs on the worker thread.
	 */
	private static void saveSDKConf(Context context, RAppConfParser conf) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("zendanix_banner_open", conf.getBannerOpen()).commit();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("zendanix_popup_open", conf.getPopupOpen()).commit();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("zendanix_exit_open", conf.getExitOpen()).commit();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("zendanix_notification_open", conf.getNotiificationOpen()).commit();
		
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("zendanix_banner_time", conf.getBannerTime()).commit();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("zendanix_popup_time", conf.getPopupTime()).commit();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("zendanix_notification_time", conf.getNotiificationTime()).commit();
		
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("zendanix_banner_position", conf.getBannerPosition()).commit();
		
	}

	/**
	 * Reads field_file.und[0].uri from the JSON and maps it through Utils.getFileServerPath. A
	 * non-200 status returns null without retrying. An exception, such as a network error or a
	 * missing JSON key, recurses with count-1, so count 3 allows up to four attempts.
	 */
	private static String getServiceConfUrl(String confUrl, int count){
		HttpGet httpRequest =new HttpGet(confUrl); 
        HttpClient httpClient=new DefaultHttpClient(); 
		
		String url = null;
		try {
			HttpResponse httpResponse =httpClient.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				HttpEntity entity =  httpResponse.getEntity();
				String json = EntityUtils.toString(entity);
				Logs.i("QITF", "测试，服务器返回结果："+json);
				JSONObject result = new JSONObject(json);
				String uri = result.getJSONObject("field_file").getJSONArray("und").getJSONObject(0).getString("uri");
				Logs.i("QITF", "测试，配置文件uri："+uri);
				url = Utils.getFileServerPath(uri);
			}
		} catch (Exception e) {
			if(count > 0){
				url = getServiceConfUrl(confUrl, count-1);
			}
			e.printStackTrace();
		}
		// Reached after any nested retries, releasing this attempt's client.
		httpClient.getConnectionManager().shutdown();
		
		return url;
	}
	
	//返回true是需要更新
	private static boolean checkConf(Context context, RAppConfParser conf){
		DatabaseHelper dbh = DatabaseHelper.getInstance(context);
		long version = dbh.getRecommendAppVarsion();
		Logs.i("QITF", "数据库版本号："+version);
		Logs.i("QITF", "配置文件版本号："+conf.getVersion());
		
		long versionServer = Long.parseLong(conf.getVersion());
		
		if(versionServer > version || version==-1){
	        Logs.i("QITF", "版本不一样，更新本地版本为服务器版本");
			return true;
		}
		return false;
	}
	
	/**
	 * Each non-empty list is handled in two steps: its images are downloaded into a folder named
	 * by the version, then its rows are inserted under its AppType. A null or empty list leaves
	 * that type untouched. Failed image saves are ignored, and the insert still happens.
	 */
	private static void resetDataBase(Context context, RAppConfParser conf){
		DatabaseHelper dbh = DatabaseHelper.getInstance(context);
		
		long versionServer = Long.parseLong(conf.getVersion());
		
		//保存推荐图片到SD卡，更新数据库
		if(conf.getAppRecommendList()!=null && conf.getAppRecommendList().size()>0){
			//保存图片
			for(RApp ra : conf.getAppRecommendList()){
				saveImageToSdcard(ra.getImageUrl(), versionServer);
			}
			
			dbh.insertRecommendApp(conf.getAppRecommendList(), AppType.TYPE_RECOMMEND, versionServer);
		}
		
		//保存首页图片到SD卡，更新数据库
		if(conf.getBannerAppList()!=null && conf.getBannerAppList().size()>0){
			//保存图片
			for(RApp ra : conf.getBannerAppList()){
				saveImageToSdcard(ra.getImageUrl(), versionServer);
			}
			dbh.insertRecommendApp(conf.getBannerAppList(), AppType.TYPE_BANNER, versionServer);
		}
		
		//保存退出框图片到SD卡，更新数据库
		if(conf.getExitAppList()!=null && conf.getExitAppList().size()>0){
			//保存图片
			for(RApp ra : conf.getExitAppList()){
				saveImageToSdcard(ra.getImageUrl(), versionServer);
			}
			dbh.insertRecommendApp(conf.getExitAppList(), AppType.TYPE_EXIT, versionServer);
		}
		
		//保存通知条图片到SD卡，更新数据库
		if(conf.getNotificationAppList()!=null && conf.getNotificationAppList().size()>0){
			//保存图片
			for(RApp ra : conf.getNotificationAppList()){
				// Notification entries also need their icon cached, not just the main image.
				saveImageToSdcard(ra.getIcon(), versionServer);
				saveImageToSdcard(ra.getImageUrl(), versionServer);
			}
			dbh.insertRecommendApp(conf.getNotificationAppList(), AppType.TYPE_NORIFICATION, versionServer);
		}
		
		//保存弹框图片到SD卡，更新数据库
		if(conf.getPopupAppList()!=null && conf.getPopupAppList().size()>0){
			//保存图片
			for(RApp ra : conf.getPopupAppList()){
				saveImageToSdcard(ra.getImageUrl(), versionServer);
			}
			dbh.insertRecommendApp(conf.getPopupAppList(), AppType.TYPE_POPUP, versionServer);
		}
	}
	
	/**
	 * A null or empty URL returns null immediately. A failed open retries recursively with
	 * count-1, so count 3 gives up to four tries. The caller must close the returned stream.
	 */
	private static InputStream getInputStream(String httpUrl, int count){
		URL url;
		InputStream inStream = null;
		if(httpUrl != null && !"".equals(httpUrl)){
			try {
				url = new URL(httpUrl);
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				inStream = conn.getInputStream();
			} catch (Exception e) {
				Logs.i("QITF", "httpUrl:["+count+"]:"+httpUrl);
			}
			if(inStream == null && count > 0){
				inStream = getInputStream(httpUrl, count-1);
			}
		}
		
		
		return inStream;
	}
	
	/**
	 * 保存图片到Sdcard中
	 * @param url
	 * @param version
	 * @return
	 */
	private static boolean saveImageToSdcard(String url, long version){
		InputStream inStream = null;
		OutputStream fs = null;
		try {
			inStream = getInputStream(url, 3);
			
			// The version folder is created even when the download failed.
			if(!new File(Constant.PosterDirectory+"/"+version+"/").exists()){
				new File(Constant.PosterDirectory+"/"+version+"/").mkdirs();
			}
			
			// The file name is the last URL segment minus its final extension, so ".../pic.v2.png"
			// with version 7 is written as PosterDirectory/7/pic.v2.
			if(inStream != null){
				// 去掉扩展名（如有）作为文件名
				fs = new BufferedOutputStream(new FileOutputStream(Constant.PosterDirectory+"/"+version+"/"+getFileName(url).replaceFirst("\\.[^.]*$", "")));
				// Copies in 8 KB chunks until read returns -1 at end of stream.
				byte[] buffer = new byte[8192];
				int byteread = 0;
				while ((byteread = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Utils.close(inStream);
			Utils.close(fs);
		}
		
		return false;
	}
	
	/**
	 * Takes the text after the last '/'. With no slash, lastIndexOf gives -1 and the whole string
	 * is returned; a trailing slash gives an empty name. In saveImageToSdcard a null url never
	 * gets here, because getInputStream returns null for it first.
	 */
	private static String getFileName(String url){
		return url.substring(url.lastIndexOf("/")+1, url.length());
	}
	
	/**
	 * Returns the installed package's versionCode, or 0 when the package lookup fails.
	 */
	private static int getCurVersionCode(Context context) {
		int code = 0;
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pi != null) {
			code = pi.versionCode;
		}
		return code;
	}
}
