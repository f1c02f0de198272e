package a2z.Mobile.DevConnections;

import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.DevConnections.Classes.CFunctions;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import devconnections.stubs.StandInServer;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

// Base of the app's tests: one stand-in server for the whole run, the app's settings pointed at it,
// and the device's part (starting the activities the app asks for, waiting for its background work).
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Static: the first test starts it, and the later ones reuse it.
	 */
	protected static StandInServer server;
	protected A2zApplication app;

	@Before
	public void pointAppAtServer() throws Exception {
		if (server == null) {
			server = new StandInServer(new File("target/assets/chirpe_data.sqlite"));
			server.start();
			server.pointTwitter4j();
		}
		server.setEventDatabase(new File("target/assets/chirpe_data.sqlite")); // no newer database left by an earlier test
		app = A2zApplication.getApp();
		// Settings are rewritten before every test, so a setting changed by one test does not
		// carry into the next.
		for (Map.Entry<String, String> setting : server.config().entrySet())
			CFunctions.setConfig(app, setting.getKey(), setting.getValue());
	}

	// The app's background threads of this test end before the next test starts, so none of them runs into its app.
	@After
	public void waitForBackgroundWork() throws Exception {
		// After 30 s the test ends anyway, without failing.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end && appThreadsRunning())
			Thread.sleep(20);
	}

	// Whether another thread is one of the app's or runs its code. Threads are counted in their groups, which a thread
	// joins when started and leaves when done, so one that another starts just before it ends is not missed (a stack
	// trace snapshot of all threads can miss it).
	protected static boolean appThreadsRunning() {
		// Climb to the root group, so that threads in every group are counted.
		ThreadGroup all = Thread.currentThread().getThreadGroup();
		while (all.getParent() != null)
			all = all.getParent();
		// enumerate silently drops threads past the array's length.
		Thread[] threads = new Thread[500];
		// Test classes' frames are not counted, so the test code itself does not keep the wait
		// going.
		return Arrays.stream(threads, 0, all.enumerate(threads)).anyMatch(thread -> thread != Thread.currentThread()
				&& (thread.getClass().getName().startsWith("a2z.") || Arrays.stream(thread.getStackTrace())
						.anyMatch(frame -> frame.getClassName().startsWith("a2z.") && !frame.getClassName().contains("Test"))));
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> screen, String... extras) {
		Intent intent = new Intent();
		// Extras come as name, value pairs. An odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return start(screen, intent);
	}

	// The next screen the activity asked for, started as the system would.
	protected static Activity follow(Activity from) throws Exception {
		// Each call takes one intent off the recorded ones, so the next call gets another.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null)
			throw new AssertionError(from.getLocalClassName() + " started no activity");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		return start(screen, next);
	}

	// Runs the main looper until the condition holds (background tasks run on real threads).
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// After 20 s it gives up with an AssertionError.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Runs what background threads posted to the main thread, such as an AsyncTask's
			// onPostExecute.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}

	// Picks the options menu item with this title, as the user does.
	protected static void menu(Activity activity, String title) {
		activity.onOptionsItemSelected(new RoboMenuItem(activity).setTitle(title));
		idle();
	}

	protected static void idle() {
		ShadowLooper.idleMainLooper();
	}

	// All the text the user sees on the screen.
	protected static String text(Activity activity) {
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		// A hidden or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			text.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), text);
	}
}
