package a2z.Mobile.DevConnections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.DevConnections.Classes.Exhibitor;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

// Maps: the map list, the floor plan with its booths drawn, a tap on a booth, "Map it" and a session's room.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsTest extends AppTest {

	// the floors of map 1 and map 2, and the booths' default colour, argb(200, 255, 204, 51), drawn over each
	private static final int HALL = Color.rgb(220, 232, 245), DEFAULT = Color.rgb(247, 210, 93), ROOMS_DEFAULT = Color.rgb(249, 212, 87), PLAN = Color.parseColor("#f2be7d"), MAP_IT = Color.rgb(255, 255, 51), RED_DOT = Color.rgb(222, 0, 0);

	@Test
	public void chooseMapSeeBoothsAndTapOne() throws Exception {
		// Booth 303 in the expo plan is drawn in PLAN instead of DEFAULT, as checked below.
		Exhibitor.addToExpoPlan("303"); // Quillstone Data is in the plan
		ListActivity maps = start(MapListActivity.class, "Referrer", "Dashboard");
		assertEquals("Maps", maps.getTitle());
		assertEquals(Arrays.asList("Exhibit Hall", "Meeting Rooms"), ExhibitorsTest.texts(maps, R.id.generic_list_name));
		ExhibitorsTest.rows(maps).get(0).performClick();
		Activity plan = follow(maps);
		assertEquals(1, plan.getIntent().getIntExtra("MapID", 0));

		// booth rectangles are in map pixels (the map image is as wide as the map data says)
		Bitmap map = bitmap(plan);
		assertColor(DEFAULT, map.getPixel(440, 110)); // Fjord Mobile, 302
		assertColor(PLAN, map.getPixel(240, 410)); // Quillstone Data, 303
		assertColor(HALL, map.getPixel(600, 300)); // no booth

		tap(plan, 380, 160); // the middle of booth 302
		Intent booth = shadowOf(plan).getNextStartedActivity();
		assertEquals(ExhibitorProfileActivity.class.getName(), booth.getComponent().getClassName());
		assertEquals(302, booth.getIntExtra("BoothID", 0));
		assertEquals("Floorplan", booth.getStringExtra("Referrer"));
		tap(plan, 600, 300); // between booths: nothing opens
		// getNextStartedActivity removes what it returns, so null here means this tap started
		// nothing.
		assertEquals(null, shadowOf(plan).getNextStartedActivity());
	}

	@Test
	public void mapItemWithNoMapsStoredOpensTheEmptyMapList() throws Exception {
		ExhibitorsTest.sql("DELETE FROM Map");
		NavigationActivity dashboard = start(NavigationActivity.class, "Referrer", "Sync");
		shadowOf((ListView) dashboard.findViewById(R.id.navigation_list)).performItemClick(9); // Map of Venue
		assertEquals(0, ((ListActivity) follow(dashboard)).getListAdapter().getCount());
	}

	@Test
	public void mapItBoothAndSessionRoom() throws Exception {
		// as ExhibitorProfileActivity's "Map It" sends it: the booth yellow, a red dot at its middle
		Activity booth = start(FloorplanActivity.class, new Intent().putExtra("MapItBoothID", 301).putExtra("MapID", 1).putExtra("Referrer", "ExhibitorProfile"));
		Bitmap map = bitmap(booth);
		assertColor(MAP_IT, map.getPixel(250, 105));
		assertColor(RED_DOT, map.getPixel(180, 160));
		// Booths other than the one being mapped keep the default colour.
		assertColor(DEFAULT, map.getPixel(440, 110));

		// as SessionDetailActivity's "Map it" sends it for session 101 (room at 200,150 on map 2): a red dot there
		Activity room = start(FloorplanActivity.class, new Intent().putExtra("SessionID", 101).putExtra("SessionRoomX", 200)
				.putExtra("SessionRoomY", 150).putExtra("MapID", 2).putExtra("Referrer", "SessionDetail"));
		map = bitmap(room);
		assertColor(RED_DOT, map.getPixel(217, 164));
		assertColor(ROOMS_DEFAULT, map.getPixel(710, 390)); // Harborlight Analytics, M1
	}

	@Test
	public void hallWithManyBooths() throws Exception {
		// 600 more floor-plan objects on map 1 (read in pages of 500); the last one is a booth around (600,300)
		ExhibitorsTest.sql("WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i+1 FROM n WHERE i<600) INSERT INTO fpObject (boothid, mapid, clx, cly, crx, cry, boothlabel, fpconame)"
				+ " SELECT 1000+i, 1, 560, 260, 640, 340, 'V'||i, '' FROM n");
		// Booth 1600 is the 600th row inserted, so it is read only from the second page of 500.
		Activity booth = start(FloorplanActivity.class, new Intent().putExtra("MapItBoothID", 1600).putExtra("MapID", 1).putExtra("Referrer", "ExhibitorProfile"));
		// This point is inside the booth but away from the red dot at its middle.
		assertColor(MAP_IT, bitmap(booth).getPixel(630, 270));
		// This is the middle of the rectangle (560,260)-(640,340).
		assertColor(RED_DOT, bitmap(booth).getPixel(600, 300));
	}

	private static ImageView mapView(Activity floorplan) {
		// The floor plan's content view holds the map ImageView as its first child.
		return (ImageView) ((ViewGroup) floorplan.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static Bitmap bitmap(Activity floorplan) {
		return ((BitmapDrawable) mapView(floorplan).getDrawable()).getBitmap();
	}

	// lays the screen out at 480x800 and taps where the map point is shown
	private static void tap(Activity floorplan, float mapX, float mapY) {
		View decor = floorplan.getWindow().getDecorView();
		// The ImageView only sets its image matrix once it has been measured and laid out, so this
		// must come before the matrix is read.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		ImageView view = mapView(floorplan);
		float[] point = { mapX, mapY };
		// The image matrix turns map pixels into view pixels, so the tap lands on the same map
		// point whatever scale the view shows the map at.
		view.getImageMatrix().mapPoints(point);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
		// DOWN and UP come 50 ms apart at one point, making a short tap. idle then runs whatever
		// the tap posted.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
		idle();
	}

	private static void assertColor(int expected, int actual) {
		// Alpha is ignored and each channel may be off by 8, because booths are blended over the
		// floor. For example, 200/255 of (255,204,51) over HALL gives about (247,210,93), which is
		// DEFAULT.
		boolean near = Math.abs(Color.red(expected) - Color.red(actual)) <= 8 && Math.abs(Color.green(expected) - Color.green(actual)) <= 8
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) <= 8;
		assertTrue(String.format("expected #%06x, was #%06x", expected & 0xffffff, actual & 0xffffff), near);
	}
}
