/*
 * Checks the speaker list, a speaker's profile and My Planner by starting activities and reading
 * their rows through SessionsTest's helpers, which render each adapter row and join its visible
 * texts. Menu actions go through SessionsTest.select, and a started screen is reached with follow,
 * so each step acts on the activity the previous one started.
 */
package a2z.Mobile.DevConnections;

import static a2z.Mobile.DevConnections.SessionsTest.click;
import static a2z.Mobile.DevConnections.SessionsTest.detail;
import static a2z.Mobile.DevConnections.SessionsTest.rows;
import static a2z.Mobile.DevConnections.SessionsTest.select;
import static a2z.Mobile.DevConnections.SessionsTest.titles;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import a2z.Mobile.DevConnections.Classes.Exhibitor;
import a2z.Mobile.DevConnections.Classes.Session;

import android.app.Activity;
import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

// Speakers and My Planner.
public class PlannerTest extends AppTest {

	// The speaker list, a keyword search, and a tapped speaker's profile with only their sessions,
	// each of which opens its details.
	@Test
	public void speakers() throws Exception {
		// The expected order sorts speakers by surname: Alvarez, Bergstrom, Okafor, Raman.
		ListActivity list = start(SpeakerListActivity.class, "Referrer", "Dashboard");
		assertEquals("Speakers", list.getTitle());
		assertEquals(asList("Diego Alvarez Jr.", "Lars Bergstrom", "Amelia Okafor PhD", "Priya Raman"), rows(list));

		// a row reused for another speaker no longer shows the photo of the one before
		server.setFilesDir(new File("src/main/res/drawable"));
		// The test server serves files from the drawable resources, and speaker 202's image name
		// is pointed at one of them so a real download replaces the placeholder.
		SessionsTest.update("SessionSpeaker", "ImageName", server.baseUrl() + "/files/red_dot.png", "SpeakerID=202");
		ListActivity photos = start(SpeakerListActivity.class, "Referrer", "Dashboard");
		// A null convertView makes the adapter inflate a fresh row for position 1; the same row is
		// passed back for position 2 below to test reuse.
		View row = photos.getListAdapter().getView(1, null, photos.getListView());
		ImageView photo = row.findViewById(R.id.speaker_list_item_thumbnail);
		Drawable before = photo.getDrawable();
		// The photo loads in the background, so the test waits until the drawable differs from the
		// one first shown.
		waitFor(() -> photo.getDrawable() != before);
		Drawable lars = photo.getDrawable();
		// Passing the old row as convertView makes the adapter rebind it to position 2; the photo
		// must then differ from row 1's loaded one.
		photos.getListAdapter().getView(2, row, photos.getListView());
		assertNotSame(lars, photo.getDrawable());

		Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "nimbus");
		// The query matches one speaker even though nimbus is not part of any shown name.
		assertEquals(asList("Amelia Okafor PhD"), rows(start(SpeakerListActivity.class, search)));

		// Clicking row 1 of the first list opens the profile of the second speaker listed.
		Activity profile = follow(click(list, 1));
		assertEquals("Speaker Profile", profile.getTitle());
		String shown = text(profile);
		for (String line : new String[] { "Lars Bergstrom", "Senior Android Engineer", "Fjord Mobile", "Lars writes sync engines",
				"Accessibility for Web and Mobile\nBuilding Offline-First Android Apps\nPush Notifications at Scale\n" })
			assertTrue(line, shown.contains(line));
		// A session the speaker does not present must be absent, so the profile lists only their
		// sessions.
		assertFalse(shown.contains("SQLite Performance Tuning"));

		((ViewGroup) profile.findViewById(R.id.speaker_profile_speakerSession)).getChildAt(0).performClick();
		assertTrue(text(follow(profile)).contains("Accessibility for Web and Mobile"));
	}

	// A session favourited on its details page and a meeting show in My Planner; the check box takes the
	// session out and puts it back; the menu opens My Expo Plan, whose check box takes a booth out.
	@Test
	public void plannerItineraryAndExpoPlan() throws Exception {
		// Session 105 is favourited through its details menu, the same way a user adds it.
		select(detail(105, "SessionList"), "Add to Favorites");
		// A meeting with exhibitor 302 at booth 102 joins the expo plan and so shows in the
		// itinerary.
		new Exhibitor(302).addMeetingToExpoPlan(new String[] { "Meeting with Fjord Mobile (Booth 102)", "Fjord Mobile", "102",
				"Wed Oct 15 13:00:00 GMT 2025", "13:0", "" });
		Exhibitor.addToExpoPlan("303");

		// The Mode extra picks the itinerary view of the planner.
		ListActivity planner = start(PlannerActivity.class, "Referrer", "Dashboard", "Mode", "My Itinerary");
		assertEquals("Planner (Itinerary)", planner.getTitle());
		assertEquals("Press the Menu button to change modes", ShadowToast.getTextOfLatestToast());
		assertEquals(asList("Fjord Mobile (Booth 102)", "Push Notifications at Scale"), titles(planner));
		// Row 1 is session 105; its check box toggles the favourite on each click, so two clicks
		// end with it favourited again.
		CheckBox box = planner.getListAdapter().getView(1, null, planner.getListView()).findViewById(R.id.chkItinerary);
		assertTrue(box.isChecked());
		box.performClick();
		assertFalse(new Session(105).IsFavorite());
		box.performClick();
		assertTrue(new Session(105).IsFavorite());

		// The menu switches modes by starting the expo plan screen, reached with follow.
		ListActivity expoPlan = (ListActivity) follow(select(planner, "My Expo Plan"));
		assertEquals("Planner (Expo Plan)", expoPlan.getTitle());
		// Only booth 303 was added to the plan; the row shows its booth label and visited state,
		// and the meeting does not appear here.
		assertEquals(asList("Quillstone Data / Booth: 201 / Visited"), rows(expoPlan));
		((CheckBox) expoPlan.getListAdapter().getView(0, null, expoPlan.getListView()).findViewById(R.id.chkExpoPlan)).performClick();
		// Unchecking the only booth leaves the stored expo plan id string empty.
		assertEquals("", Exhibitor.getExpoPlanBoothId());
	}
}
