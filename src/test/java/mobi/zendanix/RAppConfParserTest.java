/*
 * Feeds RAppConfParser a hand-built config and checks what it reads back. Each of the five
 * sections holds a different number of apps and has its own open and timescale values. The test
 * checks the version, each list size, order within a list, each section's settings and every field
 * of one app.
 */
package mobi.zendanix;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import mobi.zendanix.sdk.model.RApp;
import mobi.zendanix.sdk.service.RAppConfParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RAppConfParserTest {

	static String content(String name) {
		return "<content><name>" + name + "</name><icon>http://h/i/" + name + "_icon.png</icon>"
				+ "<img>http://h/i/" + name + ".png</img><desc>" + name + " desc</desc><rating>4</rating>"
				+ "<point>15</point><type>1</type><url>http://h/a/" + name + ".apk</url><urltype>0</urltype></content>";
	}

	@Test
	public void readsEachKindsAppsAndTheSettings() {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><root version=\"12\">"
				+ "<recommendlist open=\"1\" timescale=\"0\">" + content("r1") + content("r2") + "</recommendlist>"
				+ "<banner open=\"0\" timescale=\"6\" positon=\"1\">" + content("b1") + "</banner>"
				+ "<popup open=\"1\" timescale=\"9\">" + content("p1") + content("p2") + content("p3") + "</popup>"
				+ "<notification open=\"0\" timescale=\"40\">" + content("n1") + "</notification>"
				+ "<exit open=\"0\">" + content("e1") + content("e2") + "</exit></root>";
		RAppConfParser conf = new RAppConfParser(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

		assertEquals("12", conf.getVersion());
		assertEquals(2, conf.getAppRecommendList().size());
		assertEquals(1, conf.getBannerAppList().size());
		assertEquals(3, conf.getPopupAppList().size());
		assertEquals(1, conf.getNotificationAppList().size());
		assertEquals(2, conf.getExitAppList().size());
		// p3 is the third popup entry in the XML, so index 2 shows that the list keeps document
		// order.
		assertEquals("p3", conf.getPopupAppList().get(2).getName());

		// The timescales differ in every section (banner 6, popup 9, notification 40), so a
		// setting read from the wrong tag would fail. The open flags alternate for the same
		// reason.
		assertEquals(0, conf.getBannerOpen());
		assertEquals(6, conf.getBannerTime());
		assertEquals(1, conf.getBannerPosition());
		assertEquals(1, conf.getPopupOpen());
		assertEquals(9, conf.getPopupTime());
		assertEquals(0, conf.getNotiificationOpen());
		assertEquals(40, conf.getNotiificationTime());
		assertEquals(0, conf.getExitOpen());

		// The second exit app is checked, not the first, so that fields are shown to come from a
		// later element of the list.
		RApp app = conf.getExitAppList().get(1);
		assertEquals("e2", app.getName());
		assertEquals("http://h/i/e2_icon.png", app.getIcon());
		assertEquals("http://h/i/e2.png", app.getImageUrl());
		assertEquals("e2 desc", app.getDesc());
		assertEquals(4, app.getRating());
		assertEquals(15, app.getPoint());
		assertEquals(1, app.getType());
		assertEquals("http://h/a/e2.apk", app.getFileUrl());
	}
}
