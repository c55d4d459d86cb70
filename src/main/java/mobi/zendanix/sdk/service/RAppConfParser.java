/*
 * Parses an XML app-recommendation config from a stream inside the constructor, filling per-slot
 * app lists and settings that the getters then return. The SAX handler ConfParser keeps a read
 * state that each section element (recommendlist, banner, popup, exit, notification) sets. Each
 * content element in a section builds one RApp from its child text elements and adds it to the
 * list of the current section. Section attributes fill the open switches and timescale values,
 * which keep their field defaults when a section is absent. A caught parse, I/O or number error
 * keeps whatever was read so far and sets version to "0".
 */
package mobi.zendanix.sdk.service;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import mobi.zendanix.sdk.common.Logs;
import mobi.zendanix.sdk.model.RApp;
import mobi.zendanix.sdk.utils.Utils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @name：RAppConfParser
 * @describe：读取应用配置文件
 */
public class RAppConfParser {
	/**
	 * Each list stays null until its section element opens, so a getter returns null for a section
	 * missing from the config.
	 */
	private List<RApp> appRecommendList = null;
	private List<RApp> bannerAppList = null;
	private List<RApp> notificationAppList = null;
	private List<RApp> popupAppList = null;
	private List<RApp> exitAppList = null;
	/**
	 * Switches hold the open attribute as parsed; the log reports 1 as on and any other value as
	 * off.
	 */
	private int bannerOpen = 1;
	private int popupOpen = 1;
	private int exitOpen = 1;
	private int notiificationOpen = 1;
	private int bannerPosition = 0;
	private int bannerTime = 5;
	private int popupTime = 10;
	private int notiificationTime = 30;
	/**
	 * Replaced by root's version attribute, which is null if that attribute is absent, and set to
	 * "0" on any caught failure.
	 */
	private String version = "";

	/**
	 * 配置文件有误或读取失败时版本号为"0"，不会被当作新版本去更新本地数据
	 */
	public RAppConfParser(InputStream inStream) {
		try {
			// 取得SAXParserFactory实例
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// The handler compares localName, which SAX may leave empty unless namespace awareness
			// is on.
			factory.setNamespaceAware(true);
			// 禁止解析外部实体
			try {
				// With external entities turned off, the parser does not fetch outside resources
				// named in the document; a parser that rejects these features is still used.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// 解析器不支持这些特性
			}
			// 从factory获取SAXParser实例
			SAXParser parser = factory.newSAXParser();
			// 实例化handler
			ConfParser appParser = new ConfParser();
			// 解析输入流
			parser.parse(inStream, appParser);
			inStream.close();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			version = "0";
		} catch (SAXException e) {
			e.printStackTrace();
			version = "0";
		} catch (IOException e) {
			e.printStackTrace();
			version = "0";
		} catch (RuntimeException e) {
			// 如数字格式有误
			e.printStackTrace();
			// Integer.parseInt on a missing attribute or on malformed text throws
			// NumberFormatException, which is caught here.
			version = "0";
		} finally {
			// The stream is passed to Utils.close whether or not parsing succeeded.
			Utils.close(inStream);
		}
	}

	/**
	 * 获取banner广告的开关状态
	 * 
	 * @return
	 */
	public int getBannerOpen() {
		return bannerOpen;
	}

	/**
	 * 获取弹框广告的开关状态
	 * 
	 * @return
	 */
	public int getPopupOpen() {
		return popupOpen;
	}

	/**
	 * 获取退出弹框广告的开关状态
	 * 
	 * @return
	 */
	public int getExitOpen() {
		return exitOpen;
	}

	/**
	 * 获取通知栏广告的开关状态
	 * 
	 * @return
	 */
	public int getNotiificationOpen() {
		return notiificationOpen;
	}

	/**
	 * 获取banner广告的开启位置
	 * 
	 * @return
	 */
	public int getBannerPosition() {
		return bannerPosition;
	}

	/**
	 * 获取Banner广告的切换时间（秒）
	 * 
	 * @return
	 */
	public int getBannerTime() {
		return bannerTime;
	}

