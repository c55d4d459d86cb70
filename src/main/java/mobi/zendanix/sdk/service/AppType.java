package mobi.zendanix.sdk.service;

/**
 * @name：AppType
 * @describe：推荐应用的类型
 */
public class AppType {

	/** 推荐应用列表 */
	public static final int TYPE_RECOMMEND = 0;
	
	/** 通知栏应用广告即应用详情右下角滚动的广告 */
	public static final int TYPE_BANNER = 1;
	
	/** 退出时提示框 */
	public static final int TYPE_EXIT = 2;
	
	/** 启动成功后单独弹窗一定时间后关闭 */
	public static final int TYPE_POPUP = 3;
	
	/** 通知栏推荐信息 */
	public static final int TYPE_NORIFICATION = 4;
}
