/*
 * Drives the notes screen and the video gallery through Robolectric, using helpers inherited from
 * AppTest to start activities, follow started intents, idle and read shown text. Note rows are
 * reached by populating the ListView first (list), then finding a row whose item map has the
 * wanted title (tap). Both the edit dialog and the create dialog are reached through
 * ShadowAlertDialog's latest dialog, so a dialog must be opened before writeNote fills it.
 * Personal notes are checked on disk in the personal_notes directory of the app's files dir, where
 * personalNote expects exactly one file.
 */
package a2z.Mobile.DevConnections;

import static a2z.Mobile.DevConnections.ExhibitorsTest.menuTitles;
import static a2z.Mobile.DevConnections.ExhibitorsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.DevConnections.Classes.DataHandler;
import a2z.Mobile.DevConnections.Classes.Exhibitor;
import a2z.Mobile.DevConnections.Classes.Session;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

// My Notes: session, exhibitor and personal notes; the video gallery.
public class NotesTest extends AppTest {

	@Test
	public void notesEditDeleteCreateAndEmail() throws Exception {
		// Both notes are saved before the screen starts, so the activity finds a session note and
		// an exhibitor note when it builds its sections.
		new Session(102).saveNote("Try the sync demo");
		new Exhibitor(302).saveNote("Ask about the device lab");
		Activity notes = start(MyNotesActivity.class, "Referrer", "Dashboard");
		assertEquals("Note List", notes.getTitle());
		list(notes);
		String shown = text(notes);
		// The checked order is section heading, session title, its time range, the note, then the
		// exhibitor section; the personal section follows the exhibitor note.
		assertTrue(shown, shown.contains("Session Notes\nBuilding Offline-First Android Apps\nTue, 14 Oct 2025, 10:30 AM - 11:30 AM\nTry the sync demo\n"
				+ "Exhibitor Notes\nFjord Mobile\n"));
		assertTrue(shown, shown.contains("Ask about the device lab\nPersonal Notes\n"));

		// The edit dialog's text is changed and emailed before it is saved, so the email must
		// carry the edited text, not the stored one.
		tap(notes, "Building Offline-First Android Apps");
		Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.note_input_dialog_input)).setText("Try the sync demo at 2pm");
		dialog.findViewById(R.id.note_input_dialog_email_button).performClick();
		Intent mail = next(notes, Intent.ACTION_SEND);
		assertEquals("Note: Building Offline-First Android Apps", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Try the sync demo at 2pm", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
		// Saving after the email checks that the same dialog writes the edited text through to
		// session 102's stored note.
		dialog.findViewById(R.id.note_input_dialog_save_button).performClick();
		assertEquals("Try the sync demo at 2pm", new Session(102).SavedNote());

		tap(notes, "Fjord Mobile");
		// Delete on the exhibitor note leaves an empty string, and the list is populated again so
		// the removed row no longer shows.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.note_input_dialog_delete_button).performClick();
		assertEquals("", new Exhibitor(302).SavedNote());
		list(notes);
		assertFalse(text(notes).contains("Fjord Mobile"));

		// The create menu item opens a new note dialog, which writeNote then fills and saves.
		menu(notes, MyNotesActivity.MENU_ITEM_CREATE_PERSONAL_NOTE);
		writeNote("Keynote", "Bring badge");
		list(notes);
		assertTrue(text(notes).contains("Personal Notes\nKeynote\n"));
		menu(notes, MyNotesActivity.MENU_ITEM_EMAIL_ALL_NOTES);
		mail = next(notes, Intent.ACTION_SEND);
		assertEquals("All My Notes:", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String all = mail.getStringExtra(Intent.EXTRA_TEXT);
		// Email all gathers only notes still stored: the edited session note and the personal note
		// are in it, the deleted exhibitor note is not.
		assertTrue(all, all.contains("Try the sync demo at 2pm") && all.contains("Keynote\n") && all.contains("Bring badge") && !all.contains("device lab"));

		// a personal note opened and saved again keeps its contents (no newline added each time)
		String[] saved = new String[2];
		// Each pass opens a fresh notes screen, opens the note and saves it unchanged; comparing
		// the file after each pass shows saving does not grow it.
		for (int i = 0; i < 2; i++) {
			Activity again = start(MyNotesActivity.class, "Referrer", "Dashboard");
			// The personal row's title carries a trailing newline, so the match needs it for tap's
			// exact equals.
			tap(again, "Keynote\n");
			ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.note_input_dialog_save_button).performClick();
			saved[i] = personalNote("Keynote");
		}
		assertEquals(saved[0], saved[1]);
		// trim allows whitespace around the stored text while the equality above shows it stays
		// the same between saves.
		assertEquals("Bring badge", saved[1].trim());

		// a personal note emptied of title and text is deleted
		tap(start(MyNotesActivity.class, "Referrer", "Dashboard"), "Keynote\n");
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.note_input_dialog_delete_button).performClick();
		// Deleting the only personal note leaves the personal_notes directory with no files.
		assertEquals(0, new File(app.getFilesDir(), "personal_notes").list().length);

		// a title holding the file name's separator still lists; renamed to a title no file can take, the note keeps its old one
		menu(notes, MyNotesActivity.MENU_ITEM_CREATE_PERSONAL_NOTE);
		// This title contains the same run of underscores that personalNote expects between a
		// note's title and the rest of its file name.
		writeNote("Ask about ____", "Pricing");
		Activity listed = start(MyNotesActivity.class, "Referrer", "Dashboard");
		list(listed);
		assertTrue(text(listed).contains("Personal Notes\nAsk about ____\n"));
		tap(listed, "Ask about ____\n");
		// The same edit dialog is reused to give the note a new title and new text in one save.
		writeNote("Q&A 10/14", "Pricing and support");
		listed = start(MyNotesActivity.class, "Referrer", "Dashboard");
		list(listed);
		assertTrue(text(listed).contains("Ask about ____\n"));
		// The old title still lists while the new text is shown, so the text was saved even though
		// the rename was not.
		assertTrue(text(listed).contains("Pricing and support\n"));
	}

	@Test
	public void galleryShowsAgeFiltersAndPlays() throws Exception {
		// Video rows are inserted straight into MediaLibrary so the gallery has one dated and one
		// undated entry for booth 302.
		ContentValues video = new ContentValues();
		video.put("BoothID", 302);
		video.put("CoID", 402);
		video.put("ExternalAssetID", "fjordkit-live");
		video.put("Title", "FjordKit Live");
		// DateAdded is 3 hours 5 minutes before now, (3*60+5)*60*1000 = 11,100,000 ms, formatted
		// in local time; the gallery must show this as 3 hours ago, dropping the extra minutes.
		video.put("DateAdded", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - (3 * 60 + 5) * 60 * 1000)));
		DataHandler db = new DataHandler(null);
		db.insert("MediaLibrary", video);
		// The same values are reused for a second row that differs only in title and a null date;
		// it must still list by title.
		video.put("Title", "FjordKit Undated");
		video.putNull("DateAdded");
		db.insert("MediaLibrary", video);
		db.close();

		Activity gallery = start(VideoGalleryActivity.class, "Referrer", "Dashboard");
		assertEquals("Video Gallery", gallery.getTitle());
		ListView videos = list(gallery);
		// Five rows means the two inserted here plus three videos already in the event data.
		assertEquals(5, videos.getCount());
		assertTrue(text(gallery).contains("FjordKit Live\nuploaded 3 hours ago\nby Fjord Mobile (Booth 102)\n"));
		assertTrue(text(gallery).contains("FjordKit Undated\n"));

		((EditText) gallery.findViewById(R.id.video_gallery_search_box)).setText("vault");
		// The search box filters without a direct call, so the test waits until one row remains
		// and then populates the list again.
		waitFor(() -> videos.getCount() == 1);
		list(gallery);
		assertTrue(text(gallery).contains("NimbusVault Product Tour\nuploaded "));
		// The thumbnail starts playback through the application context, so the view intent is
		// read from the app's shadow rather than the gallery's.
		videos.getChildAt(0).findViewById(R.id.mediaLibraryThumbnail).performClick();
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://streamingvideo.vendor.example/videos/nimbus-vault-tour/play.mp4", play.getDataString());
	}

	@Test
	public void galleryOfBoothCompanyOrSearch() throws Exception {
		// A booth id limits the gallery to that booth's two videos, and the menu then offers a way
		// back to all videos.
		Activity booth = start(VideoGalleryActivity.class, new Intent().putExtra("exhibBoothID", 301).putExtra("Referrer", "ExhibitorProfile"));
		assertEquals("Videos from Nimbus Labs", booth.getTitle());
		assertEquals(2, list(booth).getCount());
		assertTrue(menuTitles(booth).contains("All Videos"));

		// A company id limits the gallery to the one video of company 403.
		Activity company = start(VideoGalleryActivity.class, new Intent().putExtra("exhibCoID", 403).putExtra("Referrer", "ExhibitorProfile"));
		assertEquals(1, list(company).getCount());
		assertTrue(text(company).contains("QuillDB Benchmarks Explained"));

		// A search intent's query filters by keyword; only one title contains Tour.
		Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Tour").putExtra("Referrer", "VideoGallery");
		Activity found = start(VideoGalleryActivity.class, search);
		assertEquals(1, list(found).getCount());
		assertTrue(text(found).contains("NimbusVault Product Tour"));
	}

	private static ListView list(Activity activity) {
		// One helper serves both screens by picking the list id from the activity type;
		// populateItems makes the ListView create its child views so getChildAt and shown text can
		// see them.
		ListView list = activity.findViewById(activity instanceof MyNotesActivity ? R.id.my_notes_listview : R.id.video_list);
		shadowOf(list).populateItems();
		return list;
	}

	// taps the note row with this title
	@SuppressWarnings("unchecked")
	private static void tap(Activity notes, String title) {
		ListView list = list(notes);
		// Only items that are Maps are compared; other items in the list are skipped, and titles
		// must match exactly.
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof Map && title.equals(((Map<String, String>) list.getItemAtPosition(i)).get(MyNotesActivity.ITEM_TITLE))) {
				shadowOf(list).performItemClick(i);
				idle();
				return;
			}
		// Failing here, rather than clicking nothing, makes a missing or renamed note show in the
		// test result.
		throw new AssertionError("no note " + title);
	}

	private static void writeNote(String title, String text) {
		// Fills whichever dialog opened last: title field, then body, then save.
		Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.note_input_dialog_edittext)).setText(title);
		((EditText) dialog.findViewById(R.id.note_input_dialog_input)).setText(text);
		dialog.findViewById(R.id.note_input_dialog_save_button).performClick();
		// Idling lets the save's effects settle before the caller checks the list or files.
		idle();
	}

	private String personalNote(String title) throws Exception {
		// Expects exactly one file in personal_notes, named with the title followed by four
		// underscores, and reads it as UTF-8.
		File[] files = new File(app.getFilesDir(), "personal_notes").listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().startsWith(title + "____"));
		return new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
	}
}