	/**
	 * 获取弹框广告在启动后显示的延时（秒）
	 * 
	 * @return
	 */
	public int getPopupTime() {
		return popupTime;
	}

	/**
	 * 获取通知栏广告在启动后显示的延时（秒）
	 * 
	 * @return
	 */
	public int getNotiificationTime() {
		return notiificationTime;
	}

	/**
	 * 获取版本号
	 * 
	 * @return
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * 设置版本号
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * 获取推荐应用列表
	 * 
	 * @return
	 */
	public List<RApp> getAppRecommendList() {
		return appRecommendList;
	}

	/**
	 * 获取Banner广告熟悉数据列表
	 * 
	 * @return
	 */
	public List<RApp> getBannerAppList() {
		return bannerAppList;
	}

	/**
	 * 获取通知栏推送的信息数据列表
	 * 
	 * @return
	 */
	public List<RApp> getNotificationAppList() {
		return notificationAppList;
	}

	/**
	 * 获取弹窗广告信息数据列表
	 * 
	 * @return
	 */
	public List<RApp> getPopupAppList() {
		return popupAppList;
	}

	/**
	 * 获取退出时弹窗广告信息数据列表
	 * 
	 * @return
	 */
	public List<RApp> getExitAppList() {
		return exitAppList;
	}

	/**
	 * SAX handler that writes directly into the outer parser's fields as events arrive.
	 */
	private class ConfParser extends DefaultHandler {
		private static final String TAG = "QITF";
		private String tag = null;
		private StringBuilder content = null;
		private RApp app = null;
		/**
		 * Internal read states, not AppType values; for example, notification is 2 here but 4 in
		 * AppType.
		 */
		private final int readAppRecommend = 0; // 推荐应用列表
		private final int readBannerApp = 1; // 通知栏应用广告即应用详情右下角滚动的广告
		private final int readNotificationApp = 2; // 通知栏推荐信息
		private final int readPopupApp = 3; // 启动成功后单独弹窗一定时间后关闭
		private final int readExitApp = 4; // 退出时提示框
		/**
		 * Starts in the recommend state, so content that appears before any section element goes
		 * to appRecommendList.
		 */
		private int read = readAppRecommend;// 开始为0

