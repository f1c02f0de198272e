package a2z.Mobile.DevConnections;

import static a2z.Mobile.DevConnections.StartTest.eventDatabase;
import static a2z.Mobile.DevConnections.StartTest.keynote;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.DevConnections.Classes.Exhibitor;
import a2z.Mobile.DevConnections.Classes.Session;

import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

// The dashboard's Sync replaces the event database and keeps what the user made on the device.
public class SyncTest extends AppTest {

	@After
	public void serveShippedDatabase() {
		server.setEventDatabase(StartTest.ASSET_DB);
	}

	@Test
	public void syncReplacesDatabaseKeepingNotesVisitsMeetingsPlanAndItinerary() throws Exception {
		NavigationActivity dashboard = StartTest.dashboard();
		new Session(102).saveNote("Bring laptop");
		new Exhibitor(301).saveNote("Ask about sync");
		Exhibitor.visitBooth("302");
		new Exhibitor(303).addToExpoPlan();
		new Session(103).addToItinerary();
		// a meeting requested with an empty message, as the exhibitor profile stores it
		new Exhibitor(304).addMeetingToExpoPlan(new String[] { "Meeting with Pixelwright Studio (Booth 202)",
				"Pixelwright Studio", "202", new Date().toString(), "14:30", "" });

		server.setEventDatabase(eventDatabase("Synced keynote", System.currentTimeMillis()));
		sync(dashboard);
		assertEquals("Synced keynote", keynote());
		assertEquals("Bring laptop", new Session(102).SavedNote());
		assertEquals("Ask about sync", new Exhibitor(301).SavedNote());
		assertTrue(new Exhibitor(302).IsVisited());
		assertTrue(new Exhibitor(303).IsFavorite());
		assertTrue(new Session(103).IsFavorite());
		assertEquals(List.of("Pixelwright Studio (Booth 202)"), meetings());

		// a second sync still works with that meeting
		server.setEventDatabase(eventDatabase("Resynced keynote", System.currentTimeMillis()));
		sync(dashboard);
		assertEquals("Resynced keynote", keynote());
		assertEquals(List.of("Pixelwright Studio (Booth 202)"), meetings());
	}

	private void sync(NavigationActivity dashboard) throws Exception {
		ShadowAlertDialog.reset();
		dashboard.onOptionsItemSelected(new RoboMenuItem(app).setTitle("Sync"));
		waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && "Database updated".equals(String.valueOf(shadowOf(dialog).getMessage()));
		});
	}

	private static List<String> meetings() {
		List<String> titles = new ArrayList<String>();
		for (Session s : Session.getItinerary())
			if (s.SessionID() == 0)
				titles.add(s.Title());
		return titles;
	}
}
