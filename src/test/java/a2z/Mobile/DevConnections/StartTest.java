package a2z.Mobile.DevConnections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.DevConnections.Classes.CFunctions;
import a2z.Mobile.DevConnections.Classes.DataHandler;
import a2z.Mobile.DevConnections.Classes.Session;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Start, dashboard, event info and Sync screen, in-app web page.
public class StartTest extends AppTest {
	static final File ASSET_DB = new File("target/assets/chirpe_data.sqlite");
	static final String KEYNOTE = "Opening Keynote: The Pocket-Sized Future"; // session 101 in the shipped database

	@After
	public void serveShippedDatabase() {
		server.setEventDatabase(ASSET_DB);
	}

	// A copy of the shipped event database with session 101 renamed, dated `modified`, for the service to serve.
	static File eventDatabase(String keynoteTitle, long modified) throws Exception {
		File copy = File.createTempFile("event", ".sqlite");
		copy.deleteOnExit();
		Files.copy(ASSET_DB.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("UPDATE Session SET Title=? WHERE SessionID=101", new Object[] { keynoteTitle });
		db.close();
		copy.setLastModified(modified);
		return copy;
	}

	static String keynote() {
		return new Session(101).Title();
	}

	// The dashboard as the splash opens it, after making the local database copy.
	static NavigationActivity dashboard() {
		new DataHandler(A2zApplication.getApp()).close();
		return start(NavigationActivity.class, "Referrer", "Splash", "CheckForDBUpdate", "true");
	}

	// Starts the app from the launcher and waits until the splash asks for the next screen.
	private static Activity launch() throws Exception {
		Activity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return splash;
	}

	@Test
	public void launchCopiesDatabaseAndSampleMapThenOpensDashboard() throws Exception {
		server.setEventDatabase(eventDatabase("Served keynote", System.currentTimeMillis() - 86400000L));
		Activity splash = launch();
		Intent next = shadowOf(splash).peekNextStartedActivity();
		assertTrue(text(splash).contains("DevConnections"));
		assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Splash", next.getStringExtra("Referrer"));
		assertEquals("true", next.getStringExtra("CheckForDBUpdate"));
		assertEquals(KEYNOTE, keynote()); // the shipped copy, not a download
		File map = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "walkingMapSample.pdf");
		assertArrayEquals(app.getAssets().open("walkingMapSample.pdf").readAllBytes(), Files.readAllBytes(map.toPath()));
		Activity dashboard = follow(splash);
		assertTrue(text(dashboard).contains("Sessions"));
	}

	@Test
	public void launchDownloadsDatabaseWhenLocalCopyHasNoBooths() throws Exception {
		File local = app.getDatabasePath("chirpe_data.sqlite");
		local.getParentFile().mkdirs();
		SQLiteDatabase broken = SQLiteDatabase.openOrCreateDatabase(local, null);
		broken.execSQL("CREATE TABLE Other (x INTEGER)");
		broken.close();
		server.setEventDatabase(eventDatabase("Downloaded keynote", System.currentTimeMillis() - 86400000L));
		launch();
		assertEquals("Downloaded keynote", keynote());
	}

	@Test
	public void updateCheckOnStartSyncsOnlyNewerDatabase() throws Exception {
		new DataHandler(app).close(); // made by the splash
		long local = app.getDatabasePath("chirpe_data.sqlite").lastModified();
		// not newer than the local copy: no sync
		server.setEventDatabase(eventDatabase("Older keynote", local - 60000));
		start(NavigationActivity.class, "Referrer", "Splash", "CheckForDBUpdate", "true");
		afterTasks();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(KEYNOTE, keynote());
		// newer: synced, without a result dialog
		server.setEventDatabase(eventDatabase("Newer keynote", local + 60000));
		start(NavigationActivity.class, "Referrer", "Splash", "CheckForDBUpdate", "true");
		afterTasks();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertEquals("Newer keynote", keynote());
		assertEquals(progress, ShadowDialog.getLatestDialog());
	}

	// Waits for the background tasks started so far (the update check), then runs what they hand to the screen.
	private static void afterTasks() throws Exception {
		FutureTask<Void> after = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(after);
		after.get();
		idle();
	}

	// The update check asks the service in the background: the dashboard is up before the service answers.
	@Test
	public void dashboardOpensWhileUpdateCheckWaitsForTheService() throws Exception {
		ServerSocket service = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		CFunctions.setConfig(app, "a2zExpoServiceUrl", "http://127.0.0.1:" + service.getLocalPort() + "/a2z");
		AtomicBoolean answered = new AtomicBoolean();
		new Thread(() -> {
			try (ServerSocket s = service; Socket check = s.accept()) {
				Thread.sleep(3000);
				answered.set(true);
			} catch (Exception e) {
			}
		}).start();
		assertTrue(text(dashboard()).contains("Sessions"));
		assertFalse(answered.get());
		afterTasks();
	}