		@Override
		public void startDocument() throws SAXException {
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if ("root".equals(localName)) {
				// Overwrites version; a later parse failure still replaces it with "0".
				version = attributes.getValue("version");
				Logs.i(TAG, "当前应用配置文件版本：" + version);
			}
			if ("banner".equals(localName)) {
				String open = attributes.getValue("open");
				String timescale = attributes.getValue("timescale");
				// The attribute name is read exactly as positon.
				String positon = attributes.getValue("positon");
				bannerOpen = Integer.parseInt(open);
				bannerTime = Integer.parseInt(timescale);
				bannerPosition = Integer.parseInt(positon);
				Logs.i(TAG,
						"通知栏开关状态："
								+ ("1".equals(open) ? "打开" : "关闭"));
				Logs.i(TAG, "切换时间：" + timescale + "秒");
				// Each section element creates a new list, so a repeated section discards the apps
				// collected under the earlier one.
				bannerAppList = new ArrayList<RApp>();
				read = readBannerApp;
			}
			if ("popup".equals(localName)) {
				String open = attributes.getValue("open");
				String timescale = attributes.getValue("timescale");
				popupOpen = Integer.parseInt(open);
				popupTime = Integer.parseInt(timescale);
				Logs.i(TAG,
						"弹窗广告开关状态："
								+ ("1".equals(open) ? "打开" : "关闭"));
				Logs.i(TAG, "启动后 " + timescale + "秒显示");
				popupAppList = new ArrayList<RApp>();
				read = readPopupApp;
			}
			if ("exit".equals(localName)) {
				String open = attributes.getValue("open");
				String timescale = attributes.getValue("timescale");
				exitOpen = Integer.parseInt(open);
				Logs.i(TAG,
						"退出时的弹窗开关状态："
								+ ("1".equals(open) ? "打开" : "关闭"));
				exitAppList = new ArrayList<RApp>();
				read = readExitApp;
			}
			if ("notification".equals(localName)) {
				String open = attributes.getValue("open");
				String timescale = attributes.getValue("timescale");
				notiificationOpen = Integer.parseInt(open);
				notiificationTime = Integer.parseInt(timescale);
				Logs.i(TAG,
						"通知栏广告开关状态："
								+ ("1".equals(open) ? "打开" : "关闭"));
				Logs.i(TAG, "启动后 " + timescale + "秒显示");
				notificationAppList = new ArrayList<RApp>();
				read = readNotificationApp;
			}
			if ("recommendlist".equals(localName)) {
				String open = attributes.getValue("open");
				String timescale = attributes.getValue("timescale");
				Logs.i(TAG,
						"推荐应用列表开关状态："
								+ ("1".equals(open) ? "打开" : "关闭"));
				// recommendlist stores no switch; it only opens a fresh list and sets the read
				// state.
				appRecommendList = new ArrayList<RApp>();
				read = readAppRecommend;
			}
			if ("content".equals(localName)) {
				// Each content element starts a fresh RApp that the following field elements fill
				// in until content ends.
				app = new RApp();
			}
			// The text buffer is reset at every start tag, so a field's text is only what arrived
			// after its own start tag.
			content = new StringBuilder();
			tag = localName;
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// tag is null between an end tag and the next start tag, so text there, such as
			// whitespace between child elements, is dropped.
			if (tag != null) {
				String data = new String(ch, start, length);// 得到xml的内容
				// SAX may deliver one text node across several calls, so the pieces are appended.
				content.append(data);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// Field elements write into the current RApp and depend on an enclosing content
			// element having created it.
			if ("name".equals(localName)) {
				app.setName(content.toString());
				Logs.d(TAG, content.toString());
				content.setLength(0);
			}
			if ("icon".equals(localName)) {
				app.setIcon(content.toString());
				Logs.d(TAG, content.toString());
				content.setLength(0);
			}
			if ("img".equals(localName)) {
				app.setImageUrl(content.toString());
				Logs.d(TAG, content.toString());
				content.setLength(0);
			}
			if ("desc".equals(localName)) {
				app.setDesc(content.toString());
				Logs.d(TAG, content.toString());
				content.setLength(0);
			}
			if ("rating".equals(localName)) {
				// Numeric fields go through Integer.parseInt, so surrounding whitespace or empty
				// text throws, and the constructor then sets the config version to "0".
				app.setRating(Integer.parseInt(content.toString()));
				Logs.d(TAG, content.toString());
				content.setLength(0);
			}
			if ("point".equals(localName)) {
				app.setPoint(Integer.parseInt(content.toString()));
				Logs.d(TAG, content.toString());
				content.setLength(0);
			}
			if ("type".equals(localName)) {
				app.setType(Integer.parseInt(content.toString()));
				Logs.d(TAG, content.toString());
				content.setLength(0);
			}
			if ("url".equals(localName)) {
				app.setFileUrl(content.toString());
				Logs.d(TAG, content.toString());
				content.setLength(0);
			}
			if ("urltype".equals(localName)) {
				app.setUrlType(Integer.parseInt(content.toString()));
				Logs.d(TAG, content.toString());
				content.setLength(0);
			}
			if ("content".equals(localName)) {// 如果得到content节点的结束标记,就把这个RAPP对象加入list集合中
				// The finished RApp goes to the list of the most recently opened section element.
				switch (read) {
				case readAppRecommend:
					appRecommendList.add(app);
					break;
				case readBannerApp:
					bannerAppList.add(app);
					break;
				case readNotificationApp:
					notificationAppList.add(app);
					break;
				case readPopupApp:
					popupAppList.add(app);
					break;
				case readExitApp:
					exitAppList.add(app);
					break;
				default:
					break;
				}
			}
			tag = null;// 元素结束后不再收集字符
		}
	}
}
