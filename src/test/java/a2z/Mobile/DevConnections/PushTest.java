package a2z.Mobile.DevConnections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.DevConnections.Classes.CFunctions;

import android.app.Activity;
import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

// Push and Buzz: GCM registration on dashboard start, a push message's notification, the Buzz list.
public class PushTest extends AppTest {

	@Test
	public void dashboardRegistersForPushAndBuzzMessagesNotifyAndAreListed() throws Exception {
		Activity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		// The splash moves on later, so this waits until it starts the next screen.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Activity dashboard = follow(splash);
		idle(); // GCM's REGISTRATION broadcast reaches the app's receiver, which starts GCMIntentService
		runGcmService();
		String regId = app.getSharedPreferences("a2z.Mobile.DevConnections", Context.MODE_PRIVATE).getString("GCMID", "");
		// The server keeps the device under its registration id, with the value
		// DBGUID/1000/1000/Android.
		assertEquals(CFunctions.getConfig(app, "DBGUID") + "/1000/1000/Android", server.devices().get(regId));

		push("Keynote moved to the Grand Ballroom");
		push("Free coffee at booth 102");
		// After both pushes the notification is read under id 1.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("New Buzz Message", String.valueOf(notification.tickerText));
		assertEquals("New Buzz Message - Click to View", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));

		// tapping it opens the splash, which goes to the Buzz list: newest first
		Activity opened = start(SplashActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
		assertBuzz(follow(opened));
		// the dashboard's Buzz item shows the same list
		shadowOf((ListView) dashboard.findViewById(R.id.navigation_list)).performItemClick(5);
		assertBuzz(follow(dashboard));
	}

	private static void assertBuzz(Activity buzz) {
		assertEquals("BuzzListActivity", buzz.getLocalClassName());
		ListAdapter messages = ((ListActivity) buzz).getListAdapter();
		assertEquals(2, messages.getCount());
		// The newest message comes first.
		assertEquals("Free coffee at booth 102", messages.getItem(0));
		assertEquals("Keynote moved to the Grand Ballroom", messages.getItem(1));
	}

	// A message from the push service, as the device delivers it: a RECEIVE broadcast.
	private void push(String message) throws Exception {
		// setPackage limits the broadcast to this app's receivers.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).putExtra("message", message));
		idle();
		runGcmService();
	}

	// Robolectric records the service start; run it as the system would (IntentService works on its own thread).
	private void runGcmService() throws Exception {
		Intent intent = shadowOf(app).getNextStartedService();
		assertNotNull("no GCMIntentService started", intent);
		// startCommand hands the intent to the service, which queues it on that looper.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
		// IntentService handles intents on its own looper, kept in mServiceLooper. Idling that
		// looper runs the work on the test thread.
		shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
		// The main looper is then run for anything the service posted.
		idle();
	}
}
