/*
 * Runs GET, POST and image-download behaviours through BehaviorManager and AsyncTaskManager and
 * records how each ends through its callbacks. Results replace a behaviour's first data item, so
 * the test reads them back from data[0] after waiting for the right number of ends. It then checks
 * that a behaviour which never completes fails, and that a POST body in Chinese reaches a local
 * HttpServer as UTF-8.
 */
package mobi.zendanix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.zendanix.sdk.common.Constant;
import mobi.zendanix.sdk.model.RApp;
import mobi.zendanix.sdk.utils.AsyncTaskManager;
import mobi.zendanix.sdk.utils.BehaviorManager;
import mobi.zendanix.sdk.utils.BehaviorManager.Behavior;
import mobi.zendanix.sdk.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskManagerTest {
	/**
	 * Callbacks may arrive on other threads than the test's, so both lists are copy-on-write.
	 */
	final List<String> ends = new CopyOnWriteArrayList<String>();
	final List<Integer> rates = new CopyOnWriteArrayList<Integer>();

	/**
	 * Builds a behaviour with a fresh sequence number whose callbacks log "<type> finished" or
	 * "<type> failed" into ends and every progress rate into rates.
	 */
	Behavior behavior(int type, Object... data) {
		Behavior b = BehaviorManager.getInstance().new Behavior();
		b.seq = BehaviorManager.getInstance().getSequence();
		b.type = type;
		b.data = data;
		b.setCallBack(new BehaviorManager.BehaviorCallBack() {
			public void onStart(Behavior behavior) {
			}

			public void onInfo(Behavior behavior, int rate) {
				rates.add(rate);
			}

			public void onFinished(Behavior behavior) {
				ends.add(behavior.type + " finished");
			}

			public void onFailed(Behavior behavior, int errNo) {
				ends.add(behavior.type + " failed");
			}
		});
		return b;
	}

	/**
	 * Appends before executing, and requires execute to accept the behaviour.
	 */
	Behavior run(Behavior b) {
		BehaviorManager.getInstance().appendBehavior(b);
		assertTrue(AsyncTaskManager.getInstance().execute(b));
		return b;
	}

	@Test
	public void tasksEndInTheirCallbacksAndATimeOutFails() throws Exception {
		TestApp.launch();
		Behavior get = run(behavior(AsyncTaskManager.TYPE_GET_DATA, "http://config.example:8000/s/?q=client/node/7.json"));
		Behavior conf = run(behavior(AsyncTaskManager.TYPE_GET_DATA, "http://ads.example:8000/s/sites/default/files/7/conf.xml"));
		Behavior post = run(behavior(AsyncTaskManager.TYPE_POST_DATA, Constant.ServerInfoUrl, Constant.RecommendAppId, Constant.JsonContentType));
		RApp app = new RApp();
		app.setId(5);
		Behavior image = run(behavior(AsyncTaskManager.TYPE_DOWNLOAD_RECOMMEND_APP_BITMAP,
				"http://ads.example:8000/s/sites/default/files/styles/large/public/7/img/popup_1.png", app));
		// Tasks end in any order, so ends are checked by count and contains rather than by
		// position.
		TestApp.waitFor(() -> ends.size() == 4);

		assertEquals(2, ends.stream().filter("1001 finished"::equals).count());
		// The GET result replaces the URL in data[0] with the response body.
		assertEquals("{\"field_file\":{\"und\":[{\"uri\":\"public://7/conf.xml\"}]}}", get.data[0]);
		assertEquals(new String(Files.readAllBytes(new File("stubs/sample/7/conf.xml").toPath()), "UTF-8"), conf.data[0]);
		assertTrue(ends.contains("1002 finished"));
		// A POST likewise leaves the response in data[0] in place of the body it sent.
		assertEquals(Constant.CLEAT_LIST, post.data[0]);
		assertTrue(ends.contains("1005 finished"));
		// Progress rates end at 100, and the image lands at the id-5 png path from Utils.
		assertEquals(100, (int) rates.get(rates.size() - 1));
		assertArrayEquals(Files.readAllBytes(new File("stubs/sample/7/img/popup_1.png").toPath()),
				Files.readAllBytes(new File(Utils.getRecommendAppImageLocalPath(app)).toPath()));

		// a behaviour that never ends fails once its time is out
		BehaviorManager.getInstance().appendBehavior(behavior(AsyncTaskManager.TYPE_GET_DATA, "never"), 1);
		// The never-ending behaviour is only appended, not executed, and its end is the fifth, a
		// failure.
		TestApp.waitFor(() -> ends.size() == 5);
		assertEquals("1001 failed", ends.get(4));

		// a body in Chinese is posted as UTF-8
		final String[] posted = new String[1];
		// Port 0 lets the system pick a free loopback port, and the handler captures the request
		// body into posted.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			posted[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer there is no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		run(behavior(AsyncTaskManager.TYPE_POST_DATA, "http://ads.example:" + server.getAddress().getPort() + "/",
				"{\"name\":\"愤怒的鸟\"}", Constant.JsonContentType));
		TestApp.waitFor(() -> ends.size() == 6);
		server.stop(0);
		// The server decodes as UTF-8, so a match means the Chinese characters were sent as UTF-8
		// bytes.
		assertEquals("{\"name\":\"愤怒的鸟\"}", posted[0]);
	}
}
