package tiantian.healthy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import android.provider.Settings;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.AppServer;
import tiantian.healthy.data.Dbhelper;
import tiantian.healthy.data.Outdbhelper;
import tiantian.healthy.ill.PhotoShare;
import tiantian.healthy.service.NetUtil;
import tiantian.healthy.tab.baseTab;

/**
 * The host's part, for the start and the tests: the phone's data folder and ANDROID_ID, the
 * replacement server and the SMTP server (GreenMail) on loopback (the settings point the app at
 * them), the launcher, and waiting for the app's threads.
 */
public class Phone {
	public static AppServer server;
	/**
	 * Binds a free port at start; the app reads it from healthy.smtp.port. Authentication is off,
	 * so the app's mail is accepted without a login.
	 */
	public static GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort())
			.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
	static {
		try {
			// Port 0 lets the server take any free port; its URIs reach the app only through the
			// properties below.
			server = AppServer.start(0);
		} catch (Exception e) {
			// A failure here stops Phone from loading, so every test that uses it fails too.
			throw new IllegalStateException(e);
		}
		// These are set when Phone loads, before any activity it opens can read them. A test must
		// therefore touch Phone before the app reads its settings.
		System.setProperty("healthy.server", server.myUri());
		System.setProperty("healthy.foodcloud", server.searchUri());
		mail.start();
		System.setProperty("healthy.smtp.host", "127.0.0.1");
		System.setProperty("healthy.smtp.port", "" + mail.getSmtp().getPort());
	}

	/** A fresh phone: the data folder exists, no database of an earlier run is held open and no photo folder is left. */
	public static void boot() throws Exception {
		new File(Outdbhelper.DB_PATH).mkdirs();
		if (PhotoShare.PHOTO_DIR.exists())
			try (Stream<Path> files = Files.walk(PhotoShare.PHOTO_DIR.toPath())) {
				// Reverse order deletes each folder's contents before the folder itself, because
				// File.delete leaves a folder that is not empty.
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
		for (Field f : new Field[] { Dbhelper.class.getDeclaredField("instance"),
				Dbhelper.class.getDeclaredField("db"), Outdbhelper.class.getDeclaredField("db") }) {
			f.setAccessible(true);
			// Clearing these statics makes the next Dbhelper.getInstance open the database anew
			// rather than reuse one held from an earlier test.
			f.set(null, null);
		}
	}

	/** Opens the manifest's launcher activity as the launcher does. */
	public static Activity launch() throws Exception {
		boot();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0);
		main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		return open(main);
	}

	/** Opens the activity an intent names, as the system does for startActivity. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		// The intent must name an explicit component, or getComponent returns null here.
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup takes the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Waits, running the main looper, until the next activity is started, and opens it. */
	public static <T extends Activity> T next() throws Exception {
		Intent[] started = new Intent[1];
		// The array carries the intent out of the lambda. Each call takes one started activity
		// from the queue, oldest first.
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return open(started[0]);
	}

	/** Runs the main looper until the app's threads have made the condition true (10 s at most). */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// 200 rounds of 50 ms gives 10 s of sleep, plus the time spent idling.
		for (int i = 0; i < 200; i++) {
			// Runs what the app's threads posted to the main thread, so their results reach the
			// views before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** baseTab's side popup, opened with toggleView. Unless the likes are loaded, its like label polls for them for up
	 * to 3.6 s; this waits that out, so that no late update of the label reaches the next test. */
	public static View popup(baseTab tab) throws Exception {
		tab.findViewById(R.id.toggleView).performClick();
		// 4000 ms is the 3.6 s poll plus a margin.
		long polled = System.currentTimeMillis() + 4000;
		// Stops early once both lists are loaded, since the label then stops polling.
		waitFor(() -> NetUtil.mylikes != null && NetUtil.mylistLikes != null || System.currentTimeMillis() > polled);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Takes the steps with the phone's clock reading half past four in the afternoon (the default time zone moved so),
	 * and gives the moment they began. */
	public static long atHalfPastFour(Callable<?> steps) throws Exception {
		TimeZone zone = TimeZone.getDefault();
		long now = System.currentTimeMillis();
		// The offset puts local time at 16:30 for any now. With now at 10:00 UTC in the day:
		// (189000000 - 36000000) % 86400000 = 66600000, minus 43200000 gives +6.5 h. 189000000
		// (52.5 h) keeps the left side positive, so the offset lies in [-12 h, +12 h).
		TimeZone.setDefault(new SimpleTimeZone((int) ((189000000 - now % 86400000) % 86400000 - 43200000), "16:30"));
		try {
			steps.call();
		} finally {
			// Restored in finally, so later tests see the real zone even when the steps throw.
			TimeZone.setDefault(zone);
		}
		return now;
	}

	/** Writes what the view shows to target/NAME.png. */
	public static void shot(View v, String name) throws Exception {
		// createBitmap rejects a size of 0, which a view not yet laid out has.
		Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// The path is relative to the working directory, and the target folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
