package mobi.zendanix.sdk.utils;

import android.content.Context;

public class R {
	public static int layout_recommend_app_list_item;
	public static int layout_recommend_app_list;
	public static int layout_notification_for_recommend_app;

	public static int id_app_recommend_listview;
	public static int id_title;
	public static int id_summary;
	public static int id_image;
	public static int id_download_button;
	public static int id_rating;
	public static int id_point;

	public static int id_notification_icon;
	public static int id_notification_content;
	public static int id_notification_rate;
	public static int id_notification_progress_bar;

	public static int drawable_downloads_section;
	public static int drawable_downloading;
	public static int drawable_star;
	public static int drawable_star_gray;

	public static void init(Context context) {
		String mPackage = context.getApplicationInfo().packageName;

		Class<?> layoutClazz;
		Class<?> idClazz;
		Class<?> drawableClazz;
		try {
			layoutClazz = Class.forName(mPackage + ".R$layout");
			idClazz = Class.forName(mPackage + ".R$id");
			drawableClazz = Class.forName(mPackage + ".R$drawable");

			layout_recommend_app_list_item = layoutClazz.getField(
					"zendanix_recommend_app_list_item").getInt(layoutClazz);
			layout_recommend_app_list = layoutClazz.getField(
					"zendanix_recommend_app_list").getInt(layoutClazz);
			layout_notification_for_recommend_app = layoutClazz.getField(
					"zendanix_notification_for_recommend_app").getInt(layoutClazz);

			id_app_recommend_listview = idClazz.getField(
					"zendanix_list_app_recommend_listview").getInt(idClazz);
			id_title = idClazz.getField("zendanix_list_item_title").getInt(
					idClazz);
			id_summary = idClazz.getField("zendanix_list_item_summary").getInt(
					idClazz);
			id_image = idClazz.getField("zendanix_list_item_image").getInt(
					idClazz);
			id_download_button = idClazz.getField(
					"zendanix_list_item_download_button").getInt(idClazz);
			id_rating = idClazz.getField("zendanix_list_item_rating").getInt(
					idClazz);
			id_point = idClazz.getField("zendanix_list_item_point").getInt(
					idClazz);

			id_notification_icon = idClazz.getField(
					"zendanix_notification_icon").getInt(idClazz);
			drawable_downloads_section = drawableClazz.getField(
					"zendanix_downloads_section").getInt(drawableClazz);
			drawable_downloading = drawableClazz.getField("downloading")
					.getInt(drawableClazz);
			drawable_star = drawableClazz.getField("star").getInt(drawableClazz);
			drawable_star_gray = drawableClazz.getField("star_gray")
					.getInt(drawableClazz);

			id_notification_content = idClazz.getField(
					"zendanix_notification_content").getInt(idClazz);
			id_notification_rate = idClazz.getField("zendanix_notification_rate")
					.getInt(idClazz);
			id_notification_progress_bar = idClazz.getField(
					"zendanix_notification_progress_bar").getInt(idClazz);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

}
