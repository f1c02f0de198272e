/*
 * Exercises the session list, its date and track filters, keyword search and the session details
 * screen, and provides shared helpers that other tests import. The helpers render each adapter row
 * with a null convertView and join the row's visible texts with slashes (rows, text), take the
 * first segment as a title (titles), click a row view directly (click), and build a fresh options
 * menu to find or fire an item by title (menuItem, select). update and detail set up data and
 * start a details screen as a session row would.
 */
package a2z.Mobile.DevConnections;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.DevConnections.Classes.DataHandler;
import a2z.Mobile.DevConnections.Classes.Exhibitor;
import a2z.Mobile.DevConnections.Classes.Session;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

// Sessions and Session details.
public class SessionsTest extends AppTest {
	/**
	 * Gives each test a new folder for the served handout, removed after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// All sessions from the dashboard; the list menu's date and track filters (with counts) and their
	// sessions; a keyword search, also within a date or a track. A recycled row shows the room again.
	@Test
	public void sessionsByDateTrackAndKeyword() throws Exception {
		// Blanking session 103's room makes its row omit the room text, which the reused-row check
		// below depends on.
		update("Session", "RoomNumber", "", "SessionID=103");
		ListActivity all = start(SessionListActivity.class, "Referrer", "Dashboard");
		assertEquals("Schedule", all.getTitle());
		List<String> rows = rows(all);
		// Seven sessions in all; the date filter below counts 4 + 3 = 7.
		assertEquals(7, rows.size());
		assertEquals("Opening Keynote: The Pocket-Sized Future / Room: Grand Ballroom / Tue, 14 Oct 2025 / 09:00 AM - 10:00 AM", rows.get(0));
		assertEquals("SQLite Performance Tuning / Tue, 14 Oct 2025 / 01:00 PM - 02:00 PM", rows.get(2));
		ListAdapter adapter = all.getListAdapter();
		// The roomless row of position 2 is passed back as convertView for position 1; the room
		// text must show again, since collect skips any view that is not visible.
		View roomless = adapter.getView(2, null, all.getListView());
		assertEquals("Building Offline-First Android Apps / Room: 201 / Tue, 14 Oct 2025 / 10:30 AM - 11:30 AM",
				text(adapter.getView(1, roomless, all.getListView())));

		ListActivity dates = (ListActivity) follow(select(all, "Filter by Date"));
		assertEquals(asList("Tue, 14 Oct 2025 (4)", "Wed, 15 Oct 2025 (3)"), rows(dates));
		// Row 1 of the date list is Wednesday, and its title carries the chosen date.
		ListActivity wednesday = (ListActivity) follow(click(dates, 1));
		assertEquals("Schedule (Wed, 15 Oct 2025)", wednesday.getTitle());
		assertEquals(asList("Push Notifications at Scale", "Accessibility for Web and Mobile", "Closing Keynote: Lessons from the Field"), titles(wednesday));

		ListActivity tracks = (ListActivity) follow(select(all, "Filter by Track"));
		assertEquals(asList("Android Development (4)", "Keynotes (2)", "Web Development (2)"), rows(tracks));
		// Row 2 of the track list is Web Development.
		ListActivity web = (ListActivity) follow(click(tracks, 2));
		assertEquals("Schedule (Web Development)", web.getTitle());
		assertEquals(asList("Responsive Web Design Workshop", "Accessibility for Web and Mobile"), titles(web));

		Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "keynote");
		assertEquals(asList("Opening Keynote: The Pocket-Sized Future", "Closing Keynote: Lessons from the Field"),
				titles(start(SessionListActivity.class, search)));
		// a keyword search within a date or a track keeps to it
		assertEquals(asList("Closing Keynote: Lessons from the Field"),
				titles(start(SessionListActivity.class, new Intent(search).putExtra("SessionDateID", 2))));
		// The query is changed to web and track id 1 narrows it to a single session.
		assertEquals(asList("Accessibility for Web and Mobile"),
				titles(start(SessionListActivity.class, new Intent(search).putExtra(SearchManager.QUERY, "web").putExtra("TrackID", 1))));
	}

	// A tapped session shows its details and speakers; its handout is downloaded and opened; Map it,
	// add to calendar and rate this session start their screens.
	@Test
	public void sessionDetails() throws Exception {
		// The handout file is written to the temp folder, the test server serves it, and handout
		// 1's URL is pointed at it.
		File files = folder.newFolder();
		Files.write(new File(files, "slides.pdf").toPath(), "%PDF-1.4 slides".getBytes());
		server.setFilesDir(files);
		update("Handouts", "HandoutURL", server.baseUrl() + "/files/slides.pdf", "HandoutId=1");

		final Activity detail = follow(click(start(SessionListActivity.class, "Referrer", "Dashboard"), 1));
		assertEquals("Session Details", detail.getTitle());
		String shown = text(detail);
		for (String line : new String[] { "Building Offline-First Android Apps", "Room: 201", "Tue, 14 Oct 2025, ", "10:30 AM - 11:30 AM",
				"Caching, conflict resolution and background sync", "Lars Bergstrom", "Offline-First Slides" })
			assertTrue(line, shown.contains(line));

		((ViewGroup) detail.findViewById(R.id.session_detail_session_hanouts_tableLayout)).getChildAt(0).performClick();
		// A progress dialog shows while the download runs in the background, so the test waits for
		// the view intent it starts when done.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Downloading file."));
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent open = shadowOf(detail).getNextStartedActivity();
		// The file is saved in the public Downloads folder under the handout title plus .pdf, and
		// its bytes must match what was served.
		File handout = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Offline-First Slides.pdf");
		assertEquals("%PDF-1.4 slides", new String(Files.readAllBytes(handout.toPath())));
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(handout), open.getData());

		detail.findViewById(R.id.session_detail_mapIt).performClick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(FloorplanActivity.class.getName(), map.getComponent().getClassName());
		// Map it sends map 2 and the room's coordinates on it, 560 by 150.
		assertEquals(2, map.getIntExtra("MapID", 0));
		assertEquals(560, map.getIntExtra("SessionRoomX", 0));
		assertEquals(150, map.getIntExtra("SessionRoomY", 0));

		detail.findViewById(R.id.session_detail_add_to_calendar).performClick();
		Intent event = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, event.getAction());
		assertEquals("Building Offline-First Android Apps", event.getStringExtra("title"));
		// End minus begin is 3,600,000 ms, one hour, matching the 10:30 to 11:30 slot.
		assertEquals(3600000, event.getLongExtra("endTime", 0) - event.getLongExtra("beginTime", 0));

		detail.findViewById(R.id.rate_this_session).performClick();
		assertEquals(RateThisSessionActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	// A note is saved, emailed and deleted; the menu adds and removes the favourite; a meeting
	// (SessionID 0) offers Cancel Meeting instead, which deletes it.
	@Test
	public void noteFavouriteAndMeeting() throws Exception {
		// The note button opens the note dialog; saving stores the text on session 103.
		Activity detail = detail(103, "SessionList");
		detail.findViewById(R.id.session_detail_notes).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.note_input_dialog_input)).setText("Bring the laptop");
		dialog.findViewById(R.id.note_input_dialog_save_button).performClick();
		assertEquals("Bring the laptop", new Session(103).SavedNote());

		// A fresh details screen opens the dialog over the stored note, so the email carries the
		// saved text.
		detail = detail(103, "SessionList");
		detail.findViewById(R.id.session_detail_notes).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.note_input_dialog_email_button).performClick();
		Intent mail = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Note: SQLite Performance Tuning", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Bring the laptop", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
		dialog.findViewById(R.id.note_input_dialog_delete_button).performClick();
		assertEquals("", new Session(103).SavedNote());

		select(detail, "Add to Favorites");
		assertTrue(new Session(103).IsFavorite());
		// A new details screen builds its menu from the current state, so it now offers Remove
		// from Favorites.
		detail = detail(103, "SessionList");
		select(detail, "Remove from Favorites");
		assertFalse(new Session(103).IsFavorite());

		// A meeting added to the expo plan appears in the itinerary as a session with id 0.
		new Exhibitor(301).addMeetingToExpoPlan(new String[] { "Meeting with Nimbus Labs (Booth 101)", "Nimbus Labs", "101",
				"Tue Oct 14 14:00:00 GMT 2025", "14:0", "Demo please" });
		Activity meeting = detail(0, "MyItinerary");
		assertTrue(text(meeting).contains("Nimbus Labs (Booth 101)"));
		// A meeting's menu has no favourite item, so menuItem returns null.
		assertNull(menuItem(meeting, "Add to Favorites"));
		select(meeting, "Cancel Meeting");
		assertTrue(meeting.isFinishing());
		// After cancelling, no itinerary entry may have id 0.
		for (Session s : Session.getItinerary())
			assertFalse(s.Title(), s.SessionID() == 0);
	}

	// Session details as a session row's tap starts them (SessionListAdapter: SessionID as an int).
	static Activity detail(int sessionID, String referrer) {
		// SessionID is put as an int, matching how a session row starts the screen.
		return start(SessionDetailActivity.class, new Intent().putExtra("SessionID", sessionID).putExtra("Referrer", referrer));
	}

	// Sets one column of the event database's rows through the app's DataHandler.
	static void update(String table, String column, String value, String where) {
		// Every row matching the where text is changed; with null arguments the where clause must
		// hold its values literally.
		DataHandler db = new DataHandler(null);
		ContentValues values = new ContentValues();
		values.put(column, value);
		db.update(table, values, where, null);
		db.close();
	}

	// The visible, non-empty texts of a row, joined with " / ".
	static String text(View view) {
		// Texts are gathered depth first, so a group's own text comes before its children's.
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return String.join(" / ", texts);
	}

	/**
	 * A view that is not visible hides its whole subtree, and blank texts are dropped after
	 * trimming.
	 */
	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0)
			texts.add(((TextView) view).getText().toString().trim());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	/**
	 * Each row is rendered with a null convertView, so every row is freshly built and independent
	 * of any other.
	 */
	static List<String> rows(ListActivity screen) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = screen.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(text(adapter.getView(i, null, screen.getListView())));
		return rows;
	}

	static List<String> titles(ListActivity screen) {
		List<String> titles = new ArrayList<String>();
		for (String row : rows(screen))
			titles.add(row.split(" / ")[0]);
		return titles;
	}

	// Taps a list row as the user does (the rows carry their own click listeners).
	static Activity click(ListActivity screen, int position) {
		// Returns the screen so callers can follow the activity the click started.
		screen.getListAdapter().getView(position, null, screen.getListView()).performClick();
		return screen;
	}

	// The options menu item with this title, as the activity builds its menu; null if it has none.
	static MenuItem menuItem(Activity screen, String title) {
		// A new RoboMenu is built on each call, so the items reflect the activity's current state,
		// such as the favourite label; contentEquals compares the CharSequence titles.
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++)
			if (title.contentEquals(menu.getItem(i).getTitle()))
				return menu.getItem(i);
		return null;
	}

	static Activity select(Activity screen, String title) {
		MenuItem item = menuItem(screen, title);
		assertNotNull("menu item " + title, item);
		// The item is handed straight to the activity's handler and its result is ignored; the
		// screen is returned for follow.
		screen.onOptionsItemSelected(item);
		return screen;
	}
}
