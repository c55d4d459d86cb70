/*
 * Checks that insertRecommendApp replaces all apps of one type in one transaction, leaves other
 * types alone, stamps each row with the type and version, and reports the stored version.
 */
package mobi.zendanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import mobi.zendanix.sdk.database.DatabaseHelper;
import mobi.zendanix.sdk.model.RApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	/**
	 * Sets only name, image URL and points; the id stays 0.
	 */
	static RApp app(String name) {
		RApp app = new RApp();
		app.setName(name);
		app.setImageUrl("http://h/" + name + ".png");
		app.setPoint(7);
		return app;
	}

	static List<String> names(List<RApp> apps) {
		String[] names = new String[apps.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = apps.get(i).getName();
		}
		return Arrays.asList(names);
	}

	@Test
	public void replacesOneTypesAppsInOneTransaction() {
		DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
		// An empty database reports version 0.
		assertEquals(0, db.getRecommendAppVarsion());

		assertTrue(db.insertRecommendApp(Arrays.asList(app("a"), app("b")), 1, 3));
		assertTrue(db.insertRecommendApp(Arrays.asList(app("r")), 0, 3));
		// Type 1 is written twice, so only c should remain for it, while r under type 0 is
		// untouched.
		assertTrue(db.insertRecommendApp(Arrays.asList(app("c")), 1, 4));

		assertEquals(Arrays.asList("c"), names(db.getRecommendAppData(1)));
		assertEquals(Arrays.asList("r"), names(db.getRecommendAppData(0)));
		RApp c = db.getRecommendAppData(1).get(0);
		assertEquals(1, c.getAppType());
		assertEquals(4, c.getVersion());
		assertEquals(7, c.getPoint());
		assertEquals("http://h/c.png", c.getImageUrl());
		// The version reads 4 after the version-4 insert.
		assertEquals(4, db.getRecommendAppVarsion());

		// a row that fails rolls the delete back too
		assertFalse(db.insertRecommendApp(Arrays.asList(app("d"), null), 1, 5));
		assertEquals(Arrays.asList("c"), names(db.getRecommendAppData(1)));
		assertEquals(4, db.getRecommendAppVarsion());
	}
}
