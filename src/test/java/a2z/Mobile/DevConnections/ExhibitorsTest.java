/*
 * Robolectric tests of the exhibitor screens: the list, keyword search, category filter, plan and
 * visited marks, the exhibitor profile with its contact actions and note, and requesting a meeting
 * through the date and time dialogs. The tests read results from the row views and from intents
 * the activities started, and they check the stored state by reading Exhibitor and Session objects
 * again. The helpers at the end act as the user's hands: they populate and read list rows, fill in
 * the note dialog, take the next started intent, and find a view of a given type.
 */
package a2z.Mobile.DevConnections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.DevConnections.Classes.DataHandler;
import a2z.Mobile.DevConnections.Classes.Exhibitor;
import a2z.Mobile.DevConnections.Classes.Session;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.SearchManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Exhibitors list, search, category filter, plan and visited; the exhibitor profile and a meeting request.
public class ExhibitorsTest extends AppTest {

	@Test
	public void searchFilterPlanAndVisit() throws Exception {
		ExhibitorListActivity all = start(ExhibitorListActivity.class, "Referrer", "Dashboard");
		// names reads the rows in the order shown, here alphabetical.
		assertEquals(Arrays.asList("Fjord Mobile", "Harborlight Analytics", "Nimbus Labs", "Pixelwright Studio", "Quillstone Data"), names(all));

		// "BeaconMetrics" is only one of Harborlight's brands
		menu(all, "Search by Keyword");
		// The search dialog opened by the menu is the latest dialog.
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.searchDialogEditText)).setText("BeaconMetrics");
		search.findViewById(R.id.searchDialogButtonOK).performClick();
		// The search starts a new list activity rather than filtering this one.
		ListActivity found = (ListActivity) follow(all);
		assertEquals(Arrays.asList("Harborlight Analytics"), names(found));

		View row = rows(found).get(0);
		// Booth 305 is this row's exhibitor; both clicks are written to the database, as the
		// checks below show.
		row.findViewById(R.id.chkExpoPlan).performClick();
		row.findViewById(R.id.exhibitor_list_visitedicon).performClick();
		assertTrue(new Exhibitor(305).IsFavorite());
		assertTrue(new Exhibitor(305).IsVisited());
		// visitedIcon gives the resource the icon was created from, so it is compared with
		// R.drawable ids.
		assertEquals(R.drawable.checkedbox, visitedIcon(row));

		// category list: a main category with its sub-categories and counts; " - SDKs" holds Nimbus and Harborlight
		menu(found, "Filter by Category");
		ListActivity categories = (ListActivity) follow(found);
		assertEquals(Arrays.asList("Cloud Services (3)", " - Analytics (1)", " - Data Sync (1)", " - Databases (1)",
				"Developer Tools (4)", " - Design (1)", " - SDKs (2)", " - Testing (1)"), texts(categories, R.id.generic_list_name));
		// Position 6 counted from 0 in the list above, " - SDKs".
		rows(categories).get(6).performClick();
		ListActivity sdks = (ListActivity) follow(categories);
		assertEquals("Exhibitors (SDKs)", sdks.getTitle());
		assertEquals(Arrays.asList("Nimbus Labs", "Harborlight Analytics"), names(sdks));
		View harborlight = rows(sdks).get(1);
		CheckBox inPlan = harborlight.findViewById(R.id.chkExpoPlan);
		// The plan and visited marks set on the search screen show here too, so the rows are read
		// from the stored state.
		assertTrue(inPlan.isChecked());
		assertEquals(R.drawable.checkedbox, visitedIcon(harborlight));
		// Clicking again takes the booth out of the plan; the visited icon is likewise toggled
		// back below.
		inPlan.performClick();
		assertFalse(new Exhibitor(305).IsFavorite());
		harborlight.findViewById(R.id.exhibitor_list_visitedicon).performClick();
		assertFalse(new Exhibitor(305).IsVisited());
	}

	@Test
	public void mainCategoryAndNoResults() throws Exception {
		// Marked as visited before any screen is opened, so the list must read it when it builds
		// its rows.
		Exhibitor.visitBooth("305"); // Harborlight, visited beforehand
		ListActivity categories = start(ExhibitorCategoryListActivity.class, "Referrer", "Exhibitor List");
		// Position 4 is "Developer Tools", the second main category.
		rows(categories).get(4).performClick(); // Developer Tools
		ListActivity tools = (ListActivity) follow(categories);
		assertEquals("Exhibitors (Developer Tools)", tools.getTitle());
		assertEquals(4, names(tools).size());
		// The row is found by name because this list's order is not checked.
		assertEquals(R.drawable.checkedbox, visitedIcon(rows(tools).get(names(tools).indexOf("Harborlight Analytics"))));
		assertTrue(menuTitles(tools).contains("All Exhibitors"));

		// A query that matches no exhibitor name.
		Intent nothing = new Intent(Intent.ACTION_SEARCH).putExtra("Referrer", "Exhibitor List").putExtra(SearchManager.QUERY, "zzqx");
		Activity empty = start(ExhibitorListActivity.class, nothing);
		assertEquals("No Results Found", ShadowToast.getTextOfLatestToast());
		// With no results the activity shows the toast and finishes itself.
		assertTrue(empty.isFinishing());
	}

	// a large event: a search matching 600 booths is read in pages of 500, each booth once
	@Test
	public void searchManyBooths() throws Exception {
		// The recursive query counts i from 1 to 600 and adds booths 1001 to 1600 named "Vendor 1"
		// to "Vendor 600", all on map 1.
		sql("WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i+1 FROM n WHERE i<600) INSERT INTO Booth (BoothID, MapID, ExhibitorName, BoothLabel) SELECT 1000+i, 1, 'Vendor '||i, 'V'||i FROM n");
		Intent search = new Intent(Intent.ACTION_SEARCH).putExtra("Referrer", "Exhibitor List").putExtra(SearchManager.QUERY, "vendor");
		ListActivity found = start(ExhibitorListActivity.class, search);
		assertEquals(600, found.getListAdapter().getCount());
		// Names sort as text, so "Vendor 99" comes after "Vendor 600" and "Vendor 9" and is the
		// last of the 600, at index 599.
		assertEquals("Vendor 99", ((Exhibitor) found.getListAdapter().getItem(599)).ExhibitorName());
	}

	@Test
	public void profileDetailsAndActions() throws Exception {
		ListActivity list = start(ExhibitorListActivity.class, "Referrer", "Dashboard");
		// Position 2 of the alphabetical list.
		rows(list).get(2).performClick(); // Nimbus Labs
		Activity profile = follow(list);
		// text joins every visible TextView with newlines, so an expected string can span several
		// lines.
		String shown = text(profile);
		for (String s : new String[] { "Nimbus Labs", "Booth: 101", "15555550101", "info@nimbuslabs.example", "http://www.nimbuslabs.example",
				"Cloud sync and backup services for mobile teams.", "Cloud Services\n - Data Sync\n\nDeveloper Tools\n - SDKs", "NimbusSync Live Demo", "NimbusVault Product Tour" })
			assertTrue(s + " in " + shown, shown.contains(s));

		profile.findViewById(R.id.exhibitor_profile_phone).performClick();
		// The stored phone digits are dialed with a leading "+".
		assertEquals("tel:+15555550101", next(profile, Intent.ACTION_DIAL).getDataString());
		profile.findViewById(R.id.exhibitor_profile_email).performClick();
		// The address is percent-encoded in the mailto URI ("@" as %40), and a subject is added.
		assertEquals("mailto:info%40nimbuslabs.example?subject=DevConnections%20inquiry", next(profile, Intent.ACTION_SENDTO).getDataString());
		profile.findViewById(R.id.exhibitor_profile_url).performClick();
		assertEquals("http://www.nimbuslabs.example", next(profile, Intent.ACTION_VIEW).getDataString());
		((ViewGroup) profile.findViewById(R.id.medialibrary_listing_linearLayout)).getChildAt(0).findViewById(R.id.mediaLibraryThumbnail).performClick();
		assertEquals("http://streamingvideo.vendor.example/videos/nimbus-sync-demo/play.mp4", next(profile, Intent.ACTION_VIEW).getDataString());

		profile.findViewById(R.id.exhibitor_profile_mapIt).performClick();
		// This intent names an activity rather than an action, so it is read directly instead of
		// through next.
		Intent map = shadowOf(profile).getNextStartedActivity();
		assertEquals(FloorplanActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(301, map.getIntExtra("MapItBoothID", 0));
		assertEquals(1, map.getIntExtra("MapID", 0));

		profile.findViewById(R.id.exhibitor_profile_notes).performClick();
		saveNoteDialog("Ask about offline sync pricing");
		profile.findViewById(R.id.exhibitor_profile_booth_visited_btn).performClick();
		menu(profile, "Add to Favorite");
		// Read again from the database, so the note, visit and favorite checks cover what was
		// saved.
		Exhibitor saved = new Exhibitor(301);
		assertEquals("Ask about offline sync pricing", saved.SavedNote());
		assertTrue(saved.IsVisited());
		assertTrue(saved.IsFavorite());
		menu(profile, "Remove from Favorite");
		assertFalse(new Exhibitor(301).IsFavorite());
	}

	@Test
	public void requestMeeting() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// a zone where it is now the afternoon: the time picker's default hour must be the hour of day, not 0-11
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:00", (38 - utcHour) % 24)));
		try {
			Activity profile = start(ExhibitorProfileActivity.class, new Intent().putExtra("BoothID", 301).putExtra("Referrer", "ExhibitorList"));
			// Taken before the click, so the picker's default can be measured against it.
			Calendar before = Calendar.getInstance();
			profile.findViewById(R.id.exhib_meeting_icon).performClick();
			TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
			TimePicker shown = find(time.getWindow().getDecorView(), TimePicker.class);
			// ten minutes on, rounded to a step: 1 to 20 minutes ahead, past the hour's end into the next
			int ahead = (shown.getHour() * 60 + shown.getMinute() - before.get(Calendar.HOUR_OF_DAY) * 60 - before.get(Calendar.MINUTE) + 24 * 60) % (24 * 60);
			assertTrue(ahead + " minutes ahead", ahead >= 1 && ahead <= 20);

			// Running the looper brings the date dialog fragment up on top of the time dialog.
			idle(); // the date dialog fragment comes on top
			DialogFragment fragment = (DialogFragment) ((FragmentActivity) profile).getSupportFragmentManager().findFragmentByTag("date picker dialog fragment");
			DatePickerDialog date = (DatePickerDialog) fragment.getDialog();
			date.updateDate(2025, Calendar.OCTOBER, 14);
			date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			// The time is set after the date is confirmed; the event below combines the two.
			time.updateTime(14, 30);
			time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			saveNoteDialog("Can we talk about sync?");

			// The mail was started last, so it is taken before the calendar event.
			String mail = next(profile, Intent.ACTION_SENDTO).getDataString(); // newest first
			assertTrue(mail, mail.startsWith("mailto:info%40nimbuslabs.example?subject=") && mail.endsWith("Can%20we%20talk%20about%20sync%3F"));
			Intent event = next(profile, Intent.ACTION_EDIT);
			assertEquals("vnd.android.cursor.item/event", event.getType());
			Calendar begin = Calendar.getInstance();
			// clear zeroes the seconds and milliseconds, so the value is exactly 14:30 on that
			// day.
			begin.clear();
			begin.set(2025, Calendar.OCTOBER, 14, 14, 30);
			assertEquals(begin.getTimeInMillis(), event.getLongExtra("beginTime", 0));
			assertEquals(60 * 60 * 1000, event.getLongExtra("endTime", 0) - event.getLongExtra("beginTime", 0));
			assertEquals("Meeting With Nimbus Labs", event.getStringExtra("title"));
			assertEquals("Can we talk about sync?", event.getStringExtra("description"));

			// The stored meeting gives the title with its booth, a 24-hour start time, and the
			// note.
			Session meeting = new Session(0); // the planner's meeting row
			assertEquals("Nimbus Labs (Booth 101)", meeting.Title());
			assertEquals("14:30", meeting.StartTime());
			assertEquals("Can we talk about sync?", meeting.SavedNote());
			// Requesting a meeting also adds the booth to the plan.
			assertTrue(new Exhibitor(301).IsFavorite());
		} finally {
			// The default zone is put back even if an assertion fails, so other tests run in the
			// usual zone.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void meetingTimeWithoutDateAndStepIntoNextHour() throws Exception {
		Activity profile = start(ExhibitorProfileActivity.class, new Intent().putExtra("BoothID", 301).putExtra("Referrer", "ExhibitorList"));
		profile.findViewById(R.id.exhib_meeting_icon).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		idle();
		((DialogFragment) ((FragmentActivity) profile).getSupportFragmentManager().findFragmentByTag("date picker dialog fragment")).getDialog().cancel();
		TimePicker picker = find(time.getWindow().getDecorView(), TimePicker.class);
		picker.setHour(9);
		picker.setMinute(50);
		// 51 is one minute above the step 50, so it rounds up to 60, which shows as minute 0 and
		// moves the hour to 10.
		picker.setMinute(51); // one step up from 9:50
		assertEquals(Arrays.asList(10, 0), Arrays.asList(picker.getHour(), picker.getMinute()));
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// An empty note is accepted.
		saveNoteDialog("");

		next(profile, Intent.ACTION_SENDTO);
		Calendar today = Calendar.getInstance(), begin = Calendar.getInstance();
		begin.clear();
		// Today at 10:00, since no date was picked.
		begin.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 10, 0);
		assertEquals(begin.getTimeInMillis(), next(profile, Intent.ACTION_EDIT).getLongExtra("beginTime", 0)); // today, the date dialog's own
	}

	// ---- the user's hands ----

	// Runs a statement on the app's event database (e.g. to make it as large as a big event's).
	static void sql(String statement) {
		DataHandler db = new DataHandler(null);
		// Changes made here persist in the app's database for the rest of this test.
		db.getWritableDatabase().execSQL(statement);
		db.close();
	}

	static List<String> menuTitles(Activity activity) {
		RoboMenu menu = new RoboMenu(activity);
		// The activity fills the menu as it would for the real options menu.
		activity.onCreateOptionsMenu(menu);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < menu.size(); i++)
			titles.add(menu.getItem(i).getTitle().toString());
		return titles;
	}

	static void saveNoteDialog(String note) {
		// The note dialog is the latest AlertDialog shown.
		Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.note_input_dialog_input)).setText(note);
		dialog.findViewById(R.id.note_input_dialog_save_button).performClick();
		idle();
	}

	static List<View> rows(ListActivity activity) {
		ListView list = activity.getListView();
		// populateItems creates the row views; the returned list holds only the children the
		// ListView has.
		shadowOf(list).populateItems();
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(list.getChildAt(i));
		return rows;
	}

	static List<String> texts(ListActivity activity, int id) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows(activity))
			texts.add(((TextView) row.findViewById(id)).getText().toString());
		return texts;
	}

	static List<String> names(ListActivity activity) {
		return texts(activity, R.id.txtExhibitorName);
	}

	static int visitedIcon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.exhibitor_list_visitedicon)).getDrawable()).getCreatedFromResId();
	}

	static Intent next(Activity activity, String action) {
		// Each call takes one recorded intent, so repeated calls step through the activities that
		// were started.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(action, intent.getAction());
		return intent;
	}

	static <T extends View> T find(View view, Class<T> type) {
		// Depth-first in child order; the first match is returned.
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		// null when no view of that type is in the tree.
		return null;
	}
}