	@Test
	public void launchOpensDashboardWhenNoDatabaseCanBeOpened() throws Exception {
		File databases = app.getDatabasePath("chirpe_data.sqlite").getParentFile();
		databases.delete();
		assertTrue(databases.createNewFile()); // a file where the databases folder belongs
		assertEquals(NavigationActivity.class.getName(), shadowOf(launch()).peekNextStartedActivity().getComponent().getClassName());
	}

	// The dashboard's analytics timer ends with the dashboard.
	@Test
	public void analyticsTimerEndsWithTheDashboard() throws Exception {
		new DataHandler(app).close();
		ActivityController<NavigationActivity> dashboard = Robolectric.buildActivity(NavigationActivity.class, new Intent().putExtra("Referrer", "Sync")).setup();
		Thread timer = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().matches("Timer-\\d+"))
				.max(Comparator.comparingInt(t -> Integer.parseInt(t.getName().substring(6)))).get();
		assertTrue(timer.isAlive());
		dashboard.pause().stop().destroy();
		timer.join(5000);
		assertFalse(timer.isAlive());
	}

	@Test
	public void dashboardItemsOpenTheirScreensOrPages() throws Exception {
		NavigationActivity dashboard = dashboard();
		ListView list = dashboard.findViewById(R.id.navigation_list);
		Object[][] expected = {
			{ "Tracks", TrackListActivity.class }, { "Sessions", SessionListActivity.class }, { "Speakers", SpeakerListActivity.class },
			{ "Presentations", "http://www.sampleconference.example/presentations" }, { "Twitter", "https://twitter.com/sampleconference" },
			{ "Buzz", BuzzListActivity.class }, { "My Planner", PlannerActivity.class }, { "Facebook", "https://www.facebook.com/sampleconference" },
			{ "Event Info", "http://eventservices.organizer.example/events/2013/SampleConference/mobile/CONF14_eventinfo.html" },
			{ "Map of Venue", MapListActivity.class }, { "My Notes", MyNotesActivity.class }, { "Login/out", LoginActivity.class },
			{ "Local Info", "http://www.lvcva.com/" }, { "YouTube", "http://youtube.com/itsampleconference" } };
		assertEquals(expected.length, list.getAdapter().getCount());
		for (int i = 0; i < expected.length; i++) {
			TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.navigation_menuName);
			assertEquals(expected[i][0], name.getText().toString());
			shadowOf(list).performItemClick(i);
			Intent next = shadowOf(dashboard).getNextStartedActivity();
			if (expected[i][1] instanceof String) {
				assertEquals(RateThisSessionActivity.class.getName(), next.getComponent().getClassName());
				assertEquals(expected[i][1], next.getStringExtra("URL"));
			} else {
				assertEquals(((Class<?>) expected[i][1]).getName(), next.getComponent().getClassName());
			}
			if (i == 6)
				assertEquals("My Itinerary", next.getStringExtra("Mode"));
		}
		// no network: web pages, Buzz and Sync give the network error instead
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (int item : new int[] { 3, 5 }) {
			ShadowToast.reset();
			shadowOf(list).performItemClick(item);
			assertNull(shadowOf(dashboard).getNextStartedActivity());
			assertEquals("No internet connection is available. Please try again later.", ShadowToast.getTextOfLatestToast());
		}
		ShadowToast.reset();
		dashboard.onOptionsItemSelected(new RoboMenuItem(app).setTitle("Sync"));
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("No internet connection is available. Please try again later.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eventInfoAndSyncScreens() throws Exception {
		EventInfoActivity info = start(EventInfoActivity.class, "Referrer", "Dashboard");
		assertEquals("Event Info", info.getTitle());
		assertTrue(text(info).contains(app.getString(R.string.EventInfo)));
		SyncActivity sync = start(SyncActivity.class, "Referrer", "Dashboard");
		assertEquals("Sync", sync.getTitle());
		sync.onOptionsItemSelected(new RoboMenuItem(app).setTitle("Home"));
		Intent home = shadowOf(sync).peekNextStartedActivity();
		assertEquals(NavigationActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("Sync", home.getStringExtra("Referrer"));
		assertTrue(text(follow(sync)).contains("Sessions"));
	}

	@Test
	public void webPageLoadsItsUrl() throws Exception {
		NavigationActivity dashboard = dashboard();
		shadowOf((ListView) dashboard.findViewById(R.id.navigation_list)).performItemClick(3); // Presentations
		assertEquals("http://www.sampleconference.example/presentations", loadedUrl(follow(dashboard)));
		// rate this session, from a session's details
		Activity session = start(SessionDetailActivity.class, new Intent().putExtra("SessionID", 102).putExtra("Referrer", "SessionList"));
		session.findViewById(R.id.rate_this_session).performClick();
		assertEquals(app.getString(R.string.rate_this_session_url), loadedUrl(follow(session)));
	}

	private static String loadedUrl(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.rate_this_session_webview)).getLastLoadedUrl();
	}
}
