/*
 * Checks that RecommendListAdapter and IntegralAppListAdapter hand out apps in batches that carry
 * on from the last batch and wrap round the list, and that both return null before any data is
 * set.
 */
package mobi.zendanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import mobi.zendanix.sdk.IntegralAppListAdapter;
import mobi.zendanix.sdk.model.RApp;
import mobi.zendanix.sdk.poster.RecommendListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	/**
	 * Joins ids with no separator, so one-digit ids read as a string like "012".
	 */
	static String ids(RApp[] apps) {
		StringBuilder ids = new StringBuilder();
		for (RApp app : apps) {
			ids.append(app.getId());
		}
		return ids.toString();
	}

	/**
	 * With ids 0 to 4, a batch of 3 gives 012, the next starts at 3 and wraps to 0, and a batch of
	 * 9 is cut to the five apps, starting at 1 after the last one served.
	 */
	static void batchesWrapRound(IntFunction<RApp[]> getRAs) {
		assertEquals("012", ids(getRAs.apply(3)));
		assertEquals("340", ids(getRAs.apply(3)));
		assertEquals("12340", ids(getRAs.apply(9)));
	}

	@Test
	public void getRAsBatchesWrapRoundTheList() {
		List<RApp> apps = new ArrayList<RApp>();
		for (int i = 0; i < 5; i++) {
			RApp app = new RApp();
			app.setId(i);
			apps.add(app);
		}
		RecommendListAdapter recommend = new RecommendListAdapter(RuntimeEnvironment.getApplication());
		assertNull(recommend.getRAs(1));
		recommend.setData(apps);
		batchesWrapRound(recommend::getRAs);

		IntegralAppListAdapter integral = new IntegralAppListAdapter(RuntimeEnvironment.getApplication());
		assertNull(integral.getRAs(1));
		integral.setData(apps);
		batchesWrapRound(integral::getRAs);
	}
}
