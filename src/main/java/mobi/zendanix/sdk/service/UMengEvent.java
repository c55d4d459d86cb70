package mobi.zendanix.sdk.service;

/**
 * 友盟自定义事件
 * 
 */
public class UMengEvent {
	
	/**
	 * Banner区域下载开始
	 */
	public static final String AR_BAR_DOWN_BEGIN = "ar_bar_down_begin";
	/**
	 * Banner区域下载结束
	 */
	public static final String AR_BAR_DOWN_END = "ar_bar_down_end";
	
	/**
	 * 弹窗下载开始
	 */
	public static final String AR_SHOWWIN_DOWN_BEGIN = "ar_showwin_down_begin";
	/**
	 * 弹窗下载结束
	 */
	public static final String AR_SHOWWIN_DOWN_END = "ar_showwin_down_end";
	
	/**
	 * 列表下载开始
	 */
	public static final String AR_LIST_DOWN_BEGIN = "ar_list_down_begin";
	/**
	 * 列表下载结束
	 */
	public static final String AR_LIST_DOWN_END = "ar_list_down_end";
	
	/**
	 * 退出框下载开始
	 */
	public static final String AR_EXITWIN_DOWN_BEGIN = "ar_exitwin_down_begin";
	/**
	 * 退出框下载结束
	 */
	public static final String AR_EXITWIN_DOWN_END = "ar_exitwin_down_end";
	
	/**
	 * 通知栏下载开始
	 */
	public static final String AR_NORIFICATION_DOWN_BEGIN = "ar_norification_down_begin";
	/**
	 * 通知栏下载结束
	 */
	public static final String AR_NORIFICATION_DOWN_END = "ar_norification_down_end";
}
