/*
 * Checks that when the served config turns off the banner, popup, notification and exit posters,
 * the game shows none of them. It copies the sample conf.xml into a temporary folder with those
 * open flags rewritten, and launches the game on that folder instead of the sample data. The test
 * then checks three things: the content frame stays empty, no notification is posted, and a back
 * press adds no view and opens no dialog.
 */
package mobi.zendanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.ViewGroup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mobi.zendanix.bombgame.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PostersSwitchedOffTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void postersThatTheServerSwitchesOffShowNothing() throws Exception {
		String conf = new String(Files.readAllBytes(new File("stubs/sample/7/conf.xml").toPath()), StandardCharsets.UTF_8);
		// The copy keeps the same 7/conf.xml path it has in the sample folder, because the served
		// folder takes the sample folder's place as a whole.
		File off = new File(folder.getRoot(), "7/conf.xml");
		off.getParentFile().mkdirs();
		// Group 1 keeps the tag name and "open=", so only a value of "1" becomes "0". Tags already
		// at 0, and tags not in the list such as recommendlist, are left as they are.
		Files.write(off.toPath(), conf.replaceAll("(<(banner|popup|notification|exit) open=)\"1\"", "$1\"0\"")
				.getBytes(StandardCharsets.UTF_8));

		MainActivity activity = TestApp.launch(folder.getRoot());
		assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
		// A back press is where an exit poster would show. With exit switched off, the content
		// frame stays empty and no alert dialog has been created.
		activity.onBackPressed();
		assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
