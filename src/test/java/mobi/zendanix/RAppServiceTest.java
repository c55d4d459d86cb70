/*
 * Checks that RAppService.init replaces the stored ad data and sends Constant.BROADCAST only when
 * the served config's version is higher than the stored one. An equal version, or a config cut off
 * mid-document, leaves both the data and the stored version unchanged. Each load writes a conf.xml
 * into the served temporary folder and runs init. It then joins the threads init started and
 * drains the main looper before the asserts.
 */
package mobi.zendanix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

import mobi.zendanix.sdk.common.Constant;
import mobi.zendanix.sdk.database.DatabaseHelper;
import mobi.zendanix.sdk.service.RAppService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RAppServiceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The same application is used for every load, so data stored in its database carries over
	 * from one load to the next within the test.
	 */
	Application app = RuntimeEnvironment.getApplication();

	/** A conf.xml of the given version with one banner app. */
	static String conf(String version, String banner) {
		return "<root version=\"" + version + "\"><banner open=\"1\" timescale=\"5\" positon=\"0\">"
				+ RAppConfParserTest.content(banner) + "</banner></root>";
	}

	/** Serves the conf.xml and runs RAppService.init to its end. */
	void load(String xml) throws Exception {
		File conf = new File(folder.getRoot(), "7/conf.xml");
		conf.getParentFile().mkdirs();
		Files.write(conf.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		// Taking a snapshot of the threads beforehand means only threads started during init are
		// joined. Of those, only threads with the default "Thread-" name are joined, for at most
		// 20 s each.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		RAppService.init(app);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
				thread.join(20000);
			}
		}
		// Drains main-looper work posted by the background load, such as the broadcast, so the
		// broadcast count is settled before it is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void onlyANewerVersionReplacesTheData() throws Exception {
		// Serves this test's temporary folder, which is where load writes each config.
		TestApp.serve(folder.getRoot());

		load(conf("3", "first"));
		assertEquals(1, TestApp.broadcasts(Constant.BROADCAST));
		assertEquals("first", RAppService.getBannerApps(app).get(0).getName());

		// Version 3 again, which is not newer: no second broadcast, and the banner is still
		// "first".
		load(conf("3", "same"));
		assertEquals(1, TestApp.broadcasts(Constant.BROADCAST));
		assertEquals("first", RAppService.getBannerApps(app).get(0).getName());

		load(conf("4", "newer"));
		assertEquals(2, TestApp.broadcasts(Constant.BROADCAST));
		assertEquals("newer", RAppService.getBannerApps(app).get(0).getName());

		// a config cut off in the middle is not taken as version 5
		load(conf("5", "cut").replace("</banner></root>", ""));
		assertEquals(2, TestApp.broadcasts(Constant.BROADCAST));
		assertEquals("newer", RAppService.getBannerApps(app).get(0).getName());
		// The stored version is checked directly as well: it stays 4 even though the cut-off
		// config says 5.
		assertEquals(4, DatabaseHelper.getInstance(app).getRecommendAppVarsion());
	}
}
