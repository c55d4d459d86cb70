/*
 * The README's run command: the game's launcher under Robolectric, the device's stand-in, on
 * the stand-in ad server and its sample data.
 */
package mobi.zendanix.stub;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;

import mobi.zendanix.bombgame.MainActivity;
import mobi.zendanix.sdk.service.RAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Waits for the data broadcast, prints what loaded and saves the window to target/screen.png.
 * Started by the README's run command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class RunApp {

	@Test
	public void run() throws Exception {
		HttpServer server = AdServer.start(new File("stubs/sample"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		long end = System.currentTimeMillis() + 30000;
		while (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("hasInitData", false)
				&& System.currentTimeMillis() < end) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		server.stop(0);
		System.out.println("recommend " + RAppService.getRecommendApps(activity).size()
				+ ", banner " + RAppService.getBannerApps(activity).size()
				+ ", popup " + RAppService.getPopupApps(activity).size()
				+ ", notification " + RAppService.getNotificationApps(activity).size()
				+ ", exit " + RAppService.getExitApps(activity).size());
		View window = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen saved to target/screen.png");
	}
}
